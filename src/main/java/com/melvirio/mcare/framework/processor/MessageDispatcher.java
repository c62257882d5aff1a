/*
 * Parses one bridge message sent from web content and routes it to native behaviour.
 * processMessage() parses the stored string with MessageParser, sends ERROR messages to
 * handleError and COMMAND messages to dispatchCommand, and reports parse failures and other types
 * with a Toast. dispatchCommand switches on the message function, and most functions go to hooks
 * on the owning MCareMessageProcessor. A few go to the shared WebActionHandler, and others such as
 * system browsing, token, screen orientation and recent message or domain are handled inline. The
 * inline cases often answer the page by loading a JavaScript call, built from the message's
 * callback name, into the WebView.
 */
package com.melvirio.mcare.framework.processor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.webkit.WebView;
import android.widget.Toast;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.bridge2.MessageParser;
import app.message.ActionMessage;
import app.message.AlarmMessage;
import app.message.CommandMessage;
import app.message.Message;
import app.message.PaymentMessage;

import app.util.AppVersionUtil;
import app.util.IntentUtil;
import app.util.JsonResponse;
import app.util.LogUtil;
import app.util.PreferenceStore;
import app.util.StringUtil;

import app.config.AppConfig;
import config.StringRes;

public class MessageDispatcher {

    protected final Activity activity;
    protected final WebView webView;
    /**
     * Raw message text; it is parsed only when processMessage() runs.
     */
    protected final String message;

    private String appName;
    /**
     * Handles the functions that need no subclass logic, such as DB and alarm actions, calendar
     * events, app version, brightness and security settings; it shares this dispatcher's activity,
     * WebView and processor.
     */
    private WebActionHandler helper;

    /**
     * Owning processor whose abstract hooks receive most functions; it also built this dispatcher,
     * so the two refer to each other.
     */
    private MCareMessageProcessor processor;

    public MessageDispatcher(Activity activity, WebView webView, String message, MCareMessageProcessor processor) {

        this.activity = activity;
        this.webView = webView;
        this.message = message;

        // Used as the prefix of every error Toast shown by this class.
        appName = activity.getString(StringRes.APP_NAME);

        this.processor = processor;

        helper = new WebActionHandler(this.activity, this.webView, this.processor);
    }

