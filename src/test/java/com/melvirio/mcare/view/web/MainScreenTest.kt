package com.melvirio.mcare.view.web

import android.Manifest
import api.ApiInterface
import android.content.pm.ActivityInfo
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import app.beacon.WebPageController
import app.util.PreferenceStore
import com.gun0912.tedpermission.TedPermissionActivity
import com.gun0912.tedpermission.provider.TedPermissionProvider
import com.melvirio.mcare.cuh.R
import com.melvirio.mcare.new_framework.http.Model.HashCheckReq
import com.melvirio.mcare.new_framework.http.Model.HashCheckRes
import com.melvirio.mcare.signInstalledPackage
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
import retrofit2.Call
import retrofit2.Callback
import server.ServerConfig

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @get:Rule
    val page = MainPage()

    @Test
    fun startUrlIsLoadedWithThePagesInterface() {
        val webView = shadowOf(page.webView)
        assertEquals(page.startUrl, webView.lastLoadedUrl)
        assertEquals("app.webview2.JsBridge", webView.getJavascriptInterface("Android")?.javaClass?.name)
    }

    @Test
    fun version2IsAnswered() {
        val js = page.command("version2", """{"callbackFn":"onVersion"}""")!!
        assertEquals("javascript:onVersion('{\"appVersion\":\"V1R\",\"osVersion\":\"Android(35)\",\"appName\":\"엠케어\"}')", js)
    }

    @Test
    @Config(qualifiers = "land")
    fun backKeyGoesToThePageInPortraitAndTheScreenStays() {
        page.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        page.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))

        assertEquals("javascript:triggerBackBtn();", shadowOf(page.webView).lastLoadedUrl)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.activity.requestedOrientation)
        assertFalse(page.activity.isFinishing)
    }

    private fun isInHospital(latitude: Double, longitude: Double): String? {
        val manager = page.activity.getSystemService(LocationManager::class.java)
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude; this.longitude = longitude; elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        page.send("""{"type":"command","functionType":"isInhospital","value":{"callbackFn":"onInside"}}""", 0)
        Robolectric.buildActivity(TedPermissionActivity::class.java, shadowOf(page.activity.application).nextStartedActivity).setup()
        page.idle()
        return shadowOf(page.webView).lastLoadedUrl
    }

    @Test
    fun inHospitalCheckComparesTheFixWithTheStoredHospital() {
        Robolectric.setupContentProvider(TedPermissionProvider::class.java) // as the app's manifest provider on a device
        PreferenceStore.getInstance(page.context).saveStoreHospitalCode("35100010")
        shadowOf(page.activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(page.activity.getSystemService(LocationManager::class.java)).setLocationEnabled(true)

        assertEquals("""javascript:onInside('{"success":"true"}')""", isInHospital(35.8468, 127.1408))
        assertEquals("""javascript:onInside('{"success":"false"}')""", isInHospital(35.1, 129.0))
    }

    @Test
    fun introOverlayShowsOnTheFirstRunOnlyUntilThePageHasLoaded() {
        val intro = page.activity.findViewById<View>(R.id.introRL)
        assertEquals(View.VISIBLE, intro.visibility)
        shadowOf(page.webView).webViewClient.onPageFinished(page.webView, page.startUrl)
        assertFalse(intro.visibility == View.VISIBLE)

        val again = Robolectric.buildActivity(MCareWebActivity::class.java, Intent(page.context, MCareWebActivity::class.java)).setup().get()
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
        val answeredHere = object : ApiInterface by backend {
            override fun checkAppHash(req: HashCheckReq): Call<HashCheckRes> = object : Call<HashCheckRes> by backend.checkAppHash(req) {
                override fun enqueue(callback: Callback<HashCheckRes>) = callback.onResponse(this, execute())
            }
        }

        val error = assertThrows(RuntimeException::class.java) { WebPageController().verifyAppHash(page.activity, answeredHere) }

        assertEquals("Invalid app infomation exception.", error.message)
    }
}
