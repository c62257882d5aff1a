package app.push

import android.content.Intent
import app.util.IntentUtil
import com.melvirio.mcare.cuh.R
import dialog.HostActivity

/**
 * Fills the push popup (MCARE_TOP_NOTIFY_PUSH, opened from a push notification): "yes" opens the
 * app on the message's page (MCARE_PARAM_START_URL) the way a URL push does, "no" closes it.
 */
class PushDialogController(private val activity: HostActivity) {

    fun handleIntent(intent: Intent) {
        val url = intent.getStringExtra("MCARE_PARAM_START_URL")
        activity.textView.text = activity.getString(R.string.push_popup_message)

        activity.noButton.setOnClickListener { activity.finish() }
        activity.yesButton.setOnClickListener {
            activity.startActivity(IntentUtil.newLaunchAppIntent(activity, "MCARE_ACTION_URL_PUSH", url))
            activity.finish()
        }
    }
}
