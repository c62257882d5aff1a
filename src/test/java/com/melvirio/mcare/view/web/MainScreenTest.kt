/*
 * Tests the main web screen through the MainPage rule, which starts the local backend and builds
 * MCareWebActivity on its start URL. The tests cover the WebView's setup, the SSL error dialog,
 * the version2 answer, the back key in landscape, the in-hospital and arrival checks under a faked
 * location fix, the first-run intro overlay and the app hash check. The location tests share
 * locate, which grants the permission and places the last GPS fix. The arrival tests share
 * arrivalPopupText, which builds a fresh main screen and waits for the popup intent it starts.
 * PreferenceStore outlives each test, so tests that change the stored hospital code or pick
 * patients allow for that.
 */
package com.melvirio.mcare.view.web

import alerts.ActionPopupActivity
import android.Manifest
import android.app.AlertDialog
import android.app.Activity
import api.ApiInterface
import android.content.pm.ActivityInfo
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.http.SslCertificate
import android.net.http.SslError
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import app.config.AppConfig
import app.beacon.WebPageController
import app.util.PreferenceStore
import com.gun0912.tedpermission.TedPermissionActivity
import com.gun0912.tedpermission.provider.TedPermissionProvider
import com.melvirio.mcare.cuh.R
import com.melvirio.mcare.new_framework.http.Model.HashCheckReq
import com.melvirio.mcare.new_framework.http.Model.HashCheckRes
import com.melvirio.mcare.signInstalledPackage
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import retrofit2.Call
import retrofit2.Callback
import server.ServerConfig
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @get:Rule
    val page = MainPage()

    @Test
    fun startUrlIsLoadedWithThePagesInterface() {
        // The page must be loaded with the start URL, expose JsBridge as "Android", and never
        // allow mixed content.
        val webView = shadowOf(page.webView)
        assertEquals(page.startUrl, webView.lastLoadedUrl)
        assertEquals("app.webview2.JsBridge", webView.getJavascriptInterface("Android")?.javaClass?.name)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.webView.settings.mixedContentMode)
    }

    @Test
    fun sslErrorIsCancelledWhenTheUserTapsOk() {
        var proceeded = false
        var cancelled = false
        // The handler only records which way the app decides, so no connection is involved.
        val handler = object : SslErrorHandler() {
            override fun proceed() { proceeded = true }
            override fun cancel() { cancelled = true }
        }
        val error = SslError(SslError.SSL_UNTRUSTED, SslCertificate("a", "b", "20200101", "20300101"), "https://h.example/")
        shadowOf(page.webView).webViewClient.onReceivedSslError(page.webView, handler, error)
        // Tapping the dialog's positive button must cancel the load and never proceed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        page.idle()
        assertTrue(cancelled)
        assertFalse(proceeded)
    }

    @Test
    fun version2IsAnswered() {
        val js = page.command("version2", """{"callbackFn":"onVersion"}""")!!
        // The answer is one single-quoted JSON string with app version, OS version and app name.
        assertEquals("javascript:onVersion('{\"appVersion\":\"V1R\",\"osVersion\":\"Android(35)\",\"appName\":\"엠케어\"}')", js)
    }

    @Test
    @Config(qualifiers = "land")
    fun backKeyGoesToThePageInPortraitAndTheScreenStays() {
        // With the land qualifier the screen starts in landscape; a full down and up back press
        // must reach the page as triggerBackBtn and switch to portrait instead of finishing.
        page.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        page.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))

        assertEquals("javascript:triggerBackBtn();", shadowOf(page.webView).lastLoadedUrl)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.activity.requestedOrientation)
        assertFalse(page.activity.isFinishing)
    }

    /** The device's location is on, the app may use it, and its last fix is here. */
    private fun locate(latitude: Double, longitude: Double) {
        // Fine location is granted on the application's shadow, where the app's permission checks
        // read it.
        shadowOf(page.activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val manager = page.activity.getSystemService(LocationManager::class.java)
        shadowOf(manager).setLocationEnabled(true)
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            // The fix's time is set from the current clock, so its age is zero.
            this.latitude = latitude; this.longitude = longitude; elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
    }

    /**
     * Places the fix and sends isInhospital, then replays the permission request it starts so the
     * check can go on; returns the page's last loaded URL.
     */
    private fun isInHospital(latitude: Double, longitude: Double): String? {
        locate(latitude, longitude)
        // A wait of 0 gives a single idle pass, because the answer only comes after the permission
        // request below runs.
        page.send("""{"type":"command","functionType":"isInhospital","value":{"callbackFn":"onInside"}}""", 0)
        // Building TedPermissionActivity from the recorded request lets the library find the
        // already granted permission and continue the check.
        Robolectric.buildActivity(TedPermissionActivity::class.java, shadowOf(page.activity.application).nextStartedActivity).setup()
        page.idle()
        return shadowOf(page.webView).lastLoadedUrl
    }

    @Test
    fun inHospitalCheckComparesTheFixWithTheStoredHospital() {
        Robolectric.setupContentProvider(TedPermissionProvider::class.java) // as the app's manifest provider on a device
        // The stored hospital code is what the fix is compared against.
        PreferenceStore.getInstance(page.context).saveStoreHospitalCode("35100010")

        assertEquals("""javascript:onInside('{"success":"true"}')""", isInHospital(35.8468, 127.1408))
        // The first fix lies within the stored hospital's area and the second lies outside it.
        assertEquals("""javascript:onInside('{"success":"false"}')""", isInHospital(35.1, 129.0))
    }

    /** Opens the main screen inside the hospital's area with this patient logged in; the text of the popup it shows. */
    private fun arrivalPopupText(patient: String): String {
        PreferenceStore.getInstance(page.context).saveNewLoginPatient(patient)
        // A second main screen is built without a start URL, and starting it leads to the arrival
        // popup.
        val main = Robolectric.buildActivity(MCareWebActivity::class.java, Intent(page.context, MCareWebActivity::class.java)).setup().get()
        var popup: Intent? = null
        // Each pass takes the next started intent and discards any whose action does not start
        // with MCARE_ACTION, until the popup intent appears or 10 s pass.
        page.until("the arrival popup") { popup = shadowOf(main).nextStartedActivity; popup?.action?.startsWith("MCARE_ACTION") == true }
        // The popup activity is built from that intent and its text view is read.
        return Robolectric.buildActivity(ActionPopupActivity::class.java, popup).setup().get().textView.text.toString()
    }

    @Test
    fun arrivalInsideTheAreaWelcomesOrShowsTheBackendsArrivalCheck() {
        PreferenceStore.getInstance(page.context).saveStoreHospitalCode("35100010")
        locate(35.8468, 127.1408)
        // With the empty patient value, the popup shows the welcome string.
        assertEquals(page.context.getString(R.string.info_welcome), arrivalPopupText(""))

        // The access token cookie on the mobile UI URL is set before the backend's arrival check
        // is made.
        CookieManager.getInstance().setCookie(AppConfig.mobileUiUrl, "accessToken=T1")
        // Registers a visit today for the first patient: the date is today's in yyyyMMdd, and 1030
        // shows up as 10:30 next to the department in the popup text.
        page.backend.addVisit("P0000101", "35100010", SimpleDateFormat("yyyyMMdd").format(Date()), "1030", "내과")
        assertEquals("오늘 10:30 내과 진료의 도착이 확인되었습니다.", arrivalPopupText("P0000101"))
        // A patient without a visit gets the backend's no-appointment message instead of the
        // welcome.
        assertEquals("오늘 예약된 진료가 없습니다. 원무과에 문의해 주세요.", arrivalPopupText("P0000102"))
    }

    /**
     * The arrival check is answered from a server of its own (the app's other calls get 404 there) with one entry that
     * is not "0000"; the answer is held until a task posted to the main looper as the check came in has run (5 s at most).
     * The patient is one no other test has welcomed, as the store outlives each test.
     */
    @Test
    fun arrivalIsAwaitedOffTheMainThreadAndASingleRefusalWelcomes() {
        val mainRanMeanwhile = AtomicBoolean()
        // This server answers only /arrival; its dispatcher runs on the server's thread and blocks
        // there until the posted main-looper task has run or 5 s have passed.
        val server = MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse {
                    if (request.path != "/arrival") return MockResponse().setResponseCode(404)
                    val ran = CountDownLatch(1)
                    Handler(Looper.getMainLooper()).post { ran.countDown() }
                    // The latch only counts down if the main looper runs while the app awaits this
                    // answer, which page.until keeps idling.
                    mainRanMeanwhile.set(ran.await(5, TimeUnit.SECONDS))
                    // One entry whose return code is not 0000.
                    return MockResponse().setBody("""{"body":[{"returnCd":"9001","returnMsg":"no visit today"}]}""")
                }
            }
            start()
        }
        // Points the app at this server instead of the local backend; the rule's after() clears
        // the property.
        System.setProperty("mcare.server", server.url("/").toString())
        PreferenceStore.getInstance(page.context).saveStoreHospitalCode("35100010")
        locate(35.8468, 127.1408)
        CookieManager.getInstance().setCookie(AppConfig.mobileUiUrl, "accessToken=T1")

        // A single refusing entry still ends in the welcome text.
        assertEquals(page.context.getString(R.string.info_welcome), arrivalPopupText("P0000103"))
        assertTrue("the main looper ran while the arrival answer was awaited", mainRanMeanwhile.get())
        server.shutdown()
    }

    @Test
    fun gpsRefreshWithAStoredHospitalOfNoneOfTheAppsAnswersFalse() {
        locate(35.8468, 127.1408)
        PreferenceStore.getInstance(page.context).saveStoreHospitalCode("99999999")
        // pageUrl holds the callback name the refresh answers to.
        page.activity.gpsViewModel.pageUrl = "onInside"

        // RESULT_OK runs the location refresh, and a stored code that matches none of the app's
        // hospitals answers false.
        page.activity.dispatchWebEvent(Activity.RESULT_OK) // back from the location settings (request 1919)

        assertEquals("""javascript:onInside('{"success":"false"}')""", shadowOf(page.webView).lastLoadedUrl)
        PreferenceStore.getInstance(page.context).saveStoreHospitalCode("35100010") // the store outlives the test
    }

    @Test
    fun introOverlayShowsOnTheFirstRunOnlyUntilThePageHasLoaded() {
        val intro = page.activity.findViewById<View>(R.id.introRL)
        assertEquals(View.VISIBLE, intro.visibility)
        // Reporting the start URL as finished must hide the overlay.
        shadowOf(page.webView).webViewClient.onPageFinished(page.webView, page.startUrl)
        assertFalse(intro.visibility == View.VISIBLE)

        val again = Robolectric.buildActivity(MCareWebActivity::class.java, Intent(page.context, MCareWebActivity::class.java)).setup().get()
        // A screen built later in the same run starts with the overlay gone.
        assertEquals(View.GONE, again.findViewById<View>(R.id.introRL).visibility)
    }

    /**
     * On a device Retrofit answers on the main thread, where the app's throw ends the app; on the JVM it answers on
     * OkHttp's thread and only prints it, so here the stand-in's answer is handed over on the test's thread.
     */
    @Test
    fun appHashRefusedByTheBackendStopsTheApp() {
        signInstalledPackage(page.activity)
        val backend = ServerConfig.get("35100010")
        // Every call is delegated to the backend API except checkAppHash, whose Call answers
        // enqueue synchronously by calling execute() on the test thread, so the app's throw
        // reaches assertThrows.
        val answeredHere = object : ApiInterface by backend {
            override fun checkAppHash(req: HashCheckReq): Call<HashCheckRes> = object : Call<HashCheckRes> by backend.checkAppHash(req) {
                override fun enqueue(callback: Callback<HashCheckRes>) = callback.onResponse(this, execute())
            }
        }

        // verifyAppHash, given the refusing answer, must throw a RuntimeException out of its
        // callback.
        val error = assertThrows(RuntimeException::class.java) { WebPageController().verifyAppHash(page.activity, answeredHere) }

        assertEquals("Invalid app infomation exception.", error.message)
    }
}
