/*
 * Routes results from screens launched by the web activity back into the web view. A few request
 * codes are handled first: a beacon request, a forwarded web event, a toast, an orientation reset,
 * and Google sign-in, which is passed to GoogleLoginHandler. The request code is then mapped to an
 * AppConfig.RequestCode, and a case in the switch reads the intent's extras and calls
 * controller.loadUrl, usually with a JavaScript call that StringUtil.buildJsCall builds from a
 * callback name and a JSON argument. The method returns false when the result is left unprocessed
 * and true once the switch is reached.
 */
package app.beacon;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.widget.Toast;

import com.melvirio.mcare.cuh.R;
import com.melvirio.mcare.view.web.MCareWebActivity;

import app.config.AppConfig;
import app.hospital.ApiConstants;
import app.social.google.GoogleLoginHandler;
import app.util.LogUtil;
import app.util.PreferenceStore;
import app.util.StringUtil;
import app.webview2.WebViewController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WebResultHandler {

    public boolean onActivityResult(MCareWebActivity activity, WebViewController controller, int requestCode, int resultCode, Intent intent) {


        // A code the enum does not map is allowed to be null here; the null check before the
        // switch then ends the method, after the request-code checks above have already run.
        AppConfig.RequestCode code = AppConfig.RequestCode.fromValue(requestCode);

        // The PreferenceStore instance is obtained with this activity before the fixed request
        // value is handed to the beacon view model; this runs only on RESULT_OK.
        if (requestCode == 1818 && resultCode == Activity.RESULT_OK) {
            PreferenceStore.getInstance(activity);
            activity.beaconViewModel.handleRequest(activity, "35100010");
        }


        if (requestCode == 1919) {
            activity.dispatchWebEvent(resultCode);
        }

        // This result code replaces whatever the request code mapped to. Any screen that finishes
        // with AFTER_EXTRA_CLOSE_CALLBACK's code therefore reaches that case, even if it was
        // started for a popup or login.
        if (resultCode == AppConfig.RequestCode.AFTER_EXTRA_CLOSE_CALLBACK.getCode()) {
            code = AppConfig.RequestCode.AFTER_EXTRA_CLOSE_CALLBACK;
        }

        if (requestCode == 132 && resultCode == Activity.RESULT_CANCELED) {
            //블루투스 연결이 되지않았을때
            Toast.makeText(activity, activity.getString(R.string.error_bluetooth_arrival), Toast.LENGTH_SHORT).show();
        }

        // The orientation is reset here, before the switch, and the same result later reloads the
        // start URL in the AFTER_EXTRA_AUTHPOPUP case.
        if (requestCode == AppConfig.RequestCode.AFTER_EXTRA_AUTHPOPUP.getCode()) {
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        // The result goes to the static instance that GoogleLoginHandler.login sets. If that
        // instance is null, the result is dropped. Returning here means this code never reaches
        // the switch, even with an intent.
        if (requestCode == 900912) { // Social login
            LogUtil.debug(getClass(), "##### GOOGLE LOGIN #####");
            GoogleLoginHandler googleLoginHandler = GoogleLoginHandler.instance;
            if (googleLoginHandler != null) {
                googleLoginHandler.onActivityResult(requestCode, resultCode, intent);
            }
            return false;
        }


        // Results that carry no intent are ignored for every code, because each case below reads
        // its input from intent extras.
        if (code == null || intent == null) {
            LogUtil.debug(getClass(), "준비되지 않은 결과, 무시 ");
            return false;
        }

        switch (code) {
            case AFTER_LOGIN:
                handleAuthResult(activity, controller, intent);
                break;

            case AFTER_REAUTH:
                // 본인인증 결과
                handleCertResult(controller, intent);
                break;

            case AFTER_NICEAPPCARD:
                // 나이스 앱카드 결과
                handleCallbackResult(controller, resultCode, intent);
                break;

            case GOOGLE_API_AVAILABILITY_USER_RESOLVABLE_ERROR_DIALOG:
                // Google API
                LogUtil.debug(getClass(), "GOOGLE_API_AVAILABILITY_USER_RESOLVABLE_ERROR_DIALOG");
                break;

            case AFTER_EXTRA_POPUP:
                LogUtil.debug(getClass(), "AFTER_EXRA_POPUP");
                // The callback is called with no arguments. Only its name comes from the popup.
                String callbackFn = intent.getStringExtra(AppConfig.ParamKey.CALLBACK_FN.toString());
                if (callbackFn != null) {
                    controller.loadUrl(StringUtil.buildJsCall(callbackFn));
                }
                break;

            case AFTER_EXTRA_AUTHPOPUP:
                LogUtil.debug(getClass(), "AFTER_EXRA_POPUP");
                String getUrl = intent.getStringExtra("MCARE_PARAM_START_URL");
                if (!StringUtil.isBlank(getUrl)) {
                    controller.loadUrl(getUrl);
                }
                break;

            case AFTER_EXTRA_CLOSE_CALLBACK:
                LogUtil.debug(getClass(), "AFTER_EXTRA_CLOSE_CALLBACK");
                // The closeCallback extra is passed to loadUrl unchanged, unlike the popup case,
                // which wraps a function name with buildJsCall.
                String callback = intent.getStringExtra("closeCallback");
                if (!StringUtil.isBlank(callback)) {
                    controller.loadUrl(callback);
                }
                break;

            case VESTIGO:
                // 베스티지 일때
                if (resultCode == Activity.RESULT_OK) {

                    String status = intent.getStringExtra("type");
                    String message = intent.getStringExtra("message");

                    if (status.equals("SUCCESS")) {

                    } else {

                    }

                }
        }

        // True even when no case matched; for example, the Google API dialog case only logs.
        return true;
    }


    /**
     * Builds a JSON argument for the login callback. On success it sends the user id, the data
     * extra under the key "pwd", the authenticator name and the stored device token. On failure it
     * sends only the non-blank data and result extras. For example, a failure with blank data and
     * result "E1" yields success "false", the result key set to "E1", and certType.
     */
    private void handleAuthResult(Activity activity, WebViewController controller, Intent intent) {
        boolean success = intent.getBooleanExtra("success", false);
        String callbackFn = intent.getStringExtra(AppConfig.ParamKey.CALLBACK_FN.toString());
        String externalUserId = intent.getStringExtra(ApiConstants.externalUserIdKey);
        String data = intent.getStringExtra(ApiConstants.dataKey);
        String pwd = data;
        String authenticatorName = intent.getStringExtra(AppConfig.ParamKey.AUTHENTICATOR.toString());

        Map<String, String> map = new HashMap<>();
        map.put("success", String.valueOf(success));
        if (!success) {
            if (!StringUtil.isBlank(data)) {
                map.put(ApiConstants.dataKey, data);
            }

            String result = intent.getStringExtra(ApiConstants.resultKey);
            if (!StringUtil.isBlank(result)) {
                map.put(ApiConstants.resultKey, result);
            }
        } else {
            map.put("externalUserId", externalUserId);
            map.put("pwd", pwd);
            map.put("authenticatorName", authenticatorName);
            map.put("deviceToken", PreferenceStore.getInstance(activity.getApplicationContext()).getDeviceToken());
        }

        // certType is added in both outcomes and depends only on whether the build is in-house.
        if (AppConfig.isInhouse()) {
            map.put("certType", AppConfig.StoreType.INHOUSE.getValue());
        } else {
            map.put("certType", AppConfig.StoreType.APPSTORE.getValue());
        }

        String jsCall = StringUtil.buildJsCall(callbackFn, StringUtil.mapToJson(map));
        if (AppConfig.isInhouse()) {
            // the call carries the password and device token, so only the callback name is logged
            LogUtil.debug(getClass(), "호출 : " + callbackFn);
        }
        controller.loadUrl(jsCall);
    }

    /**
     * The data extra is included only on success, but a non-blank result extra is included either
     * way. For example, a failure with result "X" sends success "false" and the result key set to
     * "X".
     */
    private void handleCertResult(WebViewController controller, Intent intent) {
        String callbackFn = intent.getStringExtra(AppConfig.ParamKey.CALLBACK_FN.toString());
        String data = intent.getStringExtra(ApiConstants.dataKey);
        boolean success = intent.getBooleanExtra("success", false);

        Map<String, String> map = new HashMap<>();
        map.put("success", String.valueOf(success));
        if (success) {
            map.put(ApiConstants.dataKey, data);
        }

        String result = intent.getStringExtra(ApiConstants.resultKey);
        if (!StringUtil.isBlank(result)) {
            map.put(ApiConstants.resultKey, result);
        }

        String jsCall = StringUtil.buildJsCall(callbackFn, StringUtil.mapToJson(map));
        if (AppConfig.isInhouse()) {
            LogUtil.debug(getClass(), "호출 : " + jsCall);
        }
        controller.loadUrl(jsCall);
    }

    /**
     * Builds a JSON object for the card result. success is the string "true" only when resultCode
     * is RESULT_OK, and the raw resultCode is added as a number.
     */
    private void handleCallbackResult(WebViewController controller, int resultCode, Intent intent) {
        String callback = intent.getStringExtra(AppConfig.ParamKey.CALLBACK_FN.toString());
        String resultMsg = intent.getStringExtra("resultMsg");
        String result = intent.getStringExtra("resultType");
        String resultOtc = intent.getStringExtra("OTC");

        // Fallback sent if building the JSON object throws.
        String resultJson = "{\"success\" : \"false\"}";
        try {
            JSONObject json = new JSONObject();
            if (resultCode == Activity.RESULT_OK) {
                json.put("success", "true");
            } else {
                json.put("success", "false");
            }
            json.put("resultCode", resultCode);
            // org.json's put removes the key when the value is null, so missing extras are left
            // out of the JSON rather than sent as null.
            json.put("resultMsg", resultMsg);
            json.put("resultType", result);
            json.put("OTC", resultOtc);
            resultJson = json.toString();
        } catch (Exception e) {
            //ignore
        }

        LogUtil.debug(getClass(), "결과 : " + resultJson + ", 콜백 : " + callback);

        // With no callback extra, the result goes to a fixed page function instead.
        if (callback != null) {
            controller.loadUrl(StringUtil.buildJsCall(callback, resultJson));
        } else {
            LogUtil.debug(getClass(), "강제 함수 : " + callback);
            controller.loadUrl(StringUtil.buildJsCall("window.activeObj.niceAppCallback", resultJson));
        }
    }
}
