/*
 * Runs the two verification screens end to end against the local backend that the MainPage rule
 * starts. The first test fills the phone screen's fields, which are found by content description.
 * It picks a carrier, agrees to the terms and asks for a code. It then checks that the SMS screen
 * is started with forwarded results, carries the entered number in its USER_DATA JSON, and that an
 * SMS went out. The second opens the phone screen from the page's popup command, issues a code
 * directly, and enters it on the SMS screen. It then follows the result back into the main page's
 * WebView.
 */
package com.melvirio.mcare.view.signup

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.config.AppConfig
import com.google.gson.Gson
import com.melvirio.mcare.view.web.MainPage
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.ServerConfig

/**
 * The two verification screens as the app starts them, on the backend stand-in, under the app's
 * Hilt application (MCareApplication).
 */
@RunWith(RobolectricTestRunner::class)
class SignupActivitiesTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    @get:Rule
    val page = MainPage()
    private val backend get() = page.backend
    private val app: Application = ApplicationProvider.getApplicationContext()

    /**
     * Matching only nodes with a set-text action keeps a label with the same description from
     * being picked.
     */
    private fun field(description: String) = compose.onNode(hasSetTextAction() and hasContentDescription(description))

    @Test
    fun validEntriesGoOnToTheSmsScreen() {
        ActivityScenario.launch(PhoneVerificationActivity::class.java)
        field("실명 입력").performTextInput("홍길동")
        field("주민등록번호 앞 6자리").performTextInput("900101")
        field("주민등록번호 뒤 첫 1자리").performTextInput("1")
        field("휴대폰 번호 입력").performTextInput("01012345678")
        compose.onNodeWithText("통신사를 선택해 주세요").tap()
        compose.onNodeWithText("SKT").tap()
        compose.onNodeWithText("확인").tap()
        compose.onNodeWithText("약관 동의").tap()
        val agreeAll = hasContentDescription("약관동의 전체 체크되지 않음") and hasClickAction()
        // The agree-all box is waited for because it is matched only in its unchecked state.
        compose.waitFor(agreeAll)
        compose.onNode(agreeAll).tap()
        compose.onNodeWithText("인증 요청").tap()
        // The code request goes to the local backend; idling the main looper inside the wait lets
        // its answer land and start the next activity, and peek leaves that intent to be taken
        // below.
        compose.waitUntil(5000) { shadowOf(Looper.getMainLooper()).idle(); shadowOf(app).peekNextStartedActivity() != null }

        val next = shadowOf(app).nextStartedActivity
        assertEquals(SMSVerificationActivity::class.java.name, next.component!!.className)
        // FORWARD_RESULT passes the SMS screen's result straight to whoever started the phone
        // screen, which the second test relies on.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_FORWARD_RESULT != 0)
        val user = Gson().fromJson(next.getStringExtra("USER_DATA"), com.melvirio.mcare.new_framework.util.SMSVerification.SMSVerificationObject::class.java)
        assertEquals("01012345678", user.phoneNumber)
        // Outbox lines have the form "number: message", so the prefix shows the SMS went to the
        // entered number.
        assertTrue(backend.outbox().last().startsWith("01012345678: "))
    }

    @Test
    fun issuedCodeReturnsTheCertificationCallbackToTheMainPage() {
        // A popup command from the page must open the phone verification screen.
        page.send("""{"type":"command","functionType":"popup","value":{"url":"https://cert.example/phone"}}""", 200)
        val popup = page.started()!!
        assertEquals(PhoneVerificationActivity::class.java.name, popup.component!!.className)
        // issueCode makes the phone screen's requests directly, so the SMS screen can start
        // without driving the first screen again.
        val user = issueCode(ServerConfig.get("35100010"))
        val intent = Intent(app, SMSVerificationActivity::class.java).putExtra("USER_DATA", Gson().toJson(user))
        val scenario = ActivityScenario.launchActivityForResult<SMSVerificationActivity>(intent)
        // The six digits are taken from the last SMS in the backend's outbox.
        field("인증번호 6자리").performTextInput(backend.lastCode())
        compose.onNodeWithText("인증 확인").tap()
        lateinit var activity: SMSVerificationActivity
        scenario.onActivity { activity = it }
        // Finishing marks the end of verification; idling the looper lets the confirm request's
        // answer be handled.
        compose.waitUntil(5000) { shadowOf(Looper.getMainLooper()).idle(); activity.isFinishing }

        assertEquals(AppConfig.RequestCode.AFTER_EXTRA_AUTHPOPUP.code, scenario.result.resultCode)
        val url = scenario.result.resultData.getStringExtra("MCARE_PARAM_START_URL")!!
        // The URL must be a certificationCallback call with a quoted JSON whose quotes are
        // escaped, containing 19900101 and an escaped ci key; the URL itself is the failure
        // message.
        assertTrue(url, url.startsWith("javascript:certificationCallback(\"{") && url.contains("19900101") && url.contains("\\\"ci\\\""))

        // Forwarded through the phone screen, the result reaches the main screen under the popup's request code.
        shadowOf(page.activity).receiveResult(popup, scenario.result.resultCode, scenario.result.resultData)
        // The main page loads exactly the URL the SMS screen returned.
        assertEquals(url, shadowOf(page.webView).lastLoadedUrl)
    }
}
