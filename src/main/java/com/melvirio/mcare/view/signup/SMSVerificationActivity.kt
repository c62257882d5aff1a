package com.melvirio.mcare.view.signup

import android.content.Intent
import android.os.Bundle

import androidx.compose.foundation.layout.Box
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.gson.Gson
import compose.util.setContent
import com.melvirio.mcare.new_framework.util.SMSVerification.SMSVerificationObject
import com.melvirio.mcare.view.popup.MCareWebContentViewerActivity
import widget.mcareCircularProgress
import app.util.PreferenceStore
import model.WebContentParam
import app.config.AppConfig
import server.ServerConfig

/**
 * Reads USER_DATA, builds the view model, starts its timer, then shows the screen with a loading
 * overlay.
 */
class SMSVerificationActivity : SmsVerificationBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val smsRetrieverClient = SmsRetriever.getClient(this)
        val localBroadcastManager = LocalBroadcastManager.getInstance(this)
        PreferenceStore.getInstance(this)
        val serverConfig = ServerConfig.get("35100010")
        // Without a USER_DATA extra the screen starts from an empty SMSVerificationObject instead
        // of parsing a null JSON string.
        val userObject: SMSVerificationObject = if (intent.getStringExtra("USER_DATA") != null) {
            val userData = intent.getStringExtra("USER_DATA")
            Gson().fromJson(userData, SMSVerificationObject::class.java)
        } else {
            SMSVerificationObject()
        }
        // The second lambda returns startUrl to the caller as MCARE_PARAM_START_URL under the
        // AFTER_EXTRA_AUTHPOPUP result code, then closes.
        val viewModel = SMSVerificationViewModel(smsRetrieverClient, localBroadcastManager, serverConfig, userObject, { MCareWebContentViewerActivity.start(this, null, WebContentParam(0, "\uc548\ub0b4", "https://content.example/static/app/smsGuide.html")) }, { startUrl ->
            val intent = Intent()
            intent.putExtra("MCARE_PARAM_START_URL", startUrl)
            setResult(AppConfig.RequestCode.AFTER_EXTRA_AUTHPOPUP.code, intent)
            finish()
        })
        // The timer starts here, before setContent, so the countdown runs from activity creation
        // rather than first composition.
        viewModel.startTimer()
        setContent {
            Box {
                SmsVerificationScreen(viewModel = viewModel, onClose = { finish() })
                // Drawn after the screen inside the Box, so the progress indicator sits on top
                // while isLoading is true.
                if (viewModel.isLoading) {
                    mcareCircularProgress()
                }
            }
        }
    }
}
