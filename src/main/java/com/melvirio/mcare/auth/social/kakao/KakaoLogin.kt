/*
 * Signs a user in with Kakao through UserApiClient and reports the outcome to the listener.
 * loginWithKakao prefers KakaoTalk login and falls back to account login. Any token leads to
 * fetchAndSaveUserInfo, which sends the user id with empty email and name as SUCCESS. It then
 * stores in the "signup" preferences whether the user is new, and checkSignupStatus reads that
 * flag back to decide on a signup call. Every path writes into the one shared resultMap.
 */
package com.melvirio.mcare.auth.social.kakao

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.core.content.edit
import com.kakao.sdk.auth.model.OAuthToken
import com.kakao.sdk.common.model.AuthError
import com.kakao.sdk.common.model.AuthErrorCause
import com.kakao.sdk.common.model.ClientError
import com.kakao.sdk.common.model.ClientErrorCause
import com.kakao.sdk.user.UserApiClient
import com.melvirio.mcare.new_framework.model.social.OnSocialLoginResponseListener
import com.melvirio.mcare.new_framework.model.social.SocialLoginType
import com.melvirio.mcare.new_framework.model.social.SocialResultItem
import com.melvirio.mcare.new_framework.model.social.SocialResultType
import app.social.SocialLoginHandler

class KakaoLogin(mActivity: Activity, callback: OnSocialLoginResponseListener) : SocialLoginHandler(mActivity, callback) {

    /**
     * The map is never cleared, so keys set by earlier calls, such as FUNCTION_NAME, stay in later
     * results. The same map object goes to the listener each time.
     */
    private val resultMap = HashMap<SocialResultItem, String>()

    fun loginWithKakao() {
        if (UserApiClient.instance.isKakaoTalkLoginAvailable(activity)) {
            UserApiClient.instance.loginWithKakaoTalk(activity) { oAuthToken, error ->
                if (error != null) {
                    // Only a user cancel or an access denial in KakaoTalk ends as FAILURE; any
                    // other KakaoTalk error retries through Kakao account login.
                    if (error is ClientError && error.reason == ClientErrorCause.Cancelled
                        || error is AuthError && error.reason == AuthErrorCause.AccessDenied) {
                        resultMap[SocialResultItem.RESULT] = ""
                        listener.onResult(SocialLoginType.KAKAO, SocialResultType.FAILURE, resultMap)
                    } else {
                        UserApiClient.instance.loginWithKakaoAccount(activity, callback = getCallback())
                    }
                } else if (oAuthToken != null) {
                    fetchAndSaveUserInfo()
                }
            }
        } else {
            UserApiClient.instance.loginWithKakaoAccount(activity, callback = getCallback())
        }
    }

    override fun requestUserInfo(fnName: String) {
        // 사용자 정보 확인, 실패 시 다시 로그인
        resultMap[SocialResultItem.FUNCTION_NAME] = fnName

        UserApiClient.instance.me { user, throwable ->
            if (throwable != null) {
                // A failed lookup reports nothing here; the restarted login reports through its
                // own callbacks.
                loginWithKakao()
            } else if (user != null) {
                // 사용자 정보 획득 성공 → 회원가입 판단
                resultMap[SocialResultItem.ID] = user.id.toString()
                resultMap[SocialResultItem.EMAIL] = ""
                resultMap[SocialResultItem.NAME] = ""

                listener.onResult(SocialLoginType.KAKAO, SocialResultType.SUCCESS, resultMap)

                // hasSignedUp may be null: true stores false, false stores true, and null stores
                // false. The preference is written after the listener call, so a listener that
                // reads it right away sees the previous value.
                val isNewUser = user.hasSignedUp == false // hasSignedUp=true면 기존 사용자
                activity.getSharedPreferences("signup", Context.MODE_PRIVATE)
                    .edit {
                        putBoolean("signup", isNewUser)
                    }
            }
        }
    }


    override fun sendSuccessResult(name: String) {
        resultMap[SocialResultItem.FUNCTION_NAME] = name
        listener.onResult(SocialLoginType.KAKAO, SocialResultType.SUCCESS, resultMap)
    }

    override fun checkSignupStatus(fnName: String?) {
        val isSignedUp = activity.getSharedPreferences("signup", Context.MODE_PRIVATE)
            .getBoolean("signup", true)

        if (isSignedUp) {
            UserApiClient.instance.signup(callback = SignupLogHandler.instance)
        }
    }

    override fun unlinkKakao(fnName: String) {
        // The listener hears SUCCESS without waiting for the unlink outcome, which only
        // UnlinkLogHandler logs. An empty fnName skips the listener call.
        UserApiClient.instance.unlink(UnlinkLogHandler.instance)

        if (fnName != "") {
            resultMap[SocialResultItem.FUNCTION_NAME] = fnName
            listener.onResult(SocialLoginType.KAKAO, SocialResultType.SUCCESS, resultMap)
        }
    }

    private fun fetchAndSaveUserInfo() {
        UserApiClient.instance.me { user, throwable ->
            if (throwable != null) {
                Log.e("testLog", "사용자 정보 요청 실패", throwable)
                // The login ends as a failed one, as a failed account login does.
                resultMap[SocialResultItem.RESULT] = ""
                listener.onResult(SocialLoginType.KAKAO, SocialResultType.FAILURE, resultMap)
            } else if (user != null) {
                Log.e("testLog", "user.id " + user.id)

                resultMap[SocialResultItem.ID] = user.id.toString()
                resultMap[SocialResultItem.EMAIL] = ""
                resultMap[SocialResultItem.NAME] = ""

                listener.onResult(SocialLoginType.KAKAO, SocialResultType.SUCCESS, resultMap)

                val isNewUser = user.hasSignedUp == false
                activity.getSharedPreferences("signup", Context.MODE_PRIVATE)
                    .edit {
                        putBoolean("signup", isNewUser)
                    }
            }
        }
    }

    /**
     * Returns a fresh lambda for account login. Any error ends as FAILURE with an empty RESULT,
     * and a token goes on to fetchAndSaveUserInfo.
     */
    fun getCallback(): (OAuthToken?, Throwable?) -> Unit = { oAuthToken, throwable ->
        if (throwable != null) {
            resultMap[SocialResultItem.RESULT] = ""
            listener.onResult(SocialLoginType.KAKAO, SocialResultType.FAILURE, resultMap)
        } else if (oAuthToken != null) {
            fetchAndSaveUserInfo()
        }
    }
}
