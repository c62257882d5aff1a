package com.melvirio.mcare.view.signup

import android.content.Intent
import android.os.Bundle

import androidx.activity.viewModels
import androidx.compose.foundation.layout.Box
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.gson.Gson
import compose.util.setContent
import com.melvirio.mcare.new_framework.util.SMSVerification.SMSVerificationObject
import com.melvirio.mcare.view.popup.MCareWebContentViewerActivity
import app.dropdown.McareCircularProgress
import app.util.PreferenceStore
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
        // AFTER_EXTRA_AUTHPOPUP result code, then closes. The view model lives in this activity's
        // ViewModelStore, so it is cleared (timer stopped) when the screen finishes.
        val viewModel: SMSVerificationViewModel by viewModels { viewModelFactory { initializer {
        SMSVerificationViewModel(smsRetrieverClient, applicationContext, serverConfig, userObject, { param -> MCareWebContentViewerActivity.start(this@SMSVerificationActivity, null, param) }, { startUrl ->
            val intent = Intent()
            intent.putExtra("MCARE_PARAM_START_URL", startUrl)
            setResult(AppConfig.RequestCode.AFTER_EXTRA_AUTHPOPUP.code, intent)
            finish()
        // The timer starts with the view model, before setContent, so the countdown runs from
        // activity creation rather than first composition.
        }).also { it.startTimer() } } } }
        setContent {
            Box {
                SMSVerificationScreen(viewModel = viewModel, onBack = { finish() })
                // Drawn after the screen inside the Box, so the progress indicator sits on top
                // while isLoading is true.
                if (viewModel.isLoading) {
                    McareCircularProgress()
                }
            }
        }
    }
}
