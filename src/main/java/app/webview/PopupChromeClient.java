/*
 * Manages window events for a WebView: when a page opens a new window, a second WebView is built,
 * stacked into the activity's popup container and handed back to the engine, and the host's main
 * WebView is hidden. When that popup closes, it is removed and the main view comes back. The host
 * object carries the state both parts share: the main and popup WebViews, the progress bar, the
 * browsing URL and a popup-shown flag. JavaScript alerts become dialogs that cannot be cancelled,
 * and page progress is copied onto the host's progress bar.
 */
package app.webview;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.melvirio.mcare.cuh.R;
import com.melvirio.mcare.view.popup.MCareWebExtraPopupActivity;

import java.net.URISyntaxException;

import app.util.IntentUtil;
import app.util.LogUtil;

import dialog.DialogBuilder;

/**
 * WebView에서 윈도우 액션
 */
public class PopupChromeClient extends WebChromeClient {
    /**
     * Used to find the popup container view, to reach the package manager for intent URLs, and to
     * check whether it is finishing before a dialog is shown.
     */
    private Activity activity;
    private WebViewModel host;

    public PopupChromeClient(Activity activity, WebViewModel host) {
        this.activity = activity;
        this.host = host;
    }

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
        // When the host holds a browsing URL, the closing window is sent there by POST with no
        // body; with none, the window is left as it is.
        if (host.getBrowsingUrl() != null)
            window.postUrl(host.getBrowsingUrl(), null);
    }

    @Override
    public boolean onCreateWindow(WebView popup, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // Container that receives the popup; the popup's own close handler removes it from this
        // same view, so opening and closing must work on one container.
        ViewGroup parentView = activity.findViewById(R.id.webExtraPopupUpside);

            // The new popup is stored on the host before it is set up, and every later step reads
            // it back through the host, so the host must keep it until the popup closes.
            host.setPopupWebView(new WebView(popup.getContext()));

            host.getPopupWebView().getSettings().setJavaScriptEnabled(true);
            host.getPopupWebView().getSettings().setDomStorageEnabled(true);
            host.getPopupWebView().getSettings().setUseWideViewPort(true);
            host.getPopupWebView().getSettings().setLoadWithOverviewMode(true);
            host.getPopupWebView().getSettings().setTextZoom(100);
            host.getPopupWebView().getSettings().setUserAgentString(host.getPopupWebView().getSettings().getUserAgentString());

            host.getPopupWebView().setWebViewClient(new WebViewClient() { // new window

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    LogUtil.error(MCareWebExtraPopupActivity.class, "window open shouldOverrideUrlLoading url: " + url);

                    // An intent: URL whose target resolves opens its data URI with a view intent.
                    // If it does not resolve, has no data URI or no app opens it, but names a
                    // package, the store search for that package opens instead.
                    if (url.startsWith("intent")) { // 크롬 intent 처리
                        Intent schemeIntent;
                        try {
                            schemeIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        } catch (URISyntaxException e) {
                            LogUtil.error(getClass(), "INTENT URL ERROR - " + url);
                            return false;
                        }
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
                            activity.startActivity(IntentUtil.newMarketIntent("market://search?q=pname:" + packName));
                            return true;
                        }
                    }

                    // Reached for any URL the intent handling above did not take, including intent
                    // URLs with neither a runnable data URI nor a package name.
                    host.setPopupShown(true);

                    if (url.startsWith("https://") || url.startsWith("http://")) {
                        return false;
                    } else {
                        view.loadUrl(url);
                        return false;
                    }
                }
            });
            host.getPopupWebView().setWebChromeClient(new WebChromeClient() {
                @Override
                public void onCloseWindow(WebView window) {
                    super.onCloseWindow(window);

                    // Undoes in reverse what onCreateWindow set up: clears the flag, detaches the
                    // popup, shows and slides in the main WebView, then drops the host's popup
                    // reference.
                    host.setPopupShown(false);

                    parentView.removeView(window);

                    host.getWebView().setVisibility(View.VISIBLE);
                    host.getWebView().startAnimation(AnimationUtils.loadAnimation(host.getWebView().getContext(), android.R.anim.slide_in_left));

                    host.setPopupWebView(null);
                }
            });

            host.getPopupWebView().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            host.getPopupWebView().startAnimation(AnimationUtils.loadAnimation(popup.getContext(), android.R.anim.slide_in_left));
            parentView.addView(host.getPopupWebView());

        // The main WebView is hidden only after the popup is in the container, so the popup fills
        // the area it leaves.
        host.getWebView().setVisibility(View.GONE);

        // The engine passes its transport in the message; the popup must be set on it before
        // sendToTarget, or the new window's content has no view to load into. Returning true tells
        // the engine that a window was created.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(host.getPopupWebView());
        resultMsg.sendToTarget();

        return true;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

        final Dialog jsDialog = DialogBuilder.create(view.getContext(),
                "",
                message,
                view.getContext().getString(R.string.button_ok),
                (dialog, which) -> {
                    confirmJs(result, dialog, which);
                }
        );
        // Not cancelable, so the only way out is the OK button, which confirms the result; the
        // page's script waits until that result is given.
        jsDialog.setCancelable(false);
        // The dialog is shown only while the activity is not finishing; otherwise the JsResult is
        // cancelled so the page's script goes on. True is returned either way.
        if (!activity.isFinishing()) {
            jsDialog.show();
        } else {
            result.cancel();
        }

        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Progress, from 0 to 100, is copied to the host's bar unchanged.
        host.getProgressBar().setProgress(newProgress);
    }


    /**
     * Button handler for the alert dialog: confirms the JavaScript result so the page resumes; the
     * dialog and button index are not used.
     */
    private static void confirmJs(JsResult result, DialogInterface dialog, int which) {
        result.confirm();
    }
}
