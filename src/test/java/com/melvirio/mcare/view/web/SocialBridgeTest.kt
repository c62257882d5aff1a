package com.melvirio.mcare.view.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.util.PreferenceStore
import com.kakao.sdk.user.UserApiClient
import com.navercorp.nid.NaverIdLoginSDK
import com.navercorp.nid.oauth.NidProfile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** Social logins, the shadow user and the FIDO commands, sent by the page; each answers the page's callback. */
@RunWith(RobolectricTestRunner::class)
class SocialBridgeTest {
    @get:Rule
    val page = MainPage()

    /** The stored ids live in PreferenceStore, kept for the process's life; here each test is a new process. */
    @Before
    fun newProcess() {
        PreferenceStore::class.java.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(null, false)
        PreferenceStore.getInstance(page.context)
    }

    /** The callback is named after the command, so two commands' equal answers still tell apart. */
    private fun sns(function: String, sns: String, waitMs: Long = 3000) =
        page.send("""{"type":"command","functionType":"$function","value":{"snsType":"$sns","callbackFn":"$function"}}""", waitMs)

    private fun assertAnswer(js: String?, vararg parts: String) = assertTrue(js, js!!.startsWith("javascript:sns") && parts.all { js.contains(it) })

    @Test
    fun kakaoLoginLogoutDisconnect() {
        assertAnswer(sns("snsLogin", "KAKAO"), "\"signupType\":\"KAKAO\"", "\"success\":\"false\"", "\"result\":\"\"")

        UserApiClient.instance.signIn(42L, false)
        assertAnswer(sns("snsLogin", "KAKAO"), "\"success\":\"true\"", "\"id\":\"42\"")
        assertAnswer(sns("snsLogout", "KAKAO"), "\"success\":\"true\"")
        assertAnswer(sns("snsDisconnect", "KAKAO"), "\"success\":\"true\"")
        assertAnswer(sns("snsLogin", "KAKAO"), "\"success\":\"false\"")
    }

    /** KAKAO_SIGNUP answers nothing; the signup it sends makes the account's next login a known user. */
    @Test
    fun kakaoSignupSignsTheUserUp() {
        val signup = page.activity.getSharedPreferences("signup", Context.MODE_PRIVATE)
        UserApiClient.instance.signIn(7L, false)
        sns("snsLogin", "KAKAO")
        assertTrue(signup.getBoolean("signup", false))

        assertNull(page.send("""{"type":"command","functionType":"kakaoSignup","value":{}}""", 300))
        sns("snsLogin", "KAKAO")
        assertFalse(signup.getBoolean("signup", true))
        sns("snsDisconnect", "KAKAO") // the SDK stand-in lives on: leave it without an account
    }

    /** Runs the Naver login screen that SNS_LOGIN started; returns the page's answer. */
    private fun naverLogin(): String? {
        sns("snsLogin", "NAVER", 0)
        val started = page.started()!!
        assertEquals(NaverLoginActivity::class.java.name, started.component!!.className)
        Robolectric.buildActivity(NaverLoginActivity::class.java, started).setup()
        return shadowOf(page.webView).lastLoadedUrl
    }

    @Test
    fun naverLoginLogoutDisconnect() {
        assertAnswer(naverLogin(), "\"signupType\":\"NAVER\"", "\"success\":\"false\"")

        NaverIdLoginSDK.signIn(NidProfile("n-7", "kim@example.com", "Kim"))
        assertAnswer(naverLogin(), "\"success\":\"true\"", "\"id\":\"n-7\"", "\"email\":\"kim@example.com\"", "\"name\":\"Kim\"")
        assertAnswer(sns("snsDisconnect", "NAVER"), "\"success\":\"true\"")
        assertAnswer(sns("snsDisconnect", "NAVER"), "\"success\":\"false\"")
        assertAnswer(sns("snsLogout", "NAVER"), "\"success\":\"true\"")
    }

