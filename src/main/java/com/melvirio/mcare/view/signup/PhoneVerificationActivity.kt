package com.melvirio.mcare.view.signup

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.telephony.TelephonyManager
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Box
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import common.mcareCircularProgress
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class PhoneVerificationActivity : PhoneVerificationBaseActivity() {

    private val viewModel: PhoneVerificationViewModel by viewModels()

    private fun getLocalPhoneNumber(context: Context): String? {
        return try {
            val telMgr = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val number: String
            if(ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                // line1Number can return null; assigning it to a non-null String then throws, so
                // that case ends in the catch and yields null. Example: "+821012345678" becomes
                // "01012345678".
                number = telMgr.line1Number
                // Turn the +82 country code into the domestic leading 0
                number.replace("+82","0")
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 자동 전화번호 처리 추가
        getLocalPhoneNumber(this)?.let { phoneNumber ->
            viewModel.onCellPhoneNumberChanged(phoneNumber)
        }

        collectFlows()

        setContent {
            Box {
                PhoneVerificationScreen(
                    viewModel = viewModel,
                    onCloseAction = {
                        finish()
                    }
                )
                // Drawn after the screen inside the Box, so the progress indicator sits on top of
                // it.
                if(viewModel.loading) mcareCircularProgress()
            }
        }
    }

    private fun collectFlows(): Job {
        return lifecycleScope.launch {
            // Collection stops below STARTED and restarts on return, so no activity is launched
            // while this one is stopped.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { collectOpenExternalBrowser() }
                launch { collectNextScreenAction() }
            }
        }
    }

    private suspend fun collectNextScreenAction() {
        viewModel.nextScreenAction.collectLatest { userData ->
            val intent = Intent(this@PhoneVerificationActivity, SMSVerificationActivity::class.java)
            intent.putExtra("USER_DATA", userData)
            // The caller of this activity receives SMSVerificationActivity's result; finish() then
            // drops this screen from the back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
            startActivity(intent)
            finish()
        }
    }

    private suspend fun collectOpenExternalBrowser() {
        viewModel.openExternalBrowser.collectLatest { url ->
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(intent)
        }
    }
}
