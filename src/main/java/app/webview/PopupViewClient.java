/*
 * Handles page loading for the popup WebView: it shows and hides the host's progress bar around
 * each load, turns on cookies (third-party ones included) when a load starts, and may rewrite the
 * page viewport when loading ends. Its URL handler runs an ordered chain of prefix checks: http
 * and https stay in the WebView, phone and mail links go to system apps, map and login schemes go
 * to a named app or its store page, and intent URLs open their data or a store search. Remaining
 * URLs that contain a payment keyword are sent to outside apps, and anything left returns false to
 * the WebView.
 */
package app.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvirio.mcare.cuh.R;

import java.net.URISyntaxException;

import app.core.ThemeColorMap;

import app.util.AppUtil;
import app.util.IntentUtil;
import app.util.LogUtil;

import dialog.DialogBuilder;

public class PopupViewClient extends WebViewClient {

    /**
     * Starts every outside activity and supplies the package manager used to check installed apps
     * and resolve intents.
     */
    Activity activity;
    /**
     * Shared host; only its progress bar is used here, and each use checks it for null first.
     */
    WebViewModel host;

    public PopupViewClient(Activity activity, WebViewModel host) {
        this.activity = activity;
        this.host = host;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        LogUtil.error(getClass(), "MCareWebExtraPopupViewClient onPageFinished url: " + url);
        super.onPageFinished(view, url);

        if (ThemeColorMap.instance.isViewportResetEnabled()) {
            // The viewport meta tag is set twice, first with initial-scale 0 and then with 1.0,
            // which leaves it at device width, scale 1 to 3, with user zoom allowed; only pages
            // that have such a tag are changed.
            view.loadUrl("javascript:(function() {"
                    + "document.querySelector(\"meta[name=viewport]\").setAttribute('content', 'width=device-width, initial-scale=0, maximum-scale=3.0, minimum-scale=1.0, user-scalable=1');"
                    + "document.querySelector(\"meta[name=viewport]\").setAttribute('content', 'width=device-width, initial-scale=1.0, maximum-scale=3.0, minimum-scale=1.0, user-scalable=1');"
                    + "})();");
        }

        if (host.getProgressBar() != null) {
            host.getProgressBar().hide();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        LogUtil.error(getClass(), "MCareWebExtraPopupViewClient onPageStarted url: " + url);
        super.onPageStarted(view, url, favicon);

        // Cookies, including third-party ones for this view, are turned on at the start of each
        // load, and flush writes the current cookie store to storage.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(view, true);
        cookieManager.flush();

        if (host.getProgressBar() != null) {
            host.getProgressBar().show();
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // 기본 핸들링(handler.cancel())을 따릅니다.
        if (host.getProgressBar() != null) {
            host.getProgressBar().hide();
        }
        // The error code, URL and certificate are only logged; the decision on the load is left to
        // the superclass.
        if (error != null) {
            String m = "CODE: " + error.getPrimaryError() +
                    "\nURL:" + error.getUrl() +
                    "\nCERTIFIACATE: " + error.getCertificate();
            LogUtil.error(getClass(), "ON RECEIVED SSLE RROR: " + m);
        }
        super.onReceivedSslError(view, handler, error);
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) { // 일반 링크
        LogUtil.error(getClass(), "MCareWebExtraPopupViewClient shouldOverrideUrlLoading url: " + url);

        if (url.startsWith("https://") || url.startsWith("http://")) {
            return false;

        } else if (url.startsWith("tel:")) { // 전화 연결( ex. tel:  전화번호 등 )
            // Returns true even when no dialer exists, so the WebView never tries to load a tel:
            // URL itself.
            Intent intent = IntentUtil.newDialIntent(url);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // 전화 앱이 없는 단말의 경우
            }
            return true;

        } else if (url.startsWith("mailto:")) { // 메일 보내기( ex. mailto: 이메일  등 )
            Intent intent = IntentUtil.newSendToIntent(url);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // 메일 앱이 없는 단말의 경우
            }
            return true;

        } else if (url.startsWith("kakaomap://") || url.startsWith("daummaps://")) { // 다음 지도
            // When the map app is installed, its launch intent is started instead of the URL;
            // otherwise the store app page opens, and if no store app exists the store web page
            // opens.
            if (AppUtil.isAppInstalled(activity, "net.daum.android.map")) {
                Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage("net.daum.android.map");
                // This starts the map app's launch activity, not the URL, and returns true like
                // the other branches, so the WebView does not load the URL itself.
                activity.startActivityForResult(launchIntent, 12349);
                return true;
            } else {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "net.daum.android.map")));
                    return true;
                } catch (android.content.ActivityNotFoundException anfe) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "net.daum.android.map")));
                    return true;
                }
            }

        } else if (url.startsWith("nidlogin")) { // 네이버 인증
            // Same install-or-store pattern for the search app, but when it is installed the
            // nidlogin URL itself is opened with a view intent.
            if (AppUtil.isAppInstalled(activity, "com.nhn.android.search")) { // 네이버 설치 됨
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            } else { // 네이버 설치 안됨
                try { // 구글 플레이 연결하기
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.nhn.android.search")));
                    return true;
                } catch (ActivityNotFoundException e) { // 구글 플레이 스토어 연결 불가일 시  - 웹사이트로 연결
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.nhn.android.search")));
                    return true;
                }
            }

        } else if (url.startsWith("intent")) { // 크롬 인텐트 처리
            // An intent URL that neither resolves with a data URI an app opens nor names a package
            // falls through to the payment check below.
            Intent schemeIntent;
            try {
                schemeIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException e) {
                LogUtil.error(getClass(), "INTENT URL ERROR - " + url);
                return false;
            }
            // Only intents that resolve and carry data are run, and then only as a plain view of
            // the data URI, not as the parsed intent.
            if (schemeIntent.getDataString() != null && activity.getPackageManager().resolveActivity(schemeIntent, 0) != null) { // 설치되어 있으면 실행
                try {
                    activity.startActivity(IntentUtil.newViewUriIntent(Uri.parse(schemeIntent.getDataString())));
                    return true;
                } catch (ActivityNotFoundException e) {
                    // 데이터를 여는 앱이 없으면 스토어 이동
                }
            }
            String packName = schemeIntent.getPackage();
            if (packName != null) { // 설치 안되어 있으면 스토어 이동
                // A store search by package name opens when no activity was started for the data
                // URI.
                activity.startActivity(IntentUtil.newMarketIntent("market://search?q=pname:" + packName));
                return true;
            }
        }

        if (url.contains("cloudpay") || url.contains("hanaansim") || url.contains("market://") ||
                url.contains("com.ahnlab.v3mobileplus") || url.contains("citispayapp") ||
                url.contains("citicardapp") || url.contains("smartpay") || url.contains("mvaccine") ||
                url.contains("com.TouchEn.mVaccine.webs") || url.contains("kakaopay/pg") || url.contains("ispmobile")) {
            // 결제 처리 관련
            //intent 정보 추출
            Intent schemeIntent;
            try {
                // A parse failure returns false so the WebView handles the URL itself.
                schemeIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException ex) {
                LogUtil.errorWithThrowable(getClass(), "URISyntaxException: " + ex.getMessage(), ex);
                return false;
            }
            try {
                // An intent URL reaches here only after the branch above found no package name
                // and no resolving activity, no data URI or no app for it.
                if (url.startsWith("intent")) {
                    // The store details page opens only when nothing resolves and a package is
                    // named; otherwise the data URI, if there is one, is viewed.
                    if (activity.getPackageManager().resolveActivity(schemeIntent, 0) == null) {
                        String packName = schemeIntent.getPackage();
                        if (packName != null) {
                            // 패키지명이 존재하면 마켓으로 고고싱~!!
                            Uri uri = Uri.parse("market://details?id=" + packName);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            activity.startActivity(intent);
                            return true;
                        }
                    }
                    // 없으면 다음 소스 실행
                    if (schemeIntent.getDataString() == null) {
                        // Without a data URI there is nothing to open, so the URL goes back to the
                        // WebView.
                        return false;
                    }
                    Uri uri = Uri.parse(schemeIntent.getDataString());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                    return true;
                } else if (url.startsWith("ispmobile")) {
                    PackageManager packageManager = activity.getPackageManager();
                    boolean isExist = false;
                    try {
                        // getPackageInfo throws when the package is missing, which leaves isExist
                        // false and sends the user to that package's store page.
                        packageManager.getPackageInfo("kvp.jjy.MispAndroid320", PackageManager.GET_META_DATA);
                        isExist = true;
                    } catch (Exception e) {
                    }
                    if (isExist) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        activity.startActivity(intent);
                    } else {
                        String marketUrl = "market://details?id=kvp.jjy.MispAndroid320";
                        Uri uri = Uri.parse(marketUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        activity.startActivity(intent);
                    }
                    return true;
                } else {
                    // 나머지 결제 관련
                    Uri uri = Uri.parse(url);
                    Log.d("testes", uri.toString());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                    return true;
                }
            } catch (ActivityNotFoundException ex) {
                // When no app takes the intent, false lets the WebView try the URL itself.
                LogUtil.errorWithThrowable(getClass(), "ActivityNotFoundException: " + ex.getMessage(), ex);
                return false;
            }
        }

        // URLs with an unhandled scheme and no keyword, such as about:blank, are left for the
        // WebView to load.
        return false;
    }

}
