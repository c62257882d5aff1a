/*
 * Runs Naver login, logout and unlink and reports each result to the listener from
 * SocialLoginHandler, tagged with the function name the caller passed. Construction initializes
 * the Naver SDK from the NAVER config. Login takes two steps: it sets a callback held on the
 * NaverLoginActivity class and starts that activity. When the activity closes, the profile is
 * fetched. One result map serves all calls.
 */
package naverlogin

import android.app.Activity
import android.content.Intent
import app.social.SocialLoginHandler
import app.webview2.BridgeCallback
import com.melvirio.mcare.new_framework.model.social.OnSocialLoginResponseListener
import com.melvirio.mcare.new_framework.model.social.SocialLoginType
import com.melvirio.mcare.new_framework.model.social.SocialResultItem
import com.melvirio.mcare.new_framework.model.social.SocialResultType
import com.melvirio.mcare.new_framework.model.social.naver.NaverConfig
import com.melvirio.mcare.view.web.NaverLoginActivity
import com.navercorp.nid.NaverIdLoginSDK
import com.navercorp.nid.oauth.NidOAuthLogin
import com.navercorp.nid.oauth.NidProfile
import com.navercorp.nid.oauth.NidProfileCallback
import com.navercorp.nid.oauth.OAuthLoginCallback

/**
 * Naver login: the login runs in NaverLoginActivity, then the profile gives ID, EMAIL and NAME.
 * Each result reaches the listener with FUNCTION_NAME.
 */
class NaverLogin(mActivity: Activity, callback: OnSocialLoginResponseListener) : SocialLoginHandler(mActivity, callback) {

    /**
     * This map is reused and never cleared. A failure after a success still carries the earlier
     * ID, EMAIL and NAME, and RESULT stays set after any failure.
     */
    private val resultMap = HashMap<SocialResultItem, String>()

    init {
        // Runs once per instance, before login, logout or unlink can be called.
        val config = getConfig(SocialLoginType.NAVER) as NaverConfig
        NaverIdLoginSDK.initialize(activity, config.authClientId, config.authClientSecret, config.clientName)
    }

    fun login(fnName: String) {
        resultMap[SocialResultItem.FUNCTION_NAME] = fnName
        // This replaces any callback left by an earlier login, so only the latest call hears from
        // the activity.
        NaverLoginActivity.naverLoginCallback = object : BridgeCallback {
            // the login activity reports a successful login as onClose
            override fun onClose() {
                NidOAuthLogin().callProfileApi(object : NidProfileCallback {
                    override fun onSuccess(profile: NidProfile) {
                        resultMap[SocialResultItem.ID] = profile.id
                        resultMap[SocialResultItem.EMAIL] = profile.email
                        resultMap[SocialResultItem.NAME] = profile.name
                        listener.onResult(SocialLoginType.NAVER, SocialResultType.SUCCESS, resultMap)
                    }

                    override fun onFailure(httpStatus: Int, message: String) = sendFailure(message)
                })
            }

            // Messages and errors both go out as FAILURE, with their text under RESULT.
            override fun onMessage(requestId: Int, result: String) = sendFailure(result)

            override fun onError(requestId: Int, error: String) = sendFailure(error)
        }
        activity.startActivity(Intent(activity, NaverLoginActivity::class.java))
    }

    fun logout(fnName: String) {
        NaverIdLoginSDK.logout()
        // Logout reports SUCCESS at once, because the SDK call returns no outcome to check here.
        resultMap[SocialResultItem.FUNCTION_NAME] = fnName
        listener.onResult(SocialLoginType.NAVER, SocialResultType.SUCCESS, resultMap)
    }

    fun unlink(fnName: String) {
        resultMap[SocialResultItem.FUNCTION_NAME] = fnName
        // Revokes the token on the server. Success, failure and error each end in exactly one
        // listener call.
        NidOAuthLogin().callDeleteTokenApi(activity, object : OAuthLoginCallback {
            override fun onSuccess() = listener.onResult(SocialLoginType.NAVER, SocialResultType.SUCCESS, resultMap)

            override fun onFailure(httpStatus: Int, message: String) = sendFailure(message)

            override fun onError(errorCode: Int, message: String) = sendFailure(message)
        })
    }

    private fun sendFailure(message: String) {
        resultMap[SocialResultItem.RESULT] = message
        listener.onResult(SocialLoginType.NAVER, SocialResultType.FAILURE, resultMap)
    }
}
