/*
 * Checks that two content viewer screens hand a result back when confirmed. The first test starts
 * MCareWebContentViewerActivity through its start helper from a bare activity and relaunches the
 * recorded intent for a result. It checks the title, the loaded URL and the term id returned. The
 * second launches LHToSContentsActivity directly with title, contents and index extras, then
 * checks its result code and the index.
 */
package com.melvirio.mcare.view.popup

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.melvirio.common.ui.telecom.view.LHToSContentsActivity
import com.melvirio.mcare.cuh.R
import model.MCareWebContentParam
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ContentViewersTest {

    @Test
    fun webContentConfirmReturnsTheTermId() {
        val caller = org.robolectric.Robolectric.buildActivity(Activity::class.java).setup().get()
        // The param's first value, 7, is what confirming must carry back under INTENT_EXTRA_ID;
        // the title and URL are checked against the views below.
        MCareWebContentViewerActivity.start(caller, null, MCareWebContentParam(7, "안내", "https://content.example/static/app/smsGuide.html"))
        // start only records the intent on the caller's shadow; launching that intent through
        // ActivityScenario is what makes the result readable.
        val scenario = ActivityScenario.launchActivityForResult<MCareWebContentViewerActivity>(shadowOf(caller).nextStartedActivity)
        scenario.onActivity {
            assertEquals("안내", it.findViewById<TextView>(R.id.tvTitle)!!.text.toString())
            assertEquals("https://content.example/static/app/smsGuide.html", shadowOf(it.findViewById<android.webkit.WebView>(R.id.webView)!!).lastLoadedUrl)
            it.findViewById<android.view.View>(R.id.btnConfirm)!!.performClick()
        }
        assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
        // The default of -1 makes a missing extra fail instead of matching.
        assertEquals(7, scenario.result.resultData.getIntExtra("INTENT_EXTRA_ID", -1))
    }

    @Test
    fun termsConfirmReturnsTheIndex() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), LHToSContentsActivity::class.java)
            .putExtra("title", "이용약관").putExtra("contents", "<p>약관</p>").putExtra("index", 3)
        val scenario = ActivityScenario.launchActivityForResult<LHToSContentsActivity>(intent)
        scenario.onActivity { it.findViewById<android.view.View>(R.id.confirmButton)!!.performClick() }
        assertEquals(1818, scenario.result.resultCode)
        // The index goes in as the Int 3 and comes back as the String "3".
        assertEquals("3", scenario.result.resultData.getStringExtra("index"))
    }
}
