/*
 * Sends commands from the main page that reach other apps and the calendar, and checks the intent
 * each one starts or the JavaScript answer it loads. Other apps exist only as entries in the
 * shadow package manager: install adds a bare package and installLauncher adds an activity that a
 * launch intent resolves to. Commands that reply return their answer URL from page.command; for
 * the rest the test reads the started intent.
 */
package com.melvirio.mcare.view.web

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.net.Uri
import android.webkit.WebView
import app.util.HashUtils
import com.melvirio.mcare.cuh.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.time.OffsetDateTime

/** Other apps and the calendar through the page: app check/install/open, share, app-card payment, events, map. */
@RunWith(RobolectricTestRunner::class)
class OtherAppsBridgeTest {
    @get:Rule
    val page = MainPage()

    private fun install(pkg: String) = shadowOf(page.context.packageManager).installPackage(PackageInfo().apply { packageName = pkg })

    /**
     * actionValue is passed as the third argument and sits beside value in the command line, which
     * is why it begins with a comma.
     */
    private fun payment(action: String) = page.command("payment", """{"actionName":"$action","paymentType":"kon","callbackFn":"onPay"}""",
        ""","actionValue":{"konColor":"6392DA","konPartnerCd":"P01","deviceId":"D1","payPrice":"1000"}""", 200)

    @Test
    fun appCheckAnswersWhetherInstalled() {
        // appCheck answers by package name, with the JSON answer wrapped in one quoted string.
        install("com.nice.appcard")
        assertEquals("""javascript:onCheck('{"success":"true"}')""", page.command("appCheck", """{"target":"com.nice.appcard","callbackFn":"onCheck"}"""))
        assertEquals("""javascript:onCheck('{"success":"false"}')""", page.command("appCheck", """{"target":"com.absent.app","callbackFn":"onCheck"}"""))
    }

    @Test
    fun appInstallOpensTheStorePageOnce() {
        page.command("appInstall", """{"target":"market://details?id=com.nice.appcard"}""", waitMs = 200)
        assertEquals(Uri.parse("market://details?id=com.nice.appcard"), page.started()!!.data)
        // A second read finds nothing, so the command started only one activity.
        assertNull(page.started())
    }

