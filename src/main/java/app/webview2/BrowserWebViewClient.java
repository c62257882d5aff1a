/*
 * Controls page loading for the app's WebView. Non-web URL schemes are routed to other apps, while
 * http and https stay in the WebView. Page start and finish drive the progress bar, stop audio
 * playback, hide an intro layout and update the index-page state. Load errors go to an error page
 * and a crash report, and SSL errors go to a log and a dialog. onPageStarted arms a five-second
 * timer that shows a reload dialog; onPageFinished sets pageFinished, cancels that timer and
 * dismisses any open dialog, and these fields are shared by callbacks that run on the UI thread.
 */
package app.webview2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Handler;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.widget.ContentLoadingProgressBar;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melvirio.mcare.cuh.R;
import com.melvirio.mcare.view.web.MCareWebActivity;

import java.net.URISyntaxException;

import app.task.AudioPlayer;
import app.config.AppConfig;
import dialog.DialogBuilder;
import server.ServerConfig;
import state.PageStateStore;
import app.util.AppUtil;
import app.util.IntentUtil;
import app.util.LogUtil;
import app.util.PreferenceStore;

public class BrowserWebViewClient extends WebViewClient {

    /**
     * Set false on page start and true on page finish; the delayed dialog task reads it, so a page
     * that finished in time shows no dialog.
     */
    private boolean pageFinished;
    private final Activity activity;
    /**
     * Replaced on every page start, together with reloadTask; onPageFinished removes only the task
     * currently stored here.
     */
    private Handler handler;
    private Runnable reloadTask;
    /**
     * Kept so onPageFinished can dismiss a reload dialog that is already showing.
     */
    private AlertDialog errorDialog;
    private ContentLoadingProgressBar progressBar;
    /**
     * Read once at construction; any page whose URL starts with it clears all notifications when
     * it starts loading.
     */
    private final String baseUrl;

    /**
     * Instantiates a new browser web view client.
     *
     * @param activity    the activity
     * @param progressBar the progress bar
     */
    public BrowserWebViewClient(Activity activity, ContentLoadingProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.baseUrl = ServerConfig.INSTANCE.getBaseUrl();
    }

