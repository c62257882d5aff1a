// Stand-in for the Naver login SDK's OAuthLoginCallback (Naver's own repository, not on Maven Central).
package com.navercorp.nid.oauth

interface OAuthLoginCallback {
    fun onSuccess()
    fun onFailure(httpStatus: Int, message: String)
    fun onError(errorCode: Int, message: String)
}
