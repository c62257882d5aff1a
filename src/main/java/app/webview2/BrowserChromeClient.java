/*
 * Connects browser-chrome events of a WebView to the app's UI and permission flow. Popup window
 * requests get a new WebView. Geolocation prompts get an answer only after the runtime
 * fine-location permission is settled. Load progress is mirrored into an optional progress bar.
 * The context and the bar passed to the constructor are the only state, and both methods that need
 * them read them directly.
 */
package app.webview2;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Message;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;

import com.melvirio.mcare.cuh.R;

import java.util.List;

import app.permission.PermissionCallback;
import com.gun0912.tedpermission.normal.TedPermission;

public class BrowserChromeClient extends WebChromeClient {
    /**
     * May be null; the only use, in onProgressChanged, checks for null first.
     */
    private final ContentLoadingProgressBar progressBar;
    private final Context context;

    public BrowserChromeClient(Context context, ContentLoadingProgressBar progressBar) {
        this.progressBar = progressBar;
        this.context = context;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        WebView newWebView = new WebView(this.context);
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(newWebView);
        resultMsg.sendToTarget();
        return true;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(
            final String origin,
            final GeolocationPermissions.Callback callback) {
        super.onGeolocationPermissionsShowPrompt(origin, callback);

        // The user is asked only when fine location is not yet granted; otherwise the else branch
        // allows the origin at once. In every invoke call the third argument is false, so the
        // answer is not retained and later requests prompt again.
        if (ContextCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
        ) {
            // Turns the permission library's result into the WebView answer: a grant allows the
            // origin and a denial refuses it.
            PermissionCallback permissionCallback = new PermissionCallback() {
                @Override
                public void onPermissionGranted() {
                    callback.invoke(origin, true, false);
                }

                @Override
                public void onPermissionDenied(List<String> deniedPermissions) {
                    callback.invoke(origin, false, false);
                }
            };

            // Shows rationale and denial dialogs from string resources, with a button leading to
            // settings. The request runs asynchronously, so the WebView callback fires only after
            // the user responds.
            TedPermission.create()
                    .setPermissionListener(permissionCallback)
                    .setRationaleTitle(R.string.permission_require)
                    .setRationaleMessage(R.string.permission_require_message)
                    .setDeniedTitle(R.string.permission_denied)
                    .setDeniedMessage(R.string.permission_denied_message)
                    .setGotoSettingButtonText(R.string.permission_go_to_setting)
                    .setPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
                    .check();
        } else {
            callback.invoke(origin, true, false);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (this.progressBar != null) {
            // newProgress runs from 0 to 100, matching the bar's default maximum.
            this.progressBar.setProgress(newProgress);
        }
    }

}