    /**
     * Runs from the delayed task five seconds after a page start and does nothing if the page
     * finished in the meantime. The dialog's single button reloads the same WebView, and any
     * exception from building or showing it is swallowed.
     */
    private void showNetworkErrorDialog(WebView view) {
        if (!pageFinished) {
            try {
                this.errorDialog = DialogBuilder.create(view.getContext(), view.getContext().getString(R.string.title_info)
                        , view.getContext().getString(R.string.error_network_check)
                        , view.getContext().getString(R.string.button_reload)
                        , (dialog, which) -> reloadWebView(view, dialog, which));
                this.errorDialog.show();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Negative button of the SSL dialog: it refuses the certificate, then finishes this activity
     * and the activities below it with the same affinity.
     */
    private void cancelSslAndExit(SslErrorHandler handler, DialogInterface dialog, int which) {
        handler.cancel();
        activity.finishAffinity();
    }

    /**
     * Returns the text "null" when there is no active network, "TYPE_WIFI" or "TYPE_MOBILE" for
     * those types, and otherwise the numeric code as text, so a type code of 6 yields "6".
     */
    public String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        String type = "";
        if (ni == null) {
            type = "null";
        } else {
            switch (ni.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    type = "TYPE_WIFI";
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    type = "TYPE_MOBILE";
                    break;
                default:
                    type = "" + ni.getType();
            }
        }
        return type;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        StringBuilder sb = new StringBuilder();
        sb.append("onReceivedError").append(" : ").append("\n");
        sb.append("failingUrl").append(" = ").append(failingUrl).append("\n");
        sb.append("errorCode").append(" : ").append("(").append(errorCode).append(")").append("\n");
        sb.append("url").append(" : ").append("(").append(view.getUrl()).append(")").append("\n");
        sb.append("description").append(" : ").append("(").append(description).append(")").append("\n");
        sb.append("getNetworkType").append(" : ").append("(").append(getNetworkType(this.activity)).append(")");

        // error 페이지 호출
        view.loadUrl("file:///android_asset/page_error.html?description=" + description);

        // A failure to record the report is swallowed, so the progress bar is still hidden
        // afterwards.
        try {
            FirebaseCrashlytics.getInstance().recordException(new Exception(sb.toString()));
        } catch (Exception e) {
            // ignore
        }

        if (this.progressBar != null) {
            this.progressBar.hide(); // hide progressBar
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

        // Starts from the configured message and appends the code, URL and certificate, which are
        // logged only when error is non-null.
        StringBuilder sb = new StringBuilder(AppConfig.sslErrorMessage);

        if (this.progressBar != null) {
            this.progressBar.hide(); // hide progressBar
        }
        if (error != null) {
            int code = error.getPrimaryError();
            String url = error.getUrl();
            SslCertificate cert = error.getCertificate();

            sb.append("code : ").append(code).append("\n");
            sb.append("url : ").append(url).append("\n");
            sb.append("certifiacate : ").append(cert);

            LogUtil.error(getClass(), "onReceivedSslError - " + sb.toString());
        }

        DialogBuilder.create(view.getContext(),
                view.getContext().getString(R.string.title_error),
                view.getContext().getString(R.string.error_ssl),
                view.getContext().getString(R.string.button_no),
                (dialog, which) -> cancelSslAndExit(handler, dialog, which),
                view.getContext().getString(R.string.button_ok),
                (dialog, which) -> cancelSsl(handler, dialog, which)
        ).show();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtil.info(this.getClass(), "SHOULD OVERRIDE URL LOADING - " + url);

        if (!url.startsWith("https://") && !url.startsWith("http://")) {
            // tel and mailto links open the dialer or a mail app. If no app can handle them, the
            // exception is ignored but the URL is still consumed.
            if (url.startsWith("tel:")) {
                Intent intent = IntentUtil.newDialIntent(url);
                try {
                    this.activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // 전화 앱이 없는 단말의 경우
                }
                return true;
            } else if (url.startsWith("mailto:")) {
                Intent intent = IntentUtil.newSendToIntent(url);
                try {
                    this.activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // 메일 앱이 없는 단말의 경우
                }
                return true;
            } else if (url.startsWith("kakaomap://") || url.startsWith("daummaps://")) {
                Boolean installResult = AppUtil.isAppInstalled(this.activity, "net.daum.android.map");
                if (installResult) {
                    PackageManager pm = this.activity.getPackageManager();
                    Intent intent = pm.getLaunchIntentForPackage("net.daum.android.map");
                    intent.putExtra("", "");
                    this.activity.startActivityForResult(intent, 12349);
                } else {
                    try {
                        this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "net.daum.android.map")));
                    } catch (ActivityNotFoundException exception) {
                        // 구글플레이 없는 단말의 경우
                        this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "net.daum.android.map")));
                    }
                }

