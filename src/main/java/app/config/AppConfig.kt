package app.config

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

        @JvmStatic
        fun isLogEnabled(): Boolean = false
    }

    enum class ParamKey(private val key: String) {
        BROWSING_URL("url"), METHOD("method"), PARAMETERS("parameters"), TITLE("title"), NAVIGATION_COLOR("navigationColor");

        override fun toString(): String = key
    }

    enum class MessageType

    enum class FunctionType
}
