/*
 * Drives browsing and popup commands from the main page and checks which screen each starts and
 * with which extras. For popups that reply, answer builds the popup from the intent the main
 * screen started, has the popup's own page send a closing command, and forwards the popup's result
 * to the main activity, so the main page's last loaded URL is the reply. Other tests look at
 * popups built by page.popup directly: their WebView settings, their handling of intent links,
 * also in child windows, and an app-card result that goes back to the popup's page rather than the
 * main one.
 */
package com.melvirio.mcare.view.web

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.webkit.WebSettings
import android.webkit.WebView
import com.melvirio.mcare.cuh.R
import com.melvirio.mcare.view.popup.MCareWebExtraPayPopupActivity
import com.melvirio.mcare.view.popup.MCareWebExtraPopupActivity
import com.melvirio.mcare.view.signup.PhoneVerificationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Browsing and popups through the page; a popup's answer, sent by its own page, reaches the main page. */
@RunWith(RobolectricTestRunner::class)
class PopupBridgeTest {
    @get:Rule
    val page = MainPage()

    /** Opens the popup the main screen started, lets its page send [line], and hands its result back. */
    private fun <T : Activity> answer(popupClass: Class<T>, started: Intent, line: String): String? {
        // The popup is built from the intent the main screen started, so it gets the same extras.
        val popup = Robolectric.buildActivity(popupClass, started).setup().get()
        page.send(line, 200, popup.findViewById<WebView>(R.id.webView))
        // The closing command must finish the popup before its result is forwarded.
        assertTrue(popup.isFinishing)
        // Robolectric does not deliver a finished activity's result on its own; this hands the
        // popup's code and data to the main activity as the result for the started intent.
        shadowOf(page.activity).receiveResult(started, shadowOf(popup).resultCode, shadowOf(popup).resultIntent)
        return shadowOf(page.webView).lastLoadedUrl
    }

    @Test
    fun browsingOpensTheUrlInTheApp() {
        page.command("browsing", """{"url":"https://h.example/a"}""", waitMs = 200)
        val browser = page.started()!!
        // In-app browsing opens another instance of the app's web screen, marked by its action
        // key.
        assertEquals(MCareWebActivity::class.java.name, browser.component!!.className)
        assertEquals("MCARE_ACTION_BROWSING", browser.getStringExtra("MCARE_ACTION_KEY"))
        assertEquals("https://h.example/a", browser.getStringExtra("url"))
    }

    @Test
    fun systemBrowsingOpensTheUrlOutside() {
        // The URL is padded with spaces; the started intent's data shows it trimmed.
        page.command("systemBrowsing", """{"url":" https://h.example/b "}""", waitMs = 200)
        val view = page.started()!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(Uri.parse("https://h.example/b"), view.data)
        assertTrue(view.hasCategory(Intent.CATEGORY_BROWSABLE))
    }

    @Test
    fun phoneIdentityPopupOpensPhoneVerification() {
        page.command("popup", """{"url":"https://auth.example/phone"}""", waitMs = 200)
        // This popup URL goes to the phone verification screen, started for a result, not to a web
        // popup.
        val started = shadowOf(page.activity).nextStartedActivityForResult
        assertEquals(PhoneVerificationActivity::class.java.name, started.intent.component!!.className)
        assertEquals(1005, started.requestCode)
    }

    @Test
    fun ipinPopupCertificationResultLoadsItsUrlInTheMainPage() {
        // navigationColor is passed on to the popup unchanged.
        page.command("popup", """{"url":"https://auth.example/ipin","navigationColor":"#112233"}""", waitMs = 200)
        val started = page.started()!!
        assertEquals(MCareWebExtraPopupActivity::class.java.name, started.component!!.className)
        assertEquals("#112233", started.getStringExtra("navigationColor"))
        // certificationResult from the popup makes the main page load the given URL itself rather
        // than call a function.
        val line = """{"type":"command","functionType":"certificationResult","value":{"url":"https://h.example/certified"}}"""
        assertEquals("https://h.example/certified", answer(MCareWebExtraPopupActivity::class.java, started, line))
    }

    @Test
    fun webPopupClosePopupCallsBackTheMainPage() {
        page.command("popupBrowsing", """{"url":"https://h.example/pop","method":"GET"}""", waitMs = 200)
        val started = page.started()!!
        assertEquals("https://h.example/pop", started.getStringExtra("url"))
        val line = """{"type":"command","functionType":"closePopup","value":{"callbackFn":"onClosed","callbackArgs":"{\"a\":\"1\"}"}}"""
        // callbackArgs is placed in the call as a bare JSON object, not quoted the way other
        // answers are.
        assertEquals("""javascript:onClosed({"a":"1"})""", answer(MCareWebExtraPopupActivity::class.java, started, line))
    }

