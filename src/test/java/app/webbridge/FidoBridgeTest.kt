package app.webbridge

import android.app.Activity
import android.webkit.WebView
import app.bridge2.MessageParser
import app.config.AppConfig.FunctionType
import app.core.Launcher
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** SHADOWUSER and the FIDO commands, from the page's JSON to the page's callback. */
@RunWith(RobolectricTestRunner::class)
class FidoBridgeTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val webView = WebView(activity)
    private val bridge = FidoBridge(activity, webView)

    private fun shadowUser(target: String, id: String = ""): String? {
        bridge.processShadowUser(MessageParser().parse(
            """{"type":"command","functionType":"${FunctionType.SHADOWUSER.value}","value":{"target":"$target","callbackFn":"cb","externalId":"$id"}}"""))
        return shadowOf(webView).lastLoadedUrl
    }

    @Test
    fun shadowUserRegisterGetUnregister() {
        assertEquals("javascript:cb('{\"success\":\"empty\"}')", shadowUser("get"))
        assertEquals("javascript:cb('{\"success\":\"true\"}')", shadowUser("register", "u-1"))
        assertEquals("javascript:cb('{\"success\":\"u-1\"}')", shadowUser("get"))
        assertEquals("javascript:cb('{\"success\":\"false\"}')", shadowUser("unregister", "u-2"))
        assertEquals("javascript:cb('{\"success\":\"true\"}')", shadowUser("unregister", "u-1"))
        assertEquals("javascript:cb('{\"success\":\"empty\"}')", shadowUser("get"))
    }

    /** What CallbackModel's FIDO requests call (CallbackModel waits for MCareWebActivity in this branch). */
    @Test
    fun fidoCommandsAnswerThePage() {
        Launcher.attachWebView(activity, webView)
        Launcher.processFidoAuth(activity, "cb", "fido-1", "t-1")
        assertEquals("javascript:cb('{\"success\":\"notRegistered\"}')", shadowOf(webView).lastLoadedUrl)
        Launcher.sendFidoIssueCode(activity, "cb2", "fido-1", "123456")
        assertEquals("javascript:cb2('{\"success\":\"invalidIssueCode\"}')", shadowOf(webView).lastLoadedUrl)
        Launcher.sendFidoReset(activity, "cb3", "fido-1")
        assertEquals("javascript:cb3('{\"success\":\"notRegistered\"}')", shadowOf(webView).lastLoadedUrl)
        Launcher.sendFidoWithToken(activity, "https://fido.service.example/iop", "token", "cb4", "35100010", "user")
        assertEquals("javascript:cb4('{\"success\":\"notRegistered\"}')", shadowOf(webView).lastLoadedUrl)
    }
}
