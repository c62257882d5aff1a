// Stand-in for the Kakao SDK's user API client (UserApiClient.instance; Kakao's own repository, not on
// Maven Central). No Kakao account is signed in on this machine: a login needs the user's consent on
// Kakao's own screen, which can't be shown here, so it reports NotSupported; calls that need a session
// report TokenNotFound. Only a test's own signIn call puts a user on it.
package com.kakao.sdk.user

import android.content.Context
import com.kakao.sdk.auth.model.OAuthToken
import com.kakao.sdk.common.model.ClientError
import com.kakao.sdk.common.model.ClientErrorCause
import com.kakao.sdk.user.model.User

class UserApiClient private constructor() {

    private var account: User? = null
    private var token: OAuthToken? = null

    companion object {
        @JvmStatic
        val instance = UserApiClient()
    }

    /** Tests only: the user's Kakao account on this device, with a session, as after a login. */
    fun signIn(id: Long, hasSignedUp: Boolean?) {
        account = User(id, hasSignedUp)
        token = OAuthToken("token-$id")
    }

    fun isKakaoTalkLoginAvailable(context: Context): Boolean =
        context.packageManager.getLaunchIntentForPackage("com.kakao.talk") != null

    fun loginWithKakaoTalk(context: Context, callback: (OAuthToken?, Throwable?) -> Unit) = login(callback)

    fun loginWithKakaoAccount(context: Context, callback: (OAuthToken?, Throwable?) -> Unit) = login(callback)

    private fun login(callback: (OAuthToken?, Throwable?) -> Unit) {
        val user = account
        if (user == null) {
            callback(null, ClientError(ClientErrorCause.NotSupported, "Kakao login needs the user's consent on Kakao's screen, which can't be shown here"))
        } else {
            token = OAuthToken("token-${user.id}")
            callback(token, null)
        }
    }

    fun me(callback: (User?, Throwable?) -> Unit) {
        if (token == null) callback(null, noSession()) else callback(account, null)
    }

    fun signup(callback: (Throwable?) -> Unit) {
        val user = account
        if (token == null || user == null) {
            callback(noSession())
        } else {
            account = User(user.id, true)
            callback(null)
        }
    }

    fun unlink(callback: (Throwable?) -> Unit) {
        if (token == null) {
            callback(noSession())
        } else {
            token = null
            account = null
            callback(null)
        }
    }

    private fun noSession() = ClientError(ClientErrorCause.TokenNotFound, "no Kakao session")
}
