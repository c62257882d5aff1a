package com.melvirio.mcare.view.web

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.webkit.CookieSyncManager
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import backend.BackendStandIn
import com.melvirio.mcare.cuh.R
import com.melvirio.mcare.view.popup.MCareWebExtraPopupActivity
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView
import org.robolectric.android.controller.ActivityController
import server.ServerConfig
import java.time.Duration

/** The backend stand-in on a loopback port, with `mcare.server` pointing at it for one test. */
open class Backend : ExternalResource() {
    val context: Context get() = ApplicationProvider.getApplicationContext()
    lateinit var backend: BackendStandIn

    override fun before() {
        backend = BackendStandIn.start()
        System.setProperty("mcare.server", backend.baseUrl())
    }

    override fun after() {
        System.clearProperty("mcare.server")
        backend.stop()
    }
}

/**
 * The main screen as the page sees it: [send] hands a line to its "Android" interface and returns the JavaScript the
 * app loads in answer. On a device the WebView's own start-up allows CookieSyncManager.getInstance; Robolectric's
 * WebView doesn't, so this does that part of the host with createInstance.
 */
class MainPage : Backend() {
    lateinit var controller: ActivityController<MCareWebActivity>
    lateinit var activity: MCareWebActivity
    val webView: WebView get() = activity.findViewById(R.id.webView)
    val startUrl get() = ServerConfig.getUrlPrefix() + "35100010?nameKey=main"

    override fun before() {
        super.before()
        CookieSyncManager.createInstance(context)
        val intent = Intent(context, MCareWebActivity::class.java).putExtra("MCARE_PARAM_START_URL", startUrl)
        controller = Robolectric.buildActivity(MCareWebActivity::class.java, intent)
        activity = controller.setup().get()
        idle()
    }

    /**
     * Sends one line to [view]'s page (the main page unless a popup's is given) and waits up to [waitMs] for an answer
     * (background work included); null when none came.
     */
    fun send(json: String, waitMs: Long = 3000, view: WebView = webView): String? {
        // Forgets the last load, so that an answer equal to the one before is seen too.
        ShadowWebView::class.java.getDeclaredField("lastUrl").apply { isAccessible = true }.set(shadowOf(view), null)
        shadowOf(view).getJavascriptInterface("Android").javaClass.getMethod("toNative", String::class.java)
            .invoke(shadowOf(view).getJavascriptInterface("Android"), json)
        val deadline = System.currentTimeMillis() + waitMs
        do {
            idle()
            shadowOf(view).lastLoadedUrl?.let { return it }
            Thread.sleep(20)
        } while (System.currentTimeMillis() < deadline)
        return null
    }

    /** A command line as the page writes it. */
    fun command(functionType: String, value: String, extra: String = "", waitMs: Long = 3000) =
        send("""{"type":"command","functionType":"$functionType","value":$value$extra}""", waitMs)

    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /** Runs the main looper (background work goes on meanwhile) until [check] holds; fails after 10 s. */
    fun until(what: String, check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!check()) {
            assertTrue("waited for $what", System.currentTimeMillis() < deadline)
            idle()
            Thread.sleep(20)
        }
    }

    /** The next activity (or other app's intent) the app started, or null. */
    fun started(): Intent? = shadowOf(activity).nextStartedActivity

    /** The web popup screen, opened in [action] mode (MCARE_ACTION_KEY) on https://h.example/pop. */
    fun popup(action: String): MCareWebExtraPopupActivity = Robolectric.buildActivity(MCareWebExtraPopupActivity::class.java,
        Intent(context, MCareWebExtraPopupActivity::class.java).putExtra("MCARE_ACTION_KEY", action).putExtra("url", "https://h.example/pop")).setup().get()
}
