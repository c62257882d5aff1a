/*
 * Handles the "exit" bridge command. It clears the stored device token, then on the main thread
 * sends the host activity's task to the back and finishes it. Finally it starts the home intent
 * and finishes every activity that shares the host's affinity.
 */
package bridge.webcommand

import androidx.core.app.ActivityCompat
import androidx.lifecycle.lifecycleScope
import app.util.IntentUtil
import app.util.PreferenceStore
import com.melvirio.mcare.bridge.BridgeCommand
import com.melvirio.mcare.view.HostActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.lang.ref.WeakReference

class ExitCommand(
    private val activityRef: WeakReference<HostActivity>
) : BridgeCommand {

    private val name = "exit"

    override fun getName(): String = name

    override fun execute(params: JSONObject?) {
        // If the host activity has already been collected, the command does nothing, and the
        // device token stays stored.
        val activity = activityRef.get() ?: return

        // The token is cleared on the calling thread, before any UI work is queued.
        PreferenceStore.getInstance(activity).saveDeviceToken(null)
        activity.lifecycleScope.launch(Dispatchers.Main) {
            activity.moveTaskToBack(true)
            activity.finish()

            // Start the home intent, then close the remaining activities of this task
            activity.startActivity(IntentUtil.newHomeIntent())
            ActivityCompat.finishAffinity(activity)
        }
    }
}
