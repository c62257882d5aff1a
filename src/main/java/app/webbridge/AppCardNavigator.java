/*
 * Turns bridge messages from a web page into Android screen launches for one host Activity: auth
 * and web popups, an external browser, closing a popup with a script result, and an app card
 * launch through a custom URL scheme. Popup openers read the URL, method and parameters from the
 * message's value map, default the method to GET, and hand them to IntentFactory. The auth popup,
 * web popup and titled web popup all start for result under AFTER_EXTRA_AUTHPOPUP.
 * processClosePopup sends its script back under that same code. The app card path checks that the
 * package is installed, then buildNiceAppCardUrl assembles the query string, calling encryptParam
 * for the device and tax IDs. A null from any of these steps stops the launch after a toast or
 * log.
 */
package app.webbridge;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.melvirio.mcare.cuh.R;
import com.melvirio.mcare.processor.MessageProcessor;
import com.melvirio.mcare.view.signup.PhoneVerificationActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import detector.variant.ParamCreationException;

import app.message.Message;
import app.message.PaymentMessage;

import app.config.AppConfig;

import app.util.AppUtil;
import app.util.Encryptor;
import app.util.HashUtils;
import app.util.LogUtil;
import app.util.StringUtil;

import app.common.IntentFactory;

/**
 * 앱카드 호출용 클래스 - 브라우징등 app 실행 부분
 */
public class AppCardNavigator {

    /**
     * Host activity used as the Context for toasts, string resources and intents, and as the
     * launcher of every screen started here.
     */
    private Activity activity;

    public AppCardNavigator(Activity activity) {
        this.activity = activity;
    }

