package com.melvirio.mcare.new_framework.activity.version

import android.content.Intent
import alerts.ActionDialogController
import androidx.core.content.ContextCompat
import com.melvirio.mcare.cuh.R
import dialog.HostActivity

/**
 * The new-version popup that VersionChecker opens with the store link ("downloadUrl"): its one
 * button opens that link.
 */
class VersionPopupActivity : HostActivity() {

    override fun setupHeader() {
        setHeaderIcon(ContextCompat.getDrawable(applicationContext, R.mipmap.ic_launcher))
        setHeaderTitle(getString(R.string.title_info))
    }

    override fun handlePopupIntent(intent: Intent) {
        ActionDialogController(this).showVersionUpMessage(intent.getStringExtra("downloadUrl") ?: "")
    }
}