    /**
     * <pre>
     *  메시지 처리
     *
     *  {"code":"0000","result":{"callbackFn":"CALLBACK_FUNC_NAME", "orientation":"portrait"},"function":"screen","type":"command"}
     * </pre>
     */
    private void dispatchCommand(Message msg) {

        // Only COMMAND-type messages reach this switch. Cases that answer the page build a call
        // with StringUtil.buildJsCall from the callback name in the message and load it into the
        // WebView.
        LogUtil.debug(getClass(), "##### MESSAGE PROCESS : " + msg.toString());

        // 메시지 처리
        switch (msg.getFunction()) {
            case BROWSING:
                processor.browsing(msg);
                break;
            case SYSTEM_BROWSING:
                String browsingUrl = AppConfig.ParamKey.BROWSING_URL.toString();
                // The URL parameter has to be present, since trim() is applied to the value
                // directly.
                String urlString = msg.getValues().get(browsingUrl).trim();
                Intent intent = IntentUtil.newViewUrlIntent(urlString);
                // Adding CATEGORY_BROWSABLE and clearing any component and selector leaves the
                // intent to be resolved by action, data and category alone, so only apps that
                // accept browsable links can handle it.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                activity.startActivity(intent);
                break;
            case POPUP:
                processor.popup(msg);
                break;
            case CLOSE_POPUP:
                processor.closePopup(msg);
                break;
            case CLOSE_AND_CALLBACK:
                processor.processCloseAndCallback(msg);
                break;
            case TOKEN:

                // The UUID is saved first so that store.getDeviceUuid() below returns the value
                // just computed.
                PreferenceStore store = PreferenceStore.getInstance(activity);
                store.saveDeviceUuid(AppVersionUtil.getUuid(activity.getApplicationContext()));

                String registrationToken = store.getDeviceToken();

                // A blank token is replaced by a fixed marker string, so the page still receives a
                // value in the token position.
                if(StringUtil.isBlank(registrationToken)) {
                    registrationToken = "NOT_ALLOWED_DEVICE_TOKEN_BY_USER";
                }

                Map<String, String> params = msg.getValues();

                // APPSTORE unless AppConfig reports an in-house build, in which case INHOUSE is
                // sent.
                String storeType = AppConfig.StoreType.APPSTORE.getValue();

                if(AppConfig.isInhouse()) storeType = AppConfig.StoreType.INHOUSE.getValue();

                // The page's function receives its arguments by position: token, store type, the
                // subclass device id, device UUID, package name and the literal platform name.
                String result = StringUtil.buildJsCall(params.get(AppConfig.ParamKey.CALLBACK_FN.toString())
                                                        , registrationToken
                                                        , storeType
                                                        , processor.getDeviceId()
                                                        , store.getDeviceUuid()
                                                        , activity.getPackageName()
                                                        , "ANDROID");

                // Runs only for packages whose name contains lc365 and only when the callback is
                // named loginPushToken. For example, package x.lc365.app with callbackFn
                // loginPushToken calls onLoginPushToken, then loadUrl, then onTokenLoaded.
                if(activity.getPackageName().contains("lc365") && "loginPushToken".equals(params.get(AppConfig.ParamKey.CALLBACK_FN.toString()))){
                    processor.onLoginPushToken();
                }

                LogUtil.debug(getClass(), result);
                webView.loadUrl(result);

                // 서브클래스의 별도 설정
                processor.onTokenLoaded(params);
                break;
            case SCREEN:
                String orientation = msg.getValues().get(AppConfig.ParamKey.ORIENTATION.toString());
                // Only the exact value portrait selects portrait; any other value, including a
                // missing one, selects landscape.
                if ("portrait".equals(orientation)) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            case CERTIFICATION_RESULT:
                processor.certificationResult(msg);
                break;
            case ACTION:
                /**
                 * web에서 DB접근이 필요한 경우
                 * {"type":"action","action":"ACTION_READ","params":{"requestToken":"REQUEST_TOKEN","pId":"PATIENT_ID","cipherKey":"CIPHER_KEY","field":"PHONE_NUMBER"}}
                 */
                ActionMessage actionMessage = (ActionMessage) msg;
                // The cast above requires the parser to produce an ActionMessage for this
                // function; otherwise a ClassCastException propagates out of run().
                String actionName = actionMessage.getActionName();
                String pId = actionMessage.getValues().get("pId");
                String cipherKey = actionMessage.getValues().get("cipherKey");

                LogUtil.debug(getClass(), "pId=" + pId);

                JSONObject actionResult;

                // Both pId and cipherKey are required. If either is blank, the helper is not
                // called and the page gets a failure result carrying the auth-required text.
                if (StringUtil.isBlank(pId) || StringUtil.isBlank(cipherKey)) {

                    // 로그인 정보가 없는 상태
                    actionResult = JsonResponse.buildMessageResult(Boolean.FALSE, activity.getString(StringRes.AUTH_REQUIRED_MESSAGE));

                } else {

                    // DB 처리 메소드 호출
                    actionResult = helper.invokeDbAction(actionMessage);
                }

                // The callback is loaded in either branch, with the result JSON as its single
                // argument.
                String actionCallback = StringUtil.buildJsCall(actionMessage.getCallbackFn(), actionResult.toString());
                webView.loadUrl(actionCallback);
                break;
            case ALARM:
                /**
                 * web에서 ALARM 접근이 필요한 경우
                 */
                AlarmMessage alarmMessage = (AlarmMessage) msg;
                // Uses the same rule as ACTION, but with the AlarmMessage getters and the helper's
                // invokeDbMethod instead of invokeDbAction.
                String alarmPid = alarmMessage.getPId();
                String alarmCipherKey = alarmMessage.getCipherKey();

                LogUtil.debug(getClass(), "pId=" + alarmPid);

                JSONObject alarmResult;

                if (StringUtil.isBlank(alarmPid) || StringUtil.isBlank(alarmCipherKey)) {

                    // 로그인 정보가 없는 상태
                    alarmResult = JsonResponse.buildMessageResult(Boolean.FALSE, activity.getString(StringRes.AUTH_REQUIRED_MESSAGE));

                } else {

                    alarmResult = helper.invokeDbMethod(alarmMessage);
                }

                String alarmCallback = StringUtil.buildJsCall(alarmMessage.getCallbackFn(), alarmResult.toString());
                webView.loadUrl(alarmCallback);
                break;
            case OPEN_MAP:
                processor.openMap(msg);
                break;
            case GET_RECENT_MESSAGE:
                // RecentMessage 전달
                CommandMessage recentMessage = (CommandMessage) msg;

                String patientId = recentMessage.getValues().get(AppConfig.ParamKey.P_ID.toString());

                LogUtil.debug(getClass(), "GET_RECENT_MESSAGE, pId = " + patientId);

                String lastLoginMessage = PreferenceStore.getInstance(this.activity.getApplicationContext()).getRecentMessage(patientId);

                // A missing stored message becomes an empty string, so the page always gets a
                // success result carrying a string.
                if (StringUtil.isBlank(lastLoginMessage)) lastLoginMessage = "";

                JSONObject recentValue = JsonResponse.buildMessageResult(Boolean.TRUE, lastLoginMessage);

                String recentApp = recentMessage.getValues().get(AppConfig.ParamKey.CALLBACK_FN.toString());

                String recentCallback = StringUtil.buildJsCall(recentApp, recentValue.toString());
                webView.loadUrl(recentCallback);
                break;
            case SET_RECENT_DOMAIN:
                // 웹에서 전달한 domain 을 저장한다.

                CommandMessage commandMessage = (CommandMessage) msg;

                // This local named message shadows the field of the same name; it holds the domain
                // taken from the browsing URL parameter.
                String message = commandMessage.getValues().get(AppConfig.ParamKey.BROWSING_URL.toString());
                String callbackFn = commandMessage.getValues().get(AppConfig.ParamKey.CALLBACK_FN.toString());

                PreferenceStore preferenceStore = PreferenceStore.getInstance(this.activity.getApplicationContext());

                LogUtil.debug(getClass(), "SET_RECENT_DOAMIN, domain = " + message);

                String resultMessage;
                // Saving to PreferenceStore happens before the subclass hook. An exception from
                // either step, or from building the JSON, swaps in the fixed failure text, and the
                // page is called back in both cases.
                try {
                    preferenceStore.saveRecentDomain(message);
                    processor.saveRecentDomain(message);

                    JSONObject json = new JSONObject();
                    // success is sent as the string true, matching the string false in the failure
                    // text.
                    json.put("success", "true");

                    resultMessage = json.toString();
                } catch (Exception e) {
                    resultMessage = "{\"success\" : \"false\"}";
                }

                LogUtil.debug(getClass(), "결과 : " + resultMessage);

                String jsCall = StringUtil.buildJsCall(callbackFn, resultMessage);
                webView.loadUrl(jsCall);
                break;
            case IS_INHOSPITAL:
                // 방문 확인
                processor.isInHospital(msg);
                break;
            case ADDEVENT:
                // 진료예약 캘린더 연동
                helper.openAppointmentReminder(msg);
                break;
            case POPUP_BROWSING:
                processor.popupBrowsing(msg);
                break;
            case POPUP_PAY_BROWSING:
                processor.popupPayBrowsing(msg);
                break;
            case VERSION:
                // app version 전달
                helper.sendAppVersion(msg);
                break;
            case VERSION2:
                // app version 전달
                helper.sendAppInfo(msg);
                break;
            case PAYMENT:
                PaymentMessage payMessage = (PaymentMessage) msg;
                // Only MANAGEMENT and CERTIFICATION are routed; any other payment type is logged
                // and dropped with no callback to the page.
                AppConfig.PaymentType paymentType = AppConfig.PaymentType.fromValue(payMessage.getActionName());

                switch (paymentType) {
                    case MANAGEMENT:
                        //결제내역 조회 화면 오픈
                        processor.payManagement(payMessage);
                        break;
                    case CERTIFICATION:
                        //결제 인증 요청
                        processor.payCertification(payMessage);
                        break;
                    default:
                        LogUtil.error(MCareMessageProcessor.class, "메시지 구조 오류. 무시");
                        break;
                }
                break;
            case APP_CHECK:
                processor.appCheck(msg);
                break;
            case APP_INSTALL:
                processor.appInstall(msg);
                break;
            case TEXT_DATASHARE:
                // 간편 공유 기능 지원
                String data = ((CommandMessage) msg).getValues().get(AppConfig.ParamKey.DATA.toString());

                Intent shareIntent = IntentUtil.newShareTextIntent(data);
                // Nothing starts when no share intent is built; otherwise the intent is wrapped in
                // a chooser whose title comes from resources.
                if (shareIntent != null) {
                    Intent chooser = Intent.createChooser(shareIntent, activity.getString(StringRes.SHARE_CHOOSER_TITLE));
                    activity.startActivity(chooser);
                }
                break;
            case SHADOWUSER:
                processor.shadowUser(msg);
                break;
            case REAUTH:
                processor.reauth(msg);
                break;
            case FIDO:
                processor.fido(msg);
                break;
            case LOGIN:
                processor.login(msg);
                break;
            case LOGOUT:
                processor.logout(msg);
                break;
            case EXIT:
                PreferenceStore exitPreferences = PreferenceStore.getInstance(this.activity.getApplicationContext());
                // The stored device token is set to null before the subclass exit hook runs.
                exitPreferences.saveDeviceToken(null);
                processor.exit(msg);
                break;
            case ADD_ICAL:
                // 일반 캘린더 연동
                helper.addCalendarEvent(msg);
                break;
            case PARKING:
                // 주차 인증
                processor.parking(msg);
                break;
            case OPEN_APP:
                // APP 연동
                processor.openApp(msg);
                break;
            case GET_PHONENUMBER:
                // 핸드폰 번호 가져오기
                processor.getPhoneNumber(msg);
                break;
            case SEND_INFOMATION:
                processor.sendInformation(msg);
                break;
            case POPUP_HTML:
                processor.popupHtml(msg);
                break;
            case SET_WIFI_STATE:
                // Wi-Fi 상태 설정
                processor.setWifiState(msg);
                break;
            case GET_WIFI_STATE:
                // Wi-Fi 상태 가져오기
                processor.getWifiState(msg);
                break;
            case PRESCRIPTION:
                // 처방전
                processor.prescription(msg);
                break;
            case HEALTH_SCREENING:
                // 건강검진
                processor.healthScreening(msg);
                break;
            case SNS_LOGIN:
                // SNS 로그인
                processor.snsLogin(msg);
                break;
            case SNS_LOGIN_USER_INFO:
                // SNS 로그인 사용자 정보
                helper.handleSnsType(msg);
                break;
            case SNS_LOGOUT:
                // SNS 로그아웃
                processor.snsLogout(msg);
                break;
            case SNS_DISCONNECT:
                // SNS 연결 해제
                processor.snsDisconnect(msg);
                break;
            case KAKAO_SIGNUP:
                processor.kakaoSignup(msg);
                break;
            case SET_BRIGHTNESS:
                helper.setScreenBrightness(msg);
                break;
            case CHANGE_BIO_TYPES:
                helper.updateBioSwitch(msg);
                break;
            case OPEN_OS_SETTINGS:
                helper.openSecuritySettings(msg);
                break;
            case CURRENT_AREA:
                // 현재 위치 반환
                processor.currentArea(msg);
                break;
            case READ_STEP_COUNT:
                processor.readStepCount(msg);
                break;
            case SHOW_CHATBOT_BUTTON:
                // Boolean.valueOf yields true only for the text true, in any letter case; a
                // missing or other value gives false.
                processor.showChatbotButton(Boolean.valueOf(msg.getValues().get(AppConfig.ParamKey.SHOW_CHATBOT_BUTTON.toString())));
                break;
            case CLOVA_SPEECH_RECOGNITION_RESULT:
                // Accepted with no action, so this function does not fall into the default
                // branch's error Toast.
                break;
            case CLOVA_SPEECH_SYNTHESIS:
                processor.clovaSpeechSynthesis(msg);
                break;
            case STORE_HOSPITAL_CODE:
                processor.storeHospitalCode(msg);
                break;
            case REMOVE_HOSPITAL_CODE:
                // This hook takes no message; nothing from the payload is passed on.
                processor.removeHospitalCode();
                break;
            case DELETE_COOKIES:
                processor.deleteCookies(msg);
                break;
            case REQUEST_GPS_LOCATION:
                processor.requestGpsLocation(msg);
                break;
            case FILE_DOWN_AND_SEND_FAX:
                processor.fileDownAndSendFax(msg);
                break;
            case FILE_DOWN_AND_SHARE:
                processor.fileDownAndShare(msg);
                break;
            case I_BOT_CHAT_SDK:
                processor.startIBotChat(msg);
                break;
            case HEALTH_DB_CHECK:
                processor.healthDbCheck(msg);
                break;
            case OPEN_APP_PUSH_SETTINGS:
                processor.openAppPushSettings(msg);
                break;
            case CHECK_FIDO_REGISTER_STATUS:
                processor.checkFidoRegisterStatus(msg);
                break;
            case AUTHENTICATION_FIDO_USER:
                processor.authenticateFidoUser(msg);
                break;
            case REGISTER_FIDO_USER:
                processor.registerFidoUser(msg);
                break;
            case DEREGISTER_FIDO_USER:
                processor.deregisterFidoUser(msg);
                break;
            default:
                LogUtil.error(getClass(), "invalid function type : " + msg.getFunction());
                // The Toast shows the app name followed by the unknown function in parentheses.
                Toast.makeText(activity, appName + " (" + msg.getFunction() + ")", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * 타입 처리 중 오류 발생 시 처리
     */
    private void handleError(Message message) {

        // Logs the message values and shows a short Toast with the app name and the message type.
        LogUtil.error(getClass(), "##### TYPE ERROR : " + message.getValues().toString());
        Toast.makeText(activity, appName + "(" + message.getType() + ")", Toast.LENGTH_SHORT).show();
    }

    /**
     * 메시지 처리
     */
    public void processMessage() {

        // Parsing happens here rather than in the constructor, so a malformed string is only
        // reported when the processor runs.
        Message message;
        try {

            message = new MessageParser().parse(this.message);

        } catch (JSONException e) {

            // On a parse failure the raw string is logged with the exception, a long Toast shows
            // the parse-error text and nothing is dispatched.
            LogUtil.errorWithThrowable(getClass(), this.message, e);
            Toast.makeText(activity, appName + "\n" + activity.getString(StringRes.PARSE_ERROR), Toast.LENGTH_LONG).show();
            return;
        }

        // Only ERROR and COMMAND types are acted on; any other type is logged and shown as a Toast
        // with just the app name.
        switch (message.getType()) {

            case ERROR:
                handleError(message);
                break;

            case COMMAND:
                dispatchCommand(message);
                break;

            default:
                LogUtil.error(getClass(), "invalid message type : " + message.getType());
                Toast.makeText(activity, appName, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