                return true;
            } else if (url.startsWith("intent")) {                         // intent 인 경우
                Intent intent = null;
                try {
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);

                } catch (URISyntaxException ex) {
                    // For a malformed intent URI, returning false leaves the URL to the WebView.
                    LogUtil.error(getClass(), "INTENT URL ERROR - " + url);
                    return false;
                }

                try {
                    this.activity.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    // When no activity matches, a store search is opened by the intent's package
                    // name if it has one; otherwise the WebView gets the URL.
                    String packageNm = intent.getPackage();
                    if (null != packageNm) {
                        Intent marketIntent = IntentUtil.newMarketIntent("market://search?q=pname:" + packageNm);
                        this.activity.startActivity(marketIntent);
                        return true;
                    }
                    return false;
                }

            } else {
                // 이외 URL 처리
                return false;
            }
        } else { // http or https 인경우
            return false;
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        LogUtil.info(this.getClass(), "ON PAGE STARTED URL - " + url);

        super.onPageStarted(view, url, favicon);
        // Both start and finish set this to false.
        MCareWebActivity.foregroundLiveData.setValue(false);

        if (this.progressBar != null) {
            this.progressBar.show(); // start progressBar
        }

        if (url.startsWith(this.baseUrl)) {
            AppUtil.cancelAllNotifications(activity.getApplicationContext());
        }

        // Any playback that is running, or has advanced past position 1, is stopped and reset. The
        // TTS layout is then hidden and its button is restored to the play image.
        if (AudioPlayer.player.isPlaying() || AudioPlayer.player.getCurrentPosition() > 1) {
            AudioPlayer.player.stop();
            AudioPlayer.player.reset();
            RelativeLayout ttsLayout = this.activity.findViewById(R.id.tts_rl);
            ImageView ttsPlayImage = this.activity.findViewById(R.id.tts_play_button);
            ttsPlayImage.setImageDrawable(this.activity.getDrawable(R.drawable.m02_sp01));
            ttsLayout.setVisibility(View.INVISIBLE);
        }

        // Arms the watchdog for this load; pageFinished must be reset before the task can fire, or
        // the dialog would be suppressed.
        pageFinished = false;
        this.reloadTask = () -> showNetworkErrorDialog(view);
        this.handler = new Handler();
        this.handler.postDelayed(this.reloadTask, 5 * 1000);

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        MCareWebActivity.foregroundLiveData.setValue(false);

        if (this.progressBar != null) {
            this.progressBar.hide();
        }

        pageFinished = true;

        // The watchdog is cancelled before any open reload dialog is dismissed, so no new dialog
        // appears once the page has finished.
        if (this.handler != null && this.reloadTask != null) {
            this.handler.removeCallbacks(this.reloadTask);
        }

        try {
            if (this.errorDialog != null) {
                this.errorDialog.dismiss();
                this.errorDialog = null;
            }
        } catch (Exception e) {
            // ignore
        }

        LogUtil.info(this.getClass(), "ON PAGE FINISHED URL - " + url);

        super.onPageFinished(view, url);

        PreferenceStore preferenceStore = PreferenceStore.getInstance(this.activity.getApplicationContext());

        // For https pages only, the index state becomes true when the URL starts with the stored
        // start page, which is looked up with the mobile UI index URL as its argument.
        if (url.startsWith("https://")) {
            PageStateStore.INSTANCE.getIndexPageState().setValue(url.startsWith(preferenceStore.getStartPage(ServerConfig.getMobileUiUrl() + "/index")));
        }

        // The intro layout is hidden only when the hosting activity's class name matches that
        // exact string.
        if (this.activity.getClass().getName().equals("com.melvirio.mcare.view.web.MCareWebActivity")) {
            RelativeLayout MCareIntroRL = this.activity.findViewById(R.id.introRL);
            MCareIntroRL.setVisibility(View.GONE);
            MCareIntroRL.setVisibility(View.INVISIBLE);
        }

        // Cookies are persisted to storage after each finished page.
        CookieManager.getInstance().flush();
        // Rewrites the viewport meta tag twice, first with initial scale 0 and then 1.0, leaving
        // pinch zoom between 1 and 3 times.
        view.loadUrl("javascript:(function() {"
                + "document.querySelector(\"meta[name=viewport]\")." +
                "setAttribute('content', 'width=device-width, initial-scale=0, maximum-scale=3.0, minimum-scale=1.0, user-scalable=1');"
                + "document.querySelector(\"meta[name=viewport]\")." +
                "setAttribute('content', 'width=device-width, initial-scale=1.0, maximum-scale=3.0, minimum-scale=1.0, user-scalable=1');"
                + "})();");

    }

    private static void reloadWebView(WebView webView, DialogInterface dialog, int which) {
        webView.reload();
    }

    /**
     * Positive button of the SSL dialog: it cancels the load but keeps the activity open.
     */
    private static void cancelSsl(SslErrorHandler handler, DialogInterface dialog, int which) {
        handler.cancel();
    }
}
