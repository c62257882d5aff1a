package app.config

import app.base.ConfigValue
import server.ServerConfig

class AppConfig {
    companion object {
        val commonUiHost = "https://common-ui.service.example"

        val commonApiUrl = "https://common-api.service.example"

        val adminUiUrl = "https://admin-ui.service.example"

        val authUrl = "https://auth.service.example"

        @JvmField
        var commonUiUrl = "https://common-ui.service.example"

        @JvmField
        val noticeUrl = "https://notice.service.example/"

        @JvmField
        val adminApiUrl = "https://admin-api.service.example"

        @JvmField
        var mobileUiUrl = commonUiHost + "/mobile-ui"

        /** Start of the SSL error report that BrowserWebViewClient logs. */
        @JvmField
        val sslErrorMessage = "SSL ERROR\n"

        /** This build is the store build: INHOUSE only for in-house distribution. */
        private val storeType = StoreType.APPSTORE

        private var debugMode = false
        private var logLevel = 0
        private var senderId = ""
        private var themes: Map<String, ConfigValue?> = emptyMap()

        /** Colours of the current hospital, set from its theme colour. */
        @JvmField
        val theme = Theme()

        /** Holder of the URLs built on the web app's address (PushMessageReceiver). */
        val instance = AppConfig()

        /** The page the web screen opens when none is stored: the web app's index. */
        val startUrl: String
            get() = ServerConfig.getStartUrl()

        @JvmStatic
        fun setDebugMode(debug: Boolean) {
            debugMode = debug
        }

        @JvmStatic
        fun isDebug(): Boolean = debugMode

        @JvmStatic
        fun setLogLevel(level: Int) {
            logLevel = level
        }

        /** LogUtil writes nothing unless this is true (debug builds). */
        @JvmStatic
        fun isLogEnabled(): Boolean = debugMode

        @JvmStatic
        fun setSenderId(id: String) {
            senderId = id
        }

        /** Points the web app's address (and every URL built on it) at [url]. */
        @JvmStatic
        fun setUiUrl(url: String) {
            mobileUiUrl = url
        }

        @JvmStatic
        fun setThemes(map: Map<String, ConfigValue?>) {
            themes = map
        }

        /** The theme of each hospital code, as set by [setThemes]. */
        @JvmStatic
        fun getThemes(): Map<String, ConfigValue?> = themes

        @JvmStatic
        fun setThemeColor(color: Int) {
            theme.buttonColor = color
        }

        @JvmStatic
        fun isInhouse(): Boolean = storeType == StoreType.INHOUSE

        /** Shown after the version in debug builds. */
        @JvmStatic
        fun getDebugLabel(): String = "DEBUG"

        /** Schema version of the health database; 3 added the alarm table. */
        @JvmStatic
        fun getDbVersion(): Int = 3
    }

    /** The web app's page for a hospital: this prefix, the hospital code, then "?nameKey=". */
    fun getPushUrl(): String = ServerConfig.getUrlPrefix()

    fun getDefaultUrl(): String = startUrl

    class Theme {
        var buttonColor: Int = 0
    }

    /**
     * Keys of the bridge messages and intent extras; toString() is the key on the wire.
     */
    enum class ParamKey(private val key: String? = null) {
        ACTION_NAME, ALARM_COUNT, AUTHENTICATOR, BIO_TYPE_DISABLE, BIO_TYPE_ENABLE, BROWSING_URL("url"),
        CALLBACK_ARGS, CALLBACK_FN, CIPHER_KEY, CONNECT, CUSTOMER_CODE, DATA, DATETIME, DEPT_NAME,
        DESCRIPTION, DEVICE_ID, DOCTOR_NAME, DTEND, DTSTART, END_DATE, ERROR_MSG, EXTERNAL_ID, FAX_PROVIDER,
        FIDO_HOSPITAL_CODE, FIDO_ID, FIDO_ISSUE_CODE, FIDO_TID, FIDO_TYPE, FIDO_USER_ID, FILE_NAME, FILE_PATH,
        FILE_POU, HEALTH_SCREENING_BIRTHDAY, HEALTH_SCREENING_NAME, HEALTH_SCREENING_PARTNER,
        HEALTH_SCREENING_PHONE, HEALTH_SCREENING_VERSION, HOSPITAL_CD, HOSPITAL_NAME, HTML_STRING, KON_COLOR,
        KON_PARTNER_CD, LEMON_ID, LOCATION, MAP_DEPARTURE, MAP_DESTINATION, MAP_TITLE, METHOD, NAVIGATION_COLOR,
        NOT_SHOW_AD, NOT_STORE_AFTER_SENT, ORIENTATION, PARAMETERS, PARTNER_CODE, PARTNER_DIV, PATIENT_ID,
        PATIENT_NAME, PAY_PRICE, PAYMENT_TYPE, PRES_COUNT, PRES_DATA, PRES_HEADER, PRES_IS_SELF, PRES_VERSION,
        P_ID, SHOW_CHATBOT_BUTTON, SNS_TYPE, SPEAKER_KINDS, SPEECH_SPEED, SPEECH_STOP_FLAG, SPEECH_TEXT,
        START_DATE, SUMMARY, TARGET, TAX_ID, TITLE, TO_NUMBER, VIEW_BRIGHTNESS, VIEW_RESTORE, WIFI_DISABLE;