    /** No Play services here: the sign-in screen comes back without an account, and the page gets the failure. */
    @Test
    fun googleLoginLogoutDisconnect() {
        sns("snsLogin", "GOOGLE", 0)
        val signIn = shadowOf(page.activity).nextStartedActivityForResult
        assertEquals(900912, signIn.requestCode)
        shadowOf(page.activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, Intent())
        page.idle()
        assertAnswer(shadowOf(page.webView).lastLoadedUrl, "\"signupType\":\"GOOGLE\"", "\"success\":\"false\"")

        assertAnswer(sns("snsLogout", "GOOGLE"), "\"success\":\"true\"")
        assertAnswer(sns("snsDisconnect", "GOOGLE"), "\"success\":\"true\"")
    }

    /** SNS_LOGIN_USER_INFO handles no type: nothing answers. */
    @Test
    fun snsLoginUserInfoAnswersNothing() {
        assertNull(sns("snsLoginUserInfo", "KAKAO", 300))
    }

    private fun fido(function: String, value: String, waitMs: Long = 3000) =
        page.send("""{"type":"command","functionType":"$function","value":{"callbackFn":"$function",$value}}""", waitMs)

    private fun shadowUser(target: String, id: String = "") = fido("shadowuser", """"target":"$target","externalId":"$id"""")

    private fun answer(function: String, success: String) = "javascript:$function('{\"success\":\"$success\"}')"

    @Test
    fun shadowUserRegisterGetUnregister() {
        assertEquals(answer("shadowuser", "empty"), shadowUser("get"))
        assertEquals(answer("shadowuser", "true"), shadowUser("register", "u-1"))
        assertEquals(answer("shadowuser", "u-1"), shadowUser("get"))
        assertEquals(answer("shadowuser", "false"), shadowUser("unregister", "u-2"))
        assertEquals(answer("shadowuser", "true"), shadowUser("unregister", "u-1"))
        assertEquals(answer("shadowuser", "empty"), shadowUser("get"))
        assertEquals(answer("shadowuser", "notSupported"), shadowUser("list"))
    }

    @Test
    fun reauthFidoAndLoginCheckTheShadowUser() {
        val reauth = """"target":"reauth","authenticator":"bio","externalId":"u-1""""
        assertEquals(answer("reauth", "notRegistered"), fido("reauth", reauth))
        assertEquals(answer("fido", "notRegistered"), fido("fido", """"target":"auth","externalId":"u-1""""))
        shadowUser("register", "u-2")
        assertEquals(answer("reauth", "inconsistency"), fido("reauth", reauth))
        // the registered user: REAUTH, FIDO and LOGIN are the FIDO SDK's placeholders and answer nothing
        assertNull(fido("reauth", reauth.replace("u-1", "u-2"), 300))
        assertNull(fido("fido", """"target":"auth","externalId":"u-2"""", 300))
        assertNull(fido("login", """"target":"login"""", 300))
    }

    @Test
    fun fidoCommandsAnswerTheirCallbacks() {
        assertEquals(answer("authenticationFidoUser", "notRegistered"), fido("authenticationFidoUser", """"fidoId":"f-1","fidoTid":"t-1""""))
        assertEquals(answer("registerFidoUser", "invalidIssueCode"), fido("registerFidoUser", """"fidoId":"f-1","fidoIssueCode":"123456""""))
        assertEquals(answer("deregisterFidoUser", "notRegistered"), fido("deregisterFidoUser", """"fidoId":"f-1""""))
    }

    /** The status check first needs the push token; without Play services here fetching it fails, which is only logged. */
    @Test
    fun fidoRegisterStatusWaitsForThePushToken() {
        assertNull(fido("checkFidoRegisterStatus", """"fidoHospitalCode":"35100010","fidoUserId":"user"""", 0))
        page.until("the token fetch's failure") { ShadowLog.getLogsForTag("FCM").any { it.msg == "Fetching FCM registration token failed" } }
    }
}
