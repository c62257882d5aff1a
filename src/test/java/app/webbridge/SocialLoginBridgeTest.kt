package app.webbridge

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import app.bridge2.MessageParser
import app.config.AppConfig.FunctionType
import app.social.google.GoogleLoginHandler
import beacon.SocialLoginConfigs
import com.melvirio.mcare.view.web.NaverLoginActivity
import com.navercorp.nid.NaverIdLoginSDK
import com.navercorp.nid.oauth.NidProfile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import userapi.KakaoLoginHelper

/** SNS_LOGIN / SNS_LOGOUT / SNS_DISCONNECT from the page's JSON, through SocialLoginBridge, to the page's callback. */
@RunWith(RobolectricTestRunner::class)
class SocialLoginBridgeTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val webView = WebView(activity)
    private val bridge = SocialLoginBridge(activity, webView)

    @Before
    fun setUp() = SocialLoginConfigs.registerConfigs()

    /** MessageProcessor's routing (it doesn't compile in this branch yet): SNS_LOGIN → socialUnlink, SNS_DISCONNECT → socialLogin. */
    private fun page(function: FunctionType, sns: String): String? {
        val msg = MessageParser().parse("""{"type":"command","functionType":"${function.value}","value":{"snsType":"$sns","callbackFn":"cb"}}""")
        when (function) {
            FunctionType.SNS_LOGIN -> bridge.socialUnlink(msg)
            FunctionType.SNS_LOGOUT -> bridge.socialLogout(msg)
            else -> bridge.socialLogin(msg)
        }
        return answer()
    }

    private fun answer(): String? {
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(webView).lastLoadedUrl
    }

    /** Runs the Naver login screen that NaverLogin started. */
    private fun runNaverScreen(): String? {
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(NaverLoginActivity::class.java.name, started.component!!.className)
        Robolectric.buildActivity(NaverLoginActivity::class.java, started).setup()
        return answer()
    }

    @Test
    fun kakaoWithoutAccountFailsThenSignedInUserLogsInAndDisconnects() {
        val failed = page(FunctionType.SNS_LOGIN, "KAKAO")!!
        assertTrue(failed, failed.startsWith("javascript:cb({") && failed.contains("\"success\":\"false\"") && failed.contains("\"result\":\"\""))

        KakaoLoginHelper.getInstance().signIn(42L, true)
        val login = page(FunctionType.SNS_LOGIN, "KAKAO")!!
        assertTrue(login, login.contains("\"signupType\":\"KAKAO\"") && login.contains("\"success\":\"true\"") && login.contains("\"id\":\"42\""))
        assertTrue(page(FunctionType.SNS_LOGOUT, "KAKAO")!!.contains("\"success\":\"true\""))
        assertTrue(page(FunctionType.SNS_DISCONNECT, "KAKAO")!!.contains("\"success\":\"true\""))
    }

    @Test
    fun naverLoginRunsItsScreenAndAnswersTheSignedInUser() {
        page(FunctionType.SNS_LOGIN, "NAVER")
        val failed = runNaverScreen()!!
        assertTrue(failed, failed.contains("\"signupType\":\"NAVER\"") && failed.contains("\"success\":\"false\""))

        NaverIdLoginSDK.signIn(NidProfile("n-7", "kim@example.com", "Kim"))
        page(FunctionType.SNS_LOGIN, "NAVER")
        val login = runNaverScreen()!!
        assertTrue(login, login.contains("\"success\":\"true\"") && login.contains("\"id\":\"n-7\"") && login.contains("\"email\":\"kim@example.com\""))
        assertTrue(page(FunctionType.SNS_DISCONNECT, "NAVER")!!.contains("\"success\":\"true\""))
        assertTrue(page(FunctionType.SNS_DISCONNECT, "NAVER")!!.contains("\"success\":\"false\""))
        assertTrue(page(FunctionType.SNS_LOGOUT, "NAVER")!!.contains("\"success\":\"true\""))
    }

    @Test
    fun googleLoginStartsSignInAndItsResultAnswersThePage() {
        page(FunctionType.SNS_LOGIN, "GOOGLE")
        assertEquals(900912, shadowOf(activity).nextStartedActivityForResult.requestCode)
        // no Play services here: the sign-in screen comes back without an account (WebResultHandler routes request 900912)
        GoogleLoginHandler.instance.onActivityResult(900912, Activity.RESULT_CANCELED, Intent())
        val failed = answer()!!
        assertTrue(failed, failed.contains("\"signupType\":\"GOOGLE\"") && failed.contains("\"success\":\"false\""))
        assertTrue(page(FunctionType.SNS_LOGOUT, "GOOGLE")!!.contains("\"success\":\"true\""))
        assertTrue(page(FunctionType.SNS_DISCONNECT, "GOOGLE")!!.contains("\"success\":\"true\""))
    }
}
