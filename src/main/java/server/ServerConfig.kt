package server

import api.ApiInterface
import app.api.ApiFactory
import app.config.AppConfig

/**
 * Every server URL the app uses, in one place. The defaults are the app's own (AppConfig). The
 * system property "mcare.server", a base URL such as http://127.0.0.1:8080/, points them all at that
 * server instead: each keeps its path, so the notice page becomes <base>/35100010.html and the web
 * app <base>/mobile-ui/index. It is read on each access.
 */
object ServerConfig {

    private fun server(url: String): String {
        val base = System.getProperty("mcare.server") ?: return url
        return base.trimEnd('/') + url.replaceFirst(Regex("^[a-z]+://[^/]+"), "")
    }

    /** The API server (version check, app hash, identity verification, health uploads). */
    @JvmStatic
    val BASE_URL: String get() = server(AppConfig.commonApiUrl)

    /** Notice pages are <noticeUrl><hospital code>.html. */
    @JvmStatic
    val noticeUrl: String get() = server(AppConfig.noticeUrl)

    /** AppConfig.mobileUiUrl is set from this one at start (setUiUrl), so its first value is the default. */
    private val defaultMobileUiUrl = AppConfig.mobileUiUrl

    @JvmStatic
    val mobileUiUrl: String get() = server(defaultMobileUiUrl)

    /** The code reads this set of URLs as ServerConfig.DEFAULT. */
    @JvmStatic
    val DEFAULT: ServerConfig get() = this

    @JvmStatic
    fun getBaseUrl(): String = BASE_URL

    /** The outside text-to-speech endpoint (TtsDownloadTask posts speaker, speed and text to it). */
    @JvmStatic
    val ttsUrl: String get() = server("https://naveropenapi.apigw.ntruss.com/voice/v1/tts")

    /** The web app's first page (the page stored in PreferenceStore comes first when there is one). */
    @JvmStatic
    fun getStartUrl(): String = "$mobileUiUrl/index"

    @JvmStatic
    fun getHomeUrl(): String = getStartUrl()

    /** A hospital's page is this prefix + hospital code + "?nameKey=" + page name. */
    @JvmStatic
    fun getUrlPrefix(): String = "$mobileUiUrl/"

    /** The API, for the hospital with this code. */
    @JvmStatic
    fun get(hospitalCd: String): ApiInterface = ApiFactory.create(BASE_URL, hospitalCd).create(ApiInterface::class.java)

    /** The API for this app's hospital. */
    @JvmStatic
    val apiService: ApiInterface get() = get("35100010")
}