    /** Another app on the device, with [main] as its launcher activity. */
    private fun installLauncher(main: ComponentName) {
        // Both the activity and a MAIN/LAUNCHER filter are needed for a launch intent for the
        // package to resolve to main.
        shadowOf(page.context.packageManager).addActivityIfNotPresent(main)
        shadowOf(page.context.packageManager).addIntentFilterForActivity(main,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    @Test
    fun openAppLaunchesTargetWithArgs() {
        val main = ComponentName("com.other.app", "com.other.app.Main")
        installLauncher(main)
        // callbackArgs is itself a JSON string; each key becomes a string extra, so the number 3
        // and the boolean true arrive as "3" and "true".
        page.command("openApp", """{"target":"com.other.app","callbackArgs":"{\"ticket\":\"A-12\",\"count\":3,\"urgent\":true}"}""", waitMs = 200)
        val launch = page.started()!!
        assertEquals(main, launch.component)
        assertEquals("A-12", launch.getStringExtra("ticket"))
        assertEquals("3", launch.getStringExtra("count"))
        assertEquals("true", launch.getStringExtra("urgent"))
    }

    @Test
    fun textIsSharedThroughChooser() {
        page.command("textDatashare", """{"data":"Room 301"}""", waitMs = 200)
        val chooser = page.started()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The text sits in the intent wrapped by the chooser, not in the chooser intent itself.
        assertEquals("Room 301", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun paymentManagementOpensTheAppCardWallet() {
        install("com.nice.appcard")
        payment("management")
        val url = page.started()!!.dataString!!
        // The URL carries the color and partner code from actionValue; the partner_id in the
        // middle is not fixed by this test.
        assertTrue(url, url.startsWith("niceappcard://main?partner_rgb=6392DA&partner_cd=P01&partner_id="))
        // h is the hash of the partner code and device id joined, "P01" + "D1" = "P01D1"; callback
        // name and price come from the command.
        assertTrue(url, url.endsWith("&h=" + HashUtils.hash(null, "P01D1") + "&pay_order=A&apiver=2&appver=0&callback=onPay&payPrice=1000"))
    }

    @Test
    fun paymentCertificationResultCallsBackThePage() {
        install("com.nice.appcard")
        payment("certification")
        // Certification, unlike management, starts the app for a result.
        val started = shadowOf(page.activity).nextStartedActivityForResult
        assertTrue(started.intent.dataString!!.startsWith("niceappcard://payment?"))
        // The callback name is read from the result intent; RESULT_OK is -1, which shows up as
        // resultCode.
        shadowOf(page.activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("callbackFn", "onPay").putExtra("resultMsg", "paid"))
        assertEquals("""javascript:onPay('{"success":"true","resultCode":-1,"resultMsg":"paid"}')""", shadowOf(page.webView).lastLoadedUrl)
    }

    @Test
    fun appointmentIsAddedToTheCalendar() {
        page.command("addevent", """{"datetime":"2025-03-04 10:30","doctorName":"Dr. Kim","deptName":"Dermatology","hospitalName":"CUH"}""", waitMs = 200)
        val event = page.started()!!
        assertEquals(Intent.ACTION_INSERT, event.action)
        assertEquals("CUH Dermatology", event.getStringExtra("title"))
        assertEquals("Dermatology, Dr. Kim", event.getStringExtra("description"))
        // The expected time is parsed in the default time zone, as the command's datetime must be,
        // with seconds taken as zero.
        assertEquals(SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-03-04 10:30:00")!!.time, event.getLongExtra("beginTime", 0))
    }

    @Test
    fun icalEventIsAddedToTheCalendar() {
        // dtstart has an offset with a colon and dtend one without; both must parse to the same
        // zone.
        page.command("addIcal", """{"summary":"Checkup","dtstart":"20250304T103000+09:00","dtend":"20250304T113000+0900","location":"B1"}""", waitMs = 200)
        val event = page.started()!!
        assertEquals("Checkup", event.getStringExtra("title"))
        assertEquals("B1", event.getStringExtra("eventLocation"))
        // 10:30 at +09:00 is 01:30 UTC; the expected value is that instant in epoch milliseconds.
        assertEquals(OffsetDateTime.parse("2025-03-04T10:30:00+09:00").toInstant().toEpochMilli(), event.getLongExtra("beginTime", 0))
        assertEquals(OffsetDateTime.parse("2025-03-04T11:30:00+09:00").toInstant().toEpochMilli(), event.getLongExtra("endTime", 0))
    }

    @Test
    fun mapPhoneAndMailLinksAreTakenFromThePageEvenWithNoAppForThem() {
        installLauncher(ComponentName("net.daum.android.map", "net.daum.android.map.Main"))
        val views = listOf(page.webView, page.popup("MCARE_ACTION_EXTRA_POPUP_BROWSING").findViewById<WebView>(R.id.webView))
        // With a map app present, the map link is taken over in both the main page and the extra
        // popup.
        for (view in views) assertTrue(shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, "kakaomap://look?p=35.84,127.14"))
        // From here on, starting an intent that no activity matches fails, so the tel and mailto
        // checks show these links are claimed even when nothing can handle them.
        shadowOf(page.activity.application).checkActivities(true)
        for (view in views) for (url in listOf("tel:0632501114", "mailto:desk@h.example"))
            assertTrue(url, shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, url))
    }

    @Test
    fun openMapShowsNoMapAlert() {
        // No map app is installed in this test, so the command opens the alert screen with the
        // no-map message.
        page.command("openMap", "{}", waitMs = 200)
        val alert = page.started()!!
        assertEquals("MCARE_ACTION_ALERT", alert.action)
        assertEquals(page.context.getString(R.string.error_no_map), alert.getStringExtra("PARAM_ALERT_TEXT"))
    }
}
