package app.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.common.IntentFactory

/**
 * Receives the local "MCARE_ACTION_PUSH" broadcast while the main screen is resumed
 * (BeaconLifecycleManager registers it) and shows the push popup for the message's page ("uri").
 */
class PushReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        context.startActivity(IntentFactory.newTopNotifyIntent(context, intent.getStringExtra("uri")))
    }
}
