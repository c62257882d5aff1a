package com.melvirio.mcare.new_framework.activity.version

import alerts.ActionDialogController
import android.content.Intent
import dialog.HostActivity

/**
 * The popup for a newer version in the store (from VersionChecker): its button opens downloadUrl.
 */
class VersionPopupActivity : HostActivity() {
    override fun handlePopupIntent(intent: Intent) {
        ActionDialogController(this).showVersionUpMessage(intent.getStringExtra("downloadUrl") ?: "")
    }
}
