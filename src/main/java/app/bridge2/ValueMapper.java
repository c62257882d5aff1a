/*
 * Decides, for each function type, which value-object keys are read and how strictly, by
 * delegating to one of ParamExtractor's three methods. Types routed to extractRequired make
 * parsing fail with a JSONException when any listed key is missing or blank. extractIfPresent
 * types keep only the keys that exist, and extractOptional types fill absent keys with a
 * placeholder. Keys not listed for a type are dropped. Function types without a case get null,
 * which MessageParser turns into an empty map.
 */
package app.bridge2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.LogUtil;

import app.config.AppConfig.FunctionType;
import app.config.AppConfig.ParamKey;

public class ValueMapper {

    /**
     * Public and non-final, so code outside the class can replace it; each ValueMapper creates its
     * own.
     */
    public ParamExtractor paramExtractor = new ParamExtractor();

    /**
     * The returned map is keyed by ParamKey strings, so lookups such as
     * valueMap.get(ParamKey.ACTION_NAME.toString()) in CommandBuilder find the entries. fn must be
     * non-null, because switching on a null enum throws NullPointerException; MessageParser checks
     * this before calling.
     */
    public Map<String, String> buildValueMap(FunctionType fn, JSONObject value) throws JSONException {

        switch (fn) {

            /* 기본 */
            case BROWSING:
            // BROWSING, SYSTEM_BROWSING and CERTIFICATION_RESULT share one rule: the URL must be
            // present and non-blank.
            case SYSTEM_BROWSING:
            case CERTIFICATION_RESULT:
                return paramExtractor.extractRequired(value,
                        ParamKey.BROWSING_URL.toString());

            // Every POPUP key is optional, so a popup with no URL passes here and yields a map
            // without one.
            case POPUP:
                return paramExtractor.extractIfPresent(value,
                        ParamKey.BROWSING_URL.toString(),
                        ParamKey.METHOD.toString(),
                        ParamKey.PARAMETERS.toString(),
                        ParamKey.NAVIGATION_COLOR.toString());

            // Both close variants accept a value object with neither callback key, which gives an
            // empty map.
            case CLOSE_POPUP:
            case CLOSE_AND_CALLBACK:
                return paramExtractor.extractIfPresent(value,
                        ParamKey.CALLBACK_FN.toString(),
                        ParamKey.CALLBACK_ARGS.toString());

            // All three keys must be non-blank; for example, a missing patient name fails the
            // message even when the callback is set.
            case TOKEN:
                return paramExtractor.extractRequired(value,
                        ParamKey.CALLBACK_FN.toString(),
                        ParamKey.PATIENT_ID.toString(),
                        ParamKey.PATIENT_NAME.toString());

            case SCREEN:
                return paramExtractor.extractRequired(value,
                        ParamKey.ORIENTATION.toString());

            // Requiring ACTION_NAME here is what gives CommandBuilder.buildAction a non-blank
            // action name for its enum lookup.
            case ACTION:
                return paramExtractor.extractRequired(value,
                        ParamKey.ACTION_NAME.toString(),
                        ParamKey.CALLBACK_FN.toString());

            // Every ALARM key is optional, so buildAlarm may receive null dates, count, id and
            // cipher key. Without ACTION_NAME, no insertAlarm payload is read.
            case ALARM:
                return paramExtractor.extractIfPresent(value,
                        ParamKey.ACTION_NAME.toString(),
                        ParamKey.CALLBACK_FN.toString(),
                        ParamKey.START_DATE.toString(),
                        ParamKey.END_DATE.toString(),
                        ParamKey.ALARM_COUNT.toString(),
                        ParamKey.P_ID.toString(),
                        ParamKey.CIPHER_KEY.toString());

            case GET_RECENT_MESSAGE:
                return paramExtractor.extractRequired(value,
                        ParamKey.CALLBACK_FN.toString(),
                        ParamKey.P_ID.toString());

            case OPEN_MAP:
                return paramExtractor.extractIfPresent(value,
                        ParamKey.MAP_TITLE.toString(),
                        ParamKey.MAP_DEPARTURE.toString(),
                        ParamKey.MAP_DESTINATION.toString());

            // These seven types need only a callback name, and it must be non-blank.
            case IS_INHOSPITAL:
            case VERSION:
            case VERSION2:
            case PARKING:
            case GET_WIFI_STATE:
            case CURRENT_AREA:
            case REQUEST_GPS_LOCATION:
                return paramExtractor.extractRequired(value,
                        ParamKey.CALLBACK_FN.toString());

            // Both types need a non-blank data string and nothing else.
            case SPEAKOUT:
            case TEXT_DATASHARE:
                return paramExtractor.extractRequired(value,
                        ParamKey.DATA.toString());

            // All four event fields are required; a missing one fails the whole message.
            case ADDEVENT:
                return paramExtractor.extractRequired(value,
                        ParamKey.DATETIME.toString(),
                        ParamKey.DOCTOR_NAME.toString(),
                        ParamKey.DEPT_NAME.toString(),
                        ParamKey.HOSPITAL_NAME.toString());

            case SET_RECENT_DOMAIN:
                return paramExtractor.extractRequired(value,
                        ParamKey.BROWSING_URL.toString(),
                        ParamKey.CALLBACK_FN.toString());

            /* 팝업 브라우징 */
            case POPUP_BROWSING:
            // Both popup browsing types read the same optional keys and are treated identically
            // here.
            case POPUP_PAY_BROWSING:
                return paramExtractor.extractIfPresent(value,
                        ParamKey.TITLE.toString(),
                        ParamKey.BROWSING_URL.toString(),
                        ParamKey.METHOD.toString(),
                        ParamKey.PARAMETERS.toString());

            /* 컴포넌트 관련 */
            case PAYMENT:
                // All PAYMENT keys are optional. A missing payment type reaches
                // PaymentMethod.fromValue as null.
                return paramExtractor.extractIfPresent(value,
                        ParamKey.ACTION_NAME.toString(),
                        ParamKey.CALLBACK_FN.toString(),
                        ParamKey.PAYMENT_TYPE.toString());

            /* 커스텀 메시지 */
            case APP_CHECK:
                // Unlike APP_INSTALL below, an app check also requires a callback name.
                return paramExtractor.extractRequired(value,
                        ParamKey.TARGET.toString(),
                        ParamKey.CALLBACK_FN.toString());

            case APP_INSTALL:
                return paramExtractor.extractRequired(value,
                        ParamKey.TARGET.toString());

            // SHADOWUSER reads its target, callback and external id only if present, while REAUTH
            // and FIDO below require them.
            case SHADOWUSER:
                return paramExtractor.extractIfPresent(value,
                        ParamKey.TARGET.toString(),
                        ParamKey.CALLBACK_FN.toString(),
                        ParamKey.EXTERNAL_ID.toString());

            case REAUTH:
                return paramExtractor.extractRequired(value,
                        ParamKey.TARGET.toString(),
                        ParamKey.AUTHENTICATOR.toString(),
                        ParamKey.CALLBACK_FN.toString(),
                        ParamKey.EXTERNAL_ID.toString());

            case FIDO:
                return paramExtractor.extractRequired(value,
                        ParamKey.TARGET.toString(),
                        ParamKey.CALLBACK_FN.toString(),
                        ParamKey.EXTERNAL_ID.toString());

            case LOGIN:
                return paramExtractor.extractRequired(value,
                        ParamKey.TARGET.toString(),
                        ParamKey.CALLBACK_FN.toString());

            // These three types take an optional callback, so an empty value object is accepted.
            case LOGOUT:
            case GET_PHONENUMBER:
            case DELETE_COOKIES:
                return paramExtractor.extractIfPresent(value,
                        ParamKey.CALLBACK_FN.toString());

            // Calendar fields are optional, so an entry with no start or end still parses.
            case ADD_ICAL:
                return paramExtractor.extractIfPresent(value,
                        ParamKey.SUMMARY.toString(),
                        ParamKey.DTSTART.toString(),
                        ParamKey.DTEND.toString(),
                        ParamKey.LOCATION.toString(),
                        ParamKey.DESCRIPTION.toString());

            case OPEN_APP:
                return paramExtractor.extractIfPresent(value,
                        ParamKey.TARGET.toString(),
                        ParamKey.CALLBACK_ARGS.toString());

            case SEND_INFOMATION:
                return paramExtractor.extractRequired(value,
                        ParamKey.PATIENT_ID.toString());

            case POPUP_HTML:
                return paramExtractor.extractRequired(value,
                        ParamKey.HTML_STRING.toString());

            case SET_WIFI_STATE:
                return paramExtractor.extractRequired(value,
                        ParamKey.CALLBACK_FN.toString(),
                        ParamKey.WIFI_DISABLE.toString());

            // Every prescription field is optional and kept as a string.
            case PRESCRIPTION:
                return paramExtractor.extractIfPresent(value,
                        ParamKey.PRES_DATA.toString(),
                        ParamKey.PRES_HEADER.toString(),
                        ParamKey.PRES_VERSION.toString(),
                        ParamKey.PARTNER_DIV.toString(),
                        ParamKey.PARTNER_CODE.toString(),
                        ParamKey.PRES_IS_SELF.toString(),
                        ParamKey.PRES_COUNT.toString());

            // 헬스 스크리닝, callbackFn 파라미터 없을 수 있음
            case HEALTH_SCREENING:

                // Only the five listed keys are copied, each required non-blank, so a callback key
                // sent with the request is not carried into the map.
                return paramExtractor.extractRequired(value,
                        ParamKey.HEALTH_SCREENING_PARTNER.toString(),
                        ParamKey.HEALTH_SCREENING_NAME.toString(),
                        ParamKey.HEALTH_SCREENING_BIRTHDAY.toString(),
                        ParamKey.HEALTH_SCREENING_PHONE.toString(),
                        ParamKey.HEALTH_SCREENING_VERSION.toString());

            /* SNS 관련 컴포넌트 */

            // SNS 로그인
            case SNS_LOGIN:
                // The four SNS cases read the same two required keys; only the function type
                // distinguishes them.
                return paramExtractor.extractRequired(value,
                        ParamKey.SNS_TYPE.toString(),
                        ParamKey.CALLBACK_FN.toString());

            // SNS 로그인 사용자 정보 요청
            case SNS_LOGIN_USER_INFO:
                return paramExtractor.extractRequired(value,
                        ParamKey.SNS_TYPE.toString(),
                        ParamKey.CALLBACK_FN.toString());

            // SNS 로그아웃
            case SNS_LOGOUT:
                return paramExtractor.extractRequired(value,
                        ParamKey.SNS_TYPE.toString(),
                        ParamKey.CALLBACK_FN.toString());

            // SNS 회원탈퇴
            case SNS_DISCONNECT:
                return paramExtractor.extractRequired(value,
                        ParamKey.SNS_TYPE.toString(),
                        ParamKey.CALLBACK_FN.toString());

            // 카카오 가입
            case KAKAO_SIGNUP:
                // Returns an empty map without reading value, so any keys that were sent are
                // discarded.
                return new HashMap<>();

            /* 화면 밝기 */
            case SET_BRIGHTNESS:
                return paramExtractor.extractRequired(value,
                        ParamKey.VIEW_BRIGHTNESS.toString(),
                        ParamKey.VIEW_RESTORE.toString());

            case NEXSIGN_FIDO:
                // The NEXSIGN_FIDO, bio-type and OS-settings cases use extractOptional. Every
                // listed key ends up in the map, with absent or empty ones set to the "isEmpty"
                // placeholder, and read errors are logged rather than thrown.
                return paramExtractor.extractOptional(value, ParamKey.TARGET.toString(),
                        ParamKey.FIDO_TYPE.toString(), ParamKey.FIDO_ID.toString(), ParamKey.CALLBACK_FN.toString());
            // 바이오 타입
            case AVAILABLE_BIO_TYPES:
            case AUTHENTICATORS:
                // Example: a value object with only FIDO_ID yields that id plus the callback key
                // mapped to "isEmpty".
                return paramExtractor.extractOptional(value, ParamKey.FIDO_ID.toString(), ParamKey.CALLBACK_FN.toString());
            case CHANGE_BIO_TYPES:
                return paramExtractor.extractOptional(value,
                        ParamKey.FIDO_ID.toString(),
                        ParamKey.BIO_TYPE_ENABLE.toString(),
                        ParamKey.BIO_TYPE_DISABLE.toString(),
                        ParamKey.CALLBACK_FN.toString());

            case OPEN_OS_SETTINGS:
            case FIDO_AUTHENTICATION:
                return paramExtractor.extractOptional(value, ParamKey.CALLBACK_FN.toString());

            case READ_STEP_COUNT:
                // All five step-count keys, including CONNECT, must be non-blank.
                return paramExtractor.extractRequired(value,
                        ParamKey.PATIENT_ID.toString(),
                        ParamKey.DTSTART.toString(),
                        ParamKey.DTEND.toString(),
                        ParamKey.CONNECT.toString(),
                        ParamKey.CALLBACK_FN.toString());

            /* 챗봇 설정값 컨트롤 */
            case SHOW_CHATBOT_BUTTON:
                return paramExtractor.extractRequired(value, ParamKey.SHOW_CHATBOT_BUTTON.toString());

            case OPEN_APP_PUSH_SETTINGS:
                // Unlike OPEN_OS_SETTINGS, a missing callback is left out rather than filled with
                // the placeholder.
                return paramExtractor.extractIfPresent(value, ParamKey.CALLBACK_FN.toString());

            case STORE_HOSPITAL_CODE:
                return paramExtractor.extractRequired(value, ParamKey.HOSPITAL_CD.toString());

            /* 네이버 클로바 음성 합성 */
            case CLOVA_SPEECH_SYNTHESIS:
                // All four speech settings are required.
                return paramExtractor.extractRequired(value,
                        ParamKey.SPEECH_TEXT.toString(),
                        ParamKey.SPEAKER_KINDS.toString(),
                        ParamKey.SPEECH_SPEED.toString(),
                        ParamKey.SPEECH_STOP_FLAG.toString());
            /* FAX 전송 */
            case FILE_DOWN_AND_SEND_FAX:
                // Every fax field is optional, so a request without a destination number or file
                // path still produces a message.
                return paramExtractor.extractIfPresent(value,
                        ParamKey.FAX_PROVIDER.toString(),
                        ParamKey.FILE_PATH.toString(),
                        ParamKey.FILE_NAME.toString(),
                        ParamKey.TO_NUMBER.toString(),
                        ParamKey.CUSTOMER_CODE.toString(),
                        ParamKey.NOT_SHOW_AD.toString(),
                        ParamKey.NOT_STORE_AFTER_SENT.toString());
            /* 파일 다운로드 후 공유하기 */
            case FILE_DOWN_AND_SHARE:
                // Sharing requires path, name and FILE_POU, in contrast to the optional fax fields
                // above.
                return paramExtractor.extractRequired(value,
                        ParamKey.FILE_PATH.toString(),
                        ParamKey.FILE_NAME.toString(),
                        ParamKey.FILE_POU.toString());

            case HEALTH_DB_CHECK:
                return paramExtractor.extractRequired(value,
                        ParamKey.LEMON_ID.toString(),
                        ParamKey.P_ID.toString(),
                        ParamKey.CIPHER_KEY.toString(),
                        ParamKey.CALLBACK_FN.toString());

            /* 개별 FIDO */
            case CHECK_FIDO_REGISTER_STATUS:
                // This case and the three after it fail on any missing or blank key.
                return paramExtractor.extractRequired(value,
                        ParamKey.FIDO_HOSPITAL_CODE.toString(),
                        ParamKey.FIDO_USER_ID.toString(),
                        ParamKey.CALLBACK_FN.toString());
            case AUTHENTICATION_FIDO_USER:
                return paramExtractor.extractRequired(value,
                        ParamKey.FIDO_ID.toString(),
                        ParamKey.FIDO_TID.toString(),
                        ParamKey.CALLBACK_FN.toString());
            case REGISTER_FIDO_USER:
                return paramExtractor.extractRequired(value,
                        ParamKey.FIDO_ID.toString(),
                        ParamKey.FIDO_ISSUE_CODE.toString(),
                        ParamKey.CALLBACK_FN.toString());
            case DEREGISTER_FIDO_USER:
                return paramExtractor.extractRequired(value,
                        ParamKey.FIDO_ID.toString(),
                        ParamKey.CALLBACK_FN.toString());

            /* 파라미터가 필요 없는 경우 */
            default:
                // The null return is logged at debug level; MessageParser replaces it with an
                // empty map, so the command still goes out without parameters.
                String functionName = String.valueOf(fn);
                LogUtil.debug(MessageParser.class,"메시지 파라미터 없음. function=" + functionName);
                return null;
        }
    }
}
