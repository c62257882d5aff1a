package com.melvirio.mcare.view.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import backend.BackendStandIn
import com.melvirio.mcare.cuh.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assume.assumeTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.ServerConfig

/**
 * The main web screen, reached by name: until it is in the build (it waits on the bridge's social and media
 * parts), the test is skipped.
 */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var backend: BackendStandIn

    @Before
    fun setUp() {
        backend = BackendStandIn.start()
        System.setProperty("mcare.server", backend.baseUrl())
    }

    @After
    fun tearDown() {
        System.clearProperty("mcare.server")
        backend.stop()
    }

    @Suppress("UNCHECKED_CAST")
    @Test
    fun startUrlIsLoadedWithThePagesInterface() {
        val cls = runCatching { Class.forName("com.melvirio.mcare.view.web.MCareWebActivity") }.getOrNull()
        assumeTrue("MCareWebActivity is not in the build yet", cls != null)
        val url = ServerConfig.getUrlPrefix() + "35100010?nameKey=notice"
        val intent = Intent().setClassName(context, cls!!.name).putExtra("MCARE_PARAM_START_URL", url)

        val activity = Robolectric.buildActivity(cls as Class<Activity>, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val webView = shadowOf(activity.findViewById<WebView>(R.id.webView))
        assertEquals(url, webView.lastLoadedUrl)
        assertEquals("app.webview2.JsBridge", webView.getJavascriptInterface("Android")?.javaClass?.name)
    }
}
