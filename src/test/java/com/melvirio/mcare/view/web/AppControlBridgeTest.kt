/*
 * Sends page commands through the MainPage rule. The rule hands JSON lines to the WebView's
 * Android interface and returns the JavaScript URL the app loads in reply, or null when none comes
 * within the wait. Commands with a callbackFn are checked by their answer. Those without one use a
 * short waitMs and are checked through side effects: activity state, window attributes, started
 * intents, preferences, AppState and toasts. Parse failures surface as a toast built from the app
 * name and the invalid-message string.
 */
package com.melvirio.mcare.view.web

import android.content.Intent
import android.content.pm.ActivityInfo
import android.provider.Settings
import app.state.AppState
import app.util.PreferenceStore
import com.melvirio.mcare.cuh.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** App control through the page: exit, version, screen, brightness, settings, chatbot button, errors. */
@RunWith(RobolectricTestRunner::class)
class AppControlBridgeTest {
    @get:Rule
    val page = MainPage()

    @Test
    fun exitClearsTokenAndGoesHome() {
        PreferenceStore.getInstance(page.context).saveDeviceToken("fcm-1")
        // No answer is expected, so the short wait only gives the command time to run.
        page.command("exit", "{}", waitMs = 200)
        assertNull(PreferenceStore.getInstance(page.context).deviceToken)
        assertTrue(page.activity.isFinishing)
        // After clearing the token and finishing, exit starts an intent with the home category.
        assertTrue(page.started()!!.hasCategory(Intent.CATEGORY_HOME))
    }

    @Test
    fun versionIsAnswered() {
        assertEquals("javascript:onVersion(\"V1171R-35\")", page.command("version", """{"callbackFn":"onVersion"}"""))
    }

    @Test
    fun screenLocksLandscapeAndPortraitReleases() {
        page.command("screen", """{"orientation":"landscape"}""", waitMs = 200)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.activity.requestedOrientation)
        page.command("screen", """{"orientation":"portrait"}""", waitMs = 200)
        // Portrait releases the lock to UNSPECIFIED instead of fixing portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, page.activity.requestedOrientation)
    }

    @Test
    fun brightnessGoesFullAndBackToSystem() {
        page.command("setBrightness", """{"viewBrightness":"1","viewRestore":"false"}""", waitMs = 200)
        assertEquals(1f, page.activity.window.attributes.screenBrightness)
        page.command("setBrightness", """{"viewBrightness":"1","viewRestore":"true"}""", waitMs = 200)
        // With viewRestore true, brightness goes back to -1, the window value that defers to the
        // system setting.
        assertEquals(-1f, page.activity.window.attributes.screenBrightness)
    }

    @Test
    fun osSettingsOpenAndPageIsAnswered() {
        // This answer comes right away, with an empty string argument.
        assertEquals("javascript:onSettings('')", page.command("openOsSettings", """{"callbackFn":"onSettings"}"""))
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, page.started()!!.action)
    }

    @Test
    fun pushSettingsOpenAndPageIsAnsweredOnReturn() {
        // Nothing is answered while the notification settings are open.
        assertNull(page.command("openAppPushSettings", """{"callbackFn":"onPush"}""", waitMs = 200))
        val settings = page.started()!!
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.action)
        assertEquals(page.context.packageName, settings.getStringExtra(Settings.EXTRA_APP_PACKAGE))
        // Pausing and resuming stands for the return from settings, and only then does the page
        // get success.
        page.controller.pause().resume()
        assertEquals("""javascript:onPush('{"success":"true"}')""", shadowOf(page.webView).lastLoadedUrl)
    }

    @Test
    fun chatbotButtonIsShown() {
        page.command("showChatbotButton", """{"showChatbotButton":"true"}""", waitMs = 200)
        assertEquals(true, AppState.getChatbotButton().visible.value)
    }

    @Test
    fun errorMessageFromPageIsToasted() {
        assertNull(page.send("""{"type":"error","value":{"errorMsg":"script failed"}}""", 200))
        // The toast text is fixed and does not include the page's errorMsg.
        assertEquals("엠케어(ERROR)", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun unknownFunctionTypeIsToastedAsParseError() {
        assertNull(page.command("noSuchFunction", """{"callbackFn":"onX"}""", waitMs = 200))
        // An unknown function type is reported the same way as malformed input.
        assertEquals("엠케어\n" + page.context.getString(R.string.error_invalid_msg), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun missingCallbackFnIsAParseErrorWhereRequiredAndANullCallWhereOptional() {
        // version2 requires a callbackFn, so without one it is a parse error and nothing is
        // answered.
        assertNull(page.command("version2", "{}", waitMs = 200))
        assertEquals("엠케어\n" + page.context.getString(R.string.error_invalid_msg), ShadowToast.getTextOfLatestToast())
        // logout accepts a missing callbackFn and still answers, calling null() in the page.
        assertEquals("javascript:null()", page.command("logout", "{}"))
    }
}