    @Test
    fun payPopupCloseAndCallbackCallsBackTheMainPage() {
        // title is percent-encoded UTF-8 and arrives decoded; parameters go through as written for
        // the POST.
        page.command("payPopUpBrowsing", """{"url":"https://pay.example/p","method":"POST","parameters":"x=1","title":"%EC%B9%B4%EB%93%9C"}""", waitMs = 200)
        val started = page.started()!!
        assertEquals(MCareWebExtraPayPopupActivity::class.java.name, started.component!!.className)
        assertEquals("카드", started.getStringExtra("title"))
        assertEquals("x=1", started.getStringExtra("parameters"))
        val line = """{"type":"command","functionType":"closeAndCallback","value":{"callbackFn":"onPaid","callbackArgs":"{\"ok\":\"y\"}"}}"""
        assertEquals("""javascript:onPaid({"ok":"y"})""", answer(MCareWebExtraPayPopupActivity::class.java, started, line))
    }

    @Test
    fun payPopupTitleWithAPlainPercentIsKeptAsWritten() {
        // A '%' not followed by two hex digits is not a valid escape, so the title is passed
        // through as written.
        page.command("payPopUpBrowsing", """{"url":"https://pay.example/p","method":"GET","title":"50% 할인"}""", waitMs = 200)
        assertEquals("50% 할인", page.started()!!.getStringExtra("title"))
    }

    @Test
    fun extraPopupNeverAllowsMixedContent() {
        val view = page.popup("MCARE_ACTION_EXTRA_POPUP_BROWSING").findViewById<WebView>(R.id.webView)
        // The popup's WebView may not load http content inside an https page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.settings.mixedContentMode)
    }

    @Test
    fun appCardClosedWithoutResultAnswersFailureToThePopupPage() {
        shadowOf(page.context.packageManager).installPackage(PackageInfo().apply { packageName = "com.nice.appcard" })
        val popup = page.popup("MCARE_ACTION_EXTRA_POPUP_BROWSING")
        val view = popup.findViewById<WebView>(R.id.webView)
        // The payment command is sent from the popup's own page, so its result must go back to
        // that page.
        page.send("""{"type":"command","functionType":"payment","value":{"actionName":"certification","paymentType":"kon","callbackFn":"onPay"},""" +
            """"actionValue":{"konColor":"6392DA","konPartnerCd":"P01","deviceId":"D1","payPrice":"1000"}}""", 200, view)
        val started = shadowOf(popup).nextStartedActivityForResult
        // A cancel with no data: RESULT_CANCELED is 0, which appears as resultCode.
        shadowOf(popup).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        // The failure goes to a fixed function on the popup page, not to the onPay named in the
        // command.
        assertEquals("""javascript:window.activeObj.niceAppCallback('{"success":"false","resultCode":0}')""", shadowOf(view).lastLoadedUrl)
    }

    @Test
    fun popupIntentLinksWithoutDataGoToTheStoreOrStayInThePage() {
        // The action resolves inside the package, yet a link with no data still opens the store
        // search for that package.
        shadowOf(page.context.packageManager).addResolveInfoForIntent(Intent("com.pay.OPEN").setPackage("com.pay.app"),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.pay.app"; name = "com.pay.app.Open" } })
        val link = "intent:#Intent;action=com.pay.OPEN;package=com.pay.app;end"
        val store = Uri.parse("market://search?q=pname:com.pay.app")

        val view = page.popup("MCARE_ACTION_EXTRA_POPUP_BROWSING").findViewById<WebView>(R.id.webView)
        // true means the popup handled the link itself and the WebView does not navigate.
        assertTrue(shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, link))
        assertEquals(store, page.started()!!.data)
        // With no package in the link there is nothing to search for, so the WebView keeps the URL
        // and nothing starts.
        assertFalse(shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, "intent:#Intent;action=kr.ispmobile.OPEN;end"))
        assertNull(page.started())

        // The payment popup handles the same link the same way.
        val payment = page.popup("MCARE_ACTION_PAYMENT").findViewById<WebView>(R.id.webView)
        assertTrue(shadowOf(payment).webViewClient.shouldOverrideUrlLoading(payment, link))
        assertEquals(store, page.started()!!.data)

        val window = view.WebViewTransport()
        // A child window opened from the popup gets a client with the same handling; after
        // onCreateWindow the transport holds the new WebView.
        shadowOf(view).webChromeClient!!.onCreateWindow(view, false, true, Message.obtain(Handler(Looper.getMainLooper()), 0, window))
        assertTrue(shadowOf(window.webView).webViewClient.shouldOverrideUrlLoading(window.webView, link))
        assertEquals(store, page.started()!!.data)
    }
}
