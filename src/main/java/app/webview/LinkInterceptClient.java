package app.webview;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URISyntaxException;

import app.util.IntentUtil;
import app.util.LogUtil;

/**
 * Only intent: URLs are handled here. Every other URL, and a null one, returns false so the
 * WebView loads it.
 */
public class LinkInterceptClient extends WebViewClient {
    private Context context;

    public LinkInterceptClient(Context context) {
        this.context = context;
    }

    @SuppressLint("LongLogTag")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.d("shouldOverrideUrlLoading", url);
        if (url != null && url.startsWith("intent")) { // 크롬 intent 처리
            Intent schemeIntent;
            try {
                schemeIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException e) {
                LogUtil.error(LinkInterceptClient.class, "url : " + url);
                return false;
            }
            // When an activity resolves the intent, its data URI is opened with a new view intent
            // rather than the parsed intent itself. With no data URI, or no app for it, the store
            // is tried below.
            if (schemeIntent.getDataString() != null && context.getPackageManager().resolveActivity(schemeIntent, 0) != null) { // 설치되어 있으면 실행
                try {
                    context.startActivity(IntentUtil.newViewUriIntent(Uri.parse(schemeIntent.getDataString())));
                    return true;
                } catch (ActivityNotFoundException e) {
                    // 데이터를 여는 앱이 없으면 스토어 이동
                }
            }
            // With no package name, control falls through to false.
            String packName = schemeIntent.getPackage();
            if (packName != null) { // 설치 안되어 있으면 스토어 이동
                context.startActivity(IntentUtil.newMarketIntent("market://search?q=pname:" + packName));
                return true;
            }
        }
        return false;
    }

}
