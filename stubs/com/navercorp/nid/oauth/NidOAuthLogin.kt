// Stand-in for the Naver login SDK's NidOAuthLogin (profile and token-deletion calls; Naver's own
// repository, not on Maven Central). Both need the session NaverIdLoginSDK holds after a login.
package com.navercorp.nid.oauth

import android.content.Context
import com.navercorp.nid.NaverIdLoginSDK

/** The Naver profile of the signed-in user. */
class NidProfile(val id: String, val email: String, val name: String)

interface NidProfileCallback {
    fun onSuccess(profile: NidProfile)
    fun onFailure(httpStatus: Int, message: String)
}

class NidOAuthLogin {

    fun callProfileApi(callback: NidProfileCallback) {
        val profile = NaverIdLoginSDK.sessionProfile()
        if (profile == null) callback.onFailure(401, "no Naver session") else callback.onSuccess(profile)
    }

    /** Unlinks the app from the user's Naver account and ends the session. */
    fun callDeleteTokenApi(context: Context, callback: OAuthLoginCallback) {
        if (NaverIdLoginSDK.getAccessToken() == null) {
            callback.onFailure(401, "no Naver session")
        } else {
            NaverIdLoginSDK.unlinkAccount()
            callback.onSuccess()
        }
    }
}
