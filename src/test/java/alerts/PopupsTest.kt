/*
 * Robolectric tests that start the popup screens with real intents and check what each one shows
 * and what its button does. The alert and app-kill popups are opened by action through the
 * manifest, and the version and push popups are opened by class. Each test then checks finishing,
 * a killed process or the next started activity.
 */
package alerts

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.melvirio.mcare.new_framework.activity.version.VersionPopupActivity
import com.melvirio.mcare.view.popup.notice.MCareNotifyPopupActivity
import dialog.HostActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess

@RunWith(RobolectricTestRunner::class)
class PopupsTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    /** Opens the action popup the way IntentFactory.createIntent asks for it: by action and package. */
    private fun openActionPopup(action: String, key: String, text: String): HostActivity {
        val intent = Intent(action).setPackage(context.packageName).putExtras(Bundle().apply { putString(key, text) })
        // resolveActivity finds the activity the manifest registers for this action in this
        // package. The !! fails the test when there is none.
        val target = context.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(target) as Class<out Activity>
        // setup runs create, start and resume, so onCreate has filled the text and buttons before
        // the asserts. The cast fails if the popup is not a HostActivity.
        return Robolectric.buildActivity(type, intent).setup().get() as HostActivity
    }

    @Test
    fun alertShowsItsMessageAndItsButtonCloses() {
        val popup = openActionPopup("MCARE_ACTION_ALERT", "PARAM_ALERT_TEXT", "지도 앱이 없습니다.")
        assertEquals("지도 앱이 없습니다.", popup.textView.text.toString())
        // An alert hides its yes button, so the no button is its only way to close.
        assertEquals(View.GONE, popup.yesButton.visibility)
        popup.noButton.performClick()
        assertTrue(popup.isFinishing)
    }

    @Test
    fun appKillShowsItsMessageAndItsButtonEndsTheApp() {
        // Clears kills recorded by earlier tests, so wasKilled below reflects only this click.
        ShadowProcess.clearKilledProcesses()
        val popup = openActionPopup("MCARE_ACTION_APP_KILL", "PARAM_APP_KILL_TEXT", "앱 인증에 실패했습니다.")
        assertEquals("앱 인증에 실패했습니다.", popup.textView.text.toString())
        assertEquals(View.GONE, popup.noButton.visibility)
        popup.yesButton.performClick()
        assertTrue(popup.isFinishing)
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }

    @Test
    fun versionPopupOpensTheStoreLink() {
        val url = "market://details?id=com.melvirio.mcare.cuh"
        val intent = Intent(context, VersionPopupActivity::class.java).putExtra("downloadUrl", url)
        val popup = Robolectric.buildActivity(VersionPopupActivity::class.java, intent).setup().get()
        popup.yesButton.performClick()
        // nextStartedActivity returns the oldest recorded started intent and removes it from the
        // queue.
        val opened = shadowOf(context).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(url, opened.dataString)
    }

    @Test
    fun pushPopupShowsItsTextAndOpensThePage() {
        val url = "https://mobile.example/35100010?nameKey=notice"
        val intent = Intent(context, MCareNotifyPopupActivity::class.java)
            .setAction("MCARE_TOP_NOTIFY_PUSH").putExtra("MCARE_PARAM_START_URL", url)
        val popup = Robolectric.buildActivity(MCareNotifyPopupActivity::class.java, intent).setup().get()
        assertEquals(context.getString(com.melvirio.mcare.cuh.R.string.push_popup_message), popup.textView.text.toString())
        popup.yesButton.performClick()
        // Yes passes the page URL on under the same extra key, but with the action
        // MCARE_ACTION_URL_PUSH, and then finishes the popup.
        val opened = shadowOf(popup).nextStartedActivity
        assertEquals("MCARE_ACTION_URL_PUSH", opened.action)
        assertEquals(url, opened.getStringExtra("MCARE_PARAM_START_URL"))
        assertTrue(popup.isFinishing)
    }
}