    /**
     * 주어진 value 를 주어진 key 를 기반으로 암호화 한다.
     * 콘 파라미터 생성시 사용
     *
     * @param key   암호화 키
     * @param value 값
     * @return 암호화된 값
     */
    private String encryptParam(String key, String value) {
        // A null value is encrypted as the empty string, so only the timestamp suffix goes into
        // the cipher.
        if (null == value) {
            value = "";
        }

        //check length
        int length = value.getBytes().length;
        // getBytes() uses the platform default charset, UTF-8 on Android, so any character above
        // one byte makes the counts differ. For example, one Korean syllable is 1 char but 3
        // bytes. The sentinel string is returned, not null, so the caller still appends it to the
        // URL.
        if (value.length() != length) {
            LogUtil.debug(this.getClass(), "길이 불일치. 눈에 보이지 않는 특수문자를 의심하세요... ");
            return "__INVALID_VALUE__";
        }

        try {
            // A new Encryptor is built from the caller's key on every call. The encrypted value
            // plus the current time is then URL-encoded, so callers append it without further
            // escaping.
            Encryptor encryptor = new Encryptor(key);

            //KON 파라미터는 값 뒤에 현재 시간을 붙여 암호화한다
            return URLEncoder.encode(encryptor.encrypt(value + StringUtil.formatTime(new Date())), "UTF-8");
        } catch (ParamCreationException e) {
            // On failure the user sees a generic toast and null is returned. buildNiceAppCardUrl
            // treats null as a reason to abort the whole launch.
            LogUtil.errorWithThrowable(MessageProcessor.class, "KON파라미터 생성실패", e);
            Toast.makeText(activity, activity.getString(R.string.error_invalid_msg), Toast.LENGTH_SHORT).show();
            return null;
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            LogUtil.errorWithThrowable(MessageProcessor.class, "KON파라미터 생성실패", e);
            Toast.makeText(activity, activity.getString(R.string.error_invalid_msg), Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /**
     * 매개변수를 받아 kon 용 uri를 생성한다.
     *
     * @param key 암호화 키
     * @param msg kon 작업 메시지
     * @return kon 작업용 uri
     */
    private String buildNiceAppCardUrl(String key, PaymentMessage msg) {

        // A null message gives a toast and null, and both app card openers then return without
        // launching.
        if (null == msg) {
            Toast.makeText(activity, activity.getString(R.string.error_invalid_msg), Toast.LENGTH_SHORT).show();
            return null;
        }

        // Each field is trimmed only when non-blank, so null stays null and a blank value passes
        // through unchanged.
        String callbackFn = msg.getCallbackFn();
        if (!StringUtil.isBlank(callbackFn)) {
            callbackFn = callbackFn.trim();
        }

        String payPrice = msg.getValues().get(AppConfig.ParamKey.PAY_PRICE.toString());
        if (!StringUtil.isBlank(payPrice)) {
            payPrice = payPrice.trim();
        }

        String konColor = msg.getValues().get(AppConfig.ParamKey.KON_COLOR.toString());
        if (!StringUtil.isBlank(konColor)) {
            konColor = konColor.trim();
        }

        String konPartnerCd = msg.getValues().get(AppConfig.ParamKey.KON_PARTNER_CD.toString());
        if (!StringUtil.isBlank(konPartnerCd)) {
            konPartnerCd = konPartnerCd.trim();
        }

        String actionName = msg.getActionName();
        if (!StringUtil.isBlank(actionName)) {
            actionName = actionName.trim();
        }

        String deviceId = msg.getValues().get(AppConfig.ParamKey.DEVICE_ID.toString());
        if (!StringUtil.isBlank(deviceId)) {
            deviceId = deviceId.trim();
        }

        String taxId = msg.getValues().get(AppConfig.ParamKey.TAX_ID.toString());
        if (!StringUtil.isBlank(taxId)) {
            taxId = taxId.trim();
        }

        StringBuilder b = new StringBuilder();

        //1. 공통
        b.append("niceappcard://");

        //2. action name 에 따른 경로
        if (AppConfig.PaymentType.CERTIFICATION.getValue().equals(actionName)) {
            // Only the CERTIFICATION action value selects the payment path. Every other action
            // name, including null, goes to main.
            b.append("payment?");
        } else {
            b.append("main?");
        }

        //3. 색상부터 하나씩 만들어감.
        b.append("partner_rgb=");
        // Colour and partner code are appended without encoding. A missing value appears as the
        // text null, because StringBuilder writes a null String that way.
        b.append(konColor);

        //4. 콘 파트너 코드
        b.append("&partner_cd=");
        b.append(konPartnerCd);

        //5. 단말기 아이디
        if (!StringUtil.isBlank(deviceId)) {
            // Device and tax IDs are the only encrypted fields, and each is added only when
            // non-blank.
            String encryptedDeviceId = encryptParam(key, deviceId);
            if (null == encryptedDeviceId) {
                // null here means encryption failed and a toast was already shown, so the partial
                // URL is dropped.
                return null; //실패.
            }

            b.append("&partner_id=");
            b.append(encryptedDeviceId);
        }

        //6. 가맹점 사업자번호 - 조건부
        if (!StringUtil.isBlank(taxId)) {
            String encryptedTaxId = encryptParam(key, taxId);
            if (null == encryptedTaxId) {
                return null; //실패
            }

            b.append("&merchant_cd=");
            b.append(encryptedTaxId);
        }

        //7. 위변조 체크
        String hash = null;
        try {
            // The tamper hash covers the plain partner code followed by the plain device ID. For
            // example, partner P1 and device D9 hash the string P1D9. Any exception from HashUtils
            // aborts the URL.
            hash = HashUtils.hash(null, konPartnerCd + deviceId);
        } catch (Exception e) {
            LogUtil.error(MessageProcessor.class,
                "hash생성실패 partnerCode=" + konPartnerCd + ", deviceId=" + deviceId);
            return null;
        }

        b.append("&h=");
        b.append(hash);

        //8. 주문방법
        //9. API Version
        b.append("&pay_order=A");
        // Order type, API version and app version are fixed values, independent of the message.
        b.append("&apiver=2");

        //10. 앱버전
        b.append("&appver=0");

        //11. callback
        if (!StringUtil.isBlank(callbackFn)) {
            // The callback key is always present in the URL; it is left empty when no callback
            // function was given.
            b.append("&callback=");
            b.append(callbackFn);
        } else {
            b.append("&callback=");
        }

        //12. payPrice
        if (null != payPrice) {
            // payPrice is checked only for null, so a blank price is appended as it is.
            b.append("&payPrice=");
            b.append(payPrice);
        }

        Log.e("### test param", b.toString());

        //문자열을 만들어서 리턴해준다.
        return b.toString();
    }


    /**
     * 인증 팝업
     * 본인 인증(스마트폰, 아이핀)
     *
     * @param msg 표준 메시지
     * @param isNiceMobile 본인인증여부
     */
    public void openAuthPopup(Message msg, boolean isNiceMobile) {
        // Keys absent from the map keep the GET method and null parameters and colour.
        Map<String, String> arg = msg.getValues();

        String url = arg.get(AppConfig.ParamKey.BROWSING_URL.toString());
        String method = "GET";
        String params = null;
        String bgcolor = null;

        if (arg.containsKey(AppConfig.ParamKey.METHOD.toString())) {
            method = arg.get(AppConfig.ParamKey.METHOD.toString());
        }

        if (arg.containsKey(AppConfig.ParamKey.PARAMETERS.toString())) {
            params = arg.get(AppConfig.ParamKey.PARAMETERS.toString());
        }

        if (arg.containsKey(AppConfig.ParamKey.NAVIGATION_COLOR.toString())) {
            bgcolor = arg.get(AppConfig.ParamKey.NAVIGATION_COLOR.toString());
        }

        // url must be non-null here. A URL containing the text ipin forces the generic popup even
        // when isNiceMobile is true.
        boolean isIpinSecurity = url.contains("ipin");


        Intent i = null;

        // isNiceMobile true with no ipin in the URL opens the phone verification screen. Any other
        // combination builds the auth popup from url, method, params and colour.
        if (isNiceMobile && !isIpinSecurity) {
            //휴대폰 본인인증일 경우
            i = new Intent(activity, PhoneVerificationActivity.class);
        } else {
            i = IntentFactory.createAuthPopupIntent(activity, url, method, params, bgcolor);
        }

        // Both branches use the same request code, so the host receives either screen's answer in
        // one result handler.
        activity.startActivityForResult(i, AppConfig.RequestCode.AFTER_EXTRA_AUTHPOPUP.getCode());
    }

    /**
     * 브라우저를 실행한다.
     *
     * @param msg 표준메시지
     */
    public void openBrowsingUrl(Message msg) {
        String param = AppConfig.ParamKey.BROWSING_URL.toString();
        String url = msg.getValues().get(param);
        // The URL is passed to IntentFactory exactly as read from the message, and the browser is
        // started without awaiting a result.
        Intent i = IntentFactory.createBrowserIntent(activity, url);
        activity.startActivity(i);
    }

    /**
     * 팝업 닫기
     *
     * @param msg 표준 메시지
     * @param intentKey 결과 스크립트를 담을 intent extra 키
     */
    public void processClosePopup(Message msg, String intentKey) {
        LogUtil.debug(this.getClass(), "processClosePopup : " + msg.toString());

        Map<String, String> arg = msg.getValues();

        // An empty value map closes the screen without setting a result. The opener then gets the
        // previously set result, or the default canceled result if none was set.
        if (arg.isEmpty()) {
            activity.finish();
            return;
        }

        // callback may be null. callbackVal is only read when the CALLBACK_ARGS key exists.
        String callback = arg.get(AppConfig.ParamKey.CALLBACK_FN.toString());
        String callbackVal = arg.get(AppConfig.ParamKey.CALLBACK_ARGS.toString());

        // obj starts empty, so a message without the args key still produces a call with an empty
        // JSON object.
        JSONObject obj = new JSONObject();

        if (arg.containsKey(AppConfig.ParamKey.CALLBACK_ARGS.toString())) {
            boolean argsInvalid = false;
            try {
                // Only a JSON object text parses. An array, plain text or null goes to the catch.
                obj = new JSONObject(callbackVal);
                callbackVal = obj.toString();
            } catch (JSONException e) {
                // This replacement text is used only for the log line below.
                callbackVal = "{\"error\" : \"callbackArgs " + activity.getString(R.string.error_creating) + "\"}";
                argsInvalid = true;
            }

            // After a parse failure obj is still the empty object created above, so the script
            // receives just the error entry rather than any of the caller's data.
            if (argsInvalid) {
                try {
                    obj.put("error", "callbackArgs " + activity.getString(R.string.error_creating));
                } catch (JSONException e) {
                    LogUtil.debug(this.getClass(), "JSONException: " + e.getMessage());
                }
            }

            LogUtil.debug(this.getClass(), "결과 : " + callbackVal);
        }

        // buildJsCall joins the callback name and obj into the script text that the opener reads
        // back from the intent extra.
        String callbackFnRunScript = StringUtil.buildJsCall(callback, obj);

        Intent i = new Intent();
        i.putExtra(intentKey, callbackFnRunScript);
        // The result code is the popup request code constant, not RESULT_OK, so the opener has to
        // test for that constant.
        activity.setResult(AppConfig.RequestCode.AFTER_EXTRA_AUTHPOPUP.getCode(), i);
        activity.finish();
    }

    /**
     * 타이틀이 없는 웹 팝업
     * @param msg 표준메시지
     */
    public void openWebPopup(Message msg) {
        Map<String, String> arg = msg.getValues();
        // This popup reads the same keys and defaults as openAuthPopup, minus the navigation
        // colour.
        String url = arg.get(AppConfig.ParamKey.BROWSING_URL.toString());
        String method = "GET";
        String params = null;

        if (arg.containsKey(AppConfig.ParamKey.METHOD.toString())) {
            method = arg.get(AppConfig.ParamKey.METHOD.toString());
        }

        if (arg.containsKey(AppConfig.ParamKey.PARAMETERS.toString())) {
            params = arg.get(AppConfig.ParamKey.PARAMETERS.toString());
        }

        Intent i = IntentFactory.createWebPopupIntent(activity, url, method, params);
        activity.startActivityForResult(i, AppConfig.RequestCode.AFTER_EXTRA_AUTHPOPUP.getCode());
    }

    /**
     * 타이틀이 있는 새 창 웹 팝업
     *
     * @param msg 표준 메시지 : url, title, method, parameters
     */
    public void openTitledWebPopup(Message msg) {
        Map<String, String> arg = msg.getValues();
        String url = arg.get(AppConfig.ParamKey.BROWSING_URL.toString());
        // Title has no default and is null when absent.
        String title = arg.get(AppConfig.ParamKey.TITLE.toString());
        String method = "GET";
        String params = null;

        if (arg.containsKey(AppConfig.ParamKey.METHOD.toString())) {
            method = arg.get(AppConfig.ParamKey.METHOD.toString());
        }

        if (arg.containsKey(AppConfig.ParamKey.PARAMETERS.toString())) {
            params = arg.get(AppConfig.ParamKey.PARAMETERS.toString());
        }

        Intent i = IntentFactory.createTitledWebPopupIntent(activity, url, title, method, params);
        activity.startActivityForResult(i, AppConfig.RequestCode.AFTER_EXTRA_AUTHPOPUP.getCode());
    }

    /**
     * 앱카드를 실행하고 결과를 받는다.
     * @param msg 메시지
     * @param userKey 유저키
     * @param appCardPackage 설치 여부를 확인할 앱카드 패키지명
     */
    public void openNiceAppCardForResult(Message msg, String userKey, String appCardPackage) {
        // msg must be a PaymentMessage. Any other Message type throws ClassCastException before
        // the install check.
        PaymentMessage param = (PaymentMessage) msg;

        // The install check runs first, so no URL building or encryption happens when the package
        // is missing.
        if (!AppUtil.isAppInstalled(activity.getApplicationContext(), appCardPackage)) {
            Toast.makeText(activity, activity.getString(R.string.error_no_appcard), Toast.LENGTH_SHORT)
                .show();
            return;
        }

        // userKey is the key encryptParam uses for the device and tax IDs.
        String scheme = buildNiceAppCardUrl(userKey, param);
        if (scheme == null) {
            return;
        }

        Intent intent = IntentFactory.createViewIntent(scheme);
        // Started for result under AFTER_NICEAPPCARD, whereas openNiceAppCard uses plain
        // startActivity with no result.
        activity.startActivityForResult(intent, AppConfig.RequestCode.AFTER_NICEAPPCARD.getCode());
    }

    /**
     * KON 결제수단인 경우 앱카드를 실행한다.
     *
     * @param msg 메시지
     * @param userKey 유저키
     * @param appCardPackage 설치 여부를 확인할 앱카드 패키지명
     */
    public void openNiceAppCard(Message msg, String userKey, String appCardPackage) {
        PaymentMessage param = (PaymentMessage) msg;

        // Only the KON payment method launches the app card. Other methods are logged and ignored,
        // with no toast to the user.
        if (param.getPaymentType() == AppConfig.PaymentMethod.KON) {

            if (!AppUtil.isAppInstalled(activity.getApplicationContext(),
                appCardPackage)) {
                Toast.makeText(activity, activity.getString(R.string.error_no_appcard),
                    Toast.LENGTH_SHORT).show();
                return;
            }

            String scheme = buildNiceAppCardUrl(userKey, param);
            if (scheme == null) {
                return;
            }

            Intent intent = IntentFactory.createViewIntent(scheme);
            activity.startActivity(intent);
        } else {
            LogUtil.error(MessageProcessor.class,
                    "알 수 없는 결제수단. 무시함. " + String.valueOf(param.getPaymentType()));
        }
    }

}
