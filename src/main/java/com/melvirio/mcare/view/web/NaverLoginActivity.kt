/*
 * Starts a Naver ID login as soon as the activity is created, passes the outcome to the static
 * naverLoginCallback, then closes itself. The launcher must assign naverLoginCallback first,
 * because reading an unset lateinit property throws.
 */
package com.melvirio.mcare.view.web

import android.os.Bundle
import android.view.Window

import androidx.appcompat.app.AppCompatActivity

import app.webview2.BridgeCallback
import com.navercorp.nid.NaverIdLoginSDK

import com.navercorp.nid.oauth.OAuthLoginCallback

class NaverLoginActivity : AppCompatActivity() {
    companion object {
        /**
         * Shared by every instance of this activity, so the last assignment before launch receives
         * the result.
         */
        lateinit var naverLoginCallback: BridgeCallback
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is set, so this comes first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        NaverIdLoginSDK.authenticate(this, oauthLoginCallback)
    }
      /**
       * Failure maps to onMessage, success to onClose and error to onError, and every path then
       * finishes the activity.
       */
      var oauthLoginCallback: OAuthLoginCallback = object : OAuthLoginCallback {
          override fun onFailure(i: Int, s: String) {
              naverLoginCallback.onMessage(i, s)
              finish()
          }
          override fun onSuccess() {
              naverLoginCallback.onClose()
              finish()
          }
          override fun onError(i: Int, s: String) {
              naverLoginCallback.onError(i, s)
              finish()
          }
      }
}
