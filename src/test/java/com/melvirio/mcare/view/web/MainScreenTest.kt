package com.melvirio.mcare.view.web

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.webkit.CookieSyncManager
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import backend.BackendStandIn
import com.melvirio.mcare.cuh.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.ServerConfig

/**
 * The main web screen. On a device the WebView's own start-up allows CookieSyncManager.getInstance; Robolectric's
 * WebView doesn't, so the test does that part of the host with createInstance.
 */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var backend: BackendStandIn

    @Before
    fun setUp() {
        CookieSyncManager.createInstance(context)
        backend = BackendStandIn.start()
        System.setProperty("mcare.server", backend.baseUrl())
    }

    @After
    fun tearDown() {
        System.clearProperty("mcare.server")
        backend.stop()
    }

    @Test
    fun startUrlIsLoadedWithThePagesInterface() {
        val url = ServerConfig.getUrlPrefix() + "35100010?nameKey=notice"
        val intent = Intent(context, MCareWebActivity::class.java).putExtra("MCARE_PARAM_START_URL", url)

        val activity = Robolectric.buildActivity(MCareWebActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val webView = shadowOf(activity.findViewById<WebView>(R.id.webView))
        assertEquals(url, webView.lastLoadedUrl)
        assertEquals("app.webview2.JsBridge", webView.getJavascriptInterface("Android")?.javaClass?.name)
    }
}
