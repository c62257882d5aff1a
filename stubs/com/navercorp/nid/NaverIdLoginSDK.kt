// Stand-in for the Naver login SDK's NaverIdLoginSDK (Naver's own repository, not on Maven Central).
// No Naver account is signed in on this machine: a login needs the user's consent on Naver's own
// screen, which can't be shown here, so authenticate reports a failure. Only a test's own signIn call
// puts an account on it; a login then opens a session for that account.
package com.navercorp.nid

import android.content.Context
import com.navercorp.nid.oauth.NidProfile
import com.navercorp.nid.oauth.OAuthLoginCallback

object NaverIdLoginSDK {

    private var clientId: String? = null
    private var account: NidProfile? = null
    private var accessToken: String? = null

    /** Tests only: the user's Naver account on this device. */
    fun signIn(profile: NidProfile) {
        account = profile
    }

    fun initialize(context: Context, clientId: String, clientSecret: String, clientName: String) {
        this.clientId = clientId
    }

    fun authenticate(context: Context, callback: OAuthLoginCallback) {
        val user = account
        when {
            clientId == null -> callback.onError(-1, "NaverIdLoginSDK is not initialized")
            user == null -> callback.onFailure(-1, "Naver login needs the user's consent on Naver's screen, which can't be shown here")
            else -> {
                accessToken = "token-${user.id}"
                callback.onSuccess()
            }
        }
    }

    fun getAccessToken(): String? = accessToken

    fun logout() {
        accessToken = null
    }

    internal fun sessionProfile(): NidProfile? = if (accessToken == null) null else account

    internal fun unlinkAccount() {
        accessToken = null
        account = null
    }
}