        override fun toString(): String = key ?: camelName(name)
    }

    /** The "functionType" of a bridge command. */
    enum class FunctionType(private val wireName: String? = null) {
        ACTION, ADDEVENT, ADD_ICAL, ALARM, APP_CHECK, APP_INSTALL, AUTHENTICATION_FIDO_USER, AUTHENTICATORS,
        AVAILABLE_BIO_TYPES, BROWSING, CERTIFICATION_RESULT, CHANGE_BIO_TYPES, CHECK_FIDO_REGISTER_STATUS,
        CLOSE_AND_CALLBACK, CLOSE_POPUP, CLOVA_SPEECH_RECOGNITION_RESULT, CLOVA_SPEECH_SYNTHESIS, CURRENT_AREA,
        DELETE_COOKIES, DEREGISTER_FIDO_USER, EXIT, FIDO, FIDO_AUTHENTICATION, FILE_DOWN_AND_SEND_FAX,
        FILE_DOWN_AND_SHARE, GET_PHONENUMBER, GET_RECENT_MESSAGE, GET_WIFI_STATE, HEALTH_DB_CHECK,
        HEALTH_SCREENING, IS_INHOSPITAL, I_BOT_CHAT_SDK, KAKAO_SIGNUP, LOGIN, LOGOUT, NEXSIGN_FIDO, OPEN_APP,
        OPEN_APP_PUSH_SETTINGS, OPEN_MAP, OPEN_OS_SETTINGS, PARKING, PAYMENT, POPUP, POPUP_BROWSING, POPUP_HTML,
        POPUP_PAY_BROWSING("payPopUpBrowsing"), PRESCRIPTION, READ_STEP_COUNT, REAUTH, REGISTER_FIDO_USER,
        REMOVE_HOSPITAL_CODE, REQUEST_GPS_LOCATION, SCREEN, SEND_INFOMATION, SET_BRIGHTNESS, SET_RECENT_DOMAIN,
        SET_WIFI_STATE, SHADOWUSER, SHOW_CHATBOT_BUTTON, SNS_DISCONNECT, SNS_LOGIN, SNS_LOGIN_USER_INFO,
        SNS_LOGOUT, SPEAKOUT, STORE_HOSPITAL_CODE, SYSTEM_BROWSING, TEXT_DATASHARE, TOKEN, VERSION, VERSION2;

        val value: String
            get() = wireName ?: camelName(name)

        companion object {
            /** null for a name no command has. */
            @JvmStatic
            fun fromValue(value: String?): FunctionType? = values().firstOrNull { it.value.equals(value, ignoreCase = true) }
        }
    }

    /** The "type" of a bridge message (JsBridge compares it ignoring case). */
    enum class MessageType(val value: String) {
        COMMAND("command"), ERROR("error");

        companion object {
            @JvmStatic
            fun fromValue(value: String?): MessageType? = values().firstOrNull { it.value.equals(value, ignoreCase = true) }
        }
    }

    /** The action of a PAYMENT command. */
    enum class PaymentType(val value: String) {
        MANAGEMENT("management"), CERTIFICATION("certification");

        companion object {
            @JvmStatic
            fun fromValue(value: String?): PaymentType? = values().firstOrNull { it.value.equals(value, ignoreCase = true) }
        }
    }

    /** The means of payment of a PAYMENT command ("paymentType"). */
    enum class PaymentMethod(val value: String) {
        KON("kon");

        companion object {
            @JvmStatic
            fun fromValue(value: String?): PaymentMethod? = values().firstOrNull { it.value.equals(value, ignoreCase = true) }
        }
    }

    /**
     * Request codes of the screens started for a result; a popup answers with the same code as
     * its result code. 1005 is the web popup (opened by POPUP, POPUP_BROWSING, payPopUpBrowsing; it
     * answers CLOSE_POPUP and CERTIFICATION_RESULT with AFTER_EXTRA_AUTHPOPUP), 520 the
     * close-with-callback result, 7001 Vestigo.
     */
    enum class RequestCode(val code: Int) {
        AFTER_LOGIN(1001), AFTER_REAUTH(1002), AFTER_NICEAPPCARD(1003),
        GOOGLE_API_AVAILABILITY_USER_RESOLVABLE_ERROR_DIALOG(1004), AFTER_EXTRA_POPUP(1006),
        AFTER_EXTRA_AUTHPOPUP(1005), AFTER_EXTRA_CLOSE_CALLBACK(520), VESTIGO(7001);

        companion object {
            /** null for a code that none of these screens uses. */
            @JvmStatic
            fun fromValue(code: Int): RequestCode? = values().firstOrNull { it.code == code }
        }
    }

    /** How the app is distributed; sent as certType/deploymentType. */
    enum class StoreType(val value: String) {
        APPSTORE("APPSTORE"), INHOUSE("INHOUSE")
    }
}

/** The wire name of a constant: CALLBACK_FN -> callbackFn, P_ID -> pId. */
private fun camelName(name: String): String =
    name.lowercase().split('_').mapIndexed { i, s -> if (i == 0) s else s.replaceFirstChar { it.uppercase() } }.joinToString("")
