/*
 * Sets the host activity's screen orientation on request from the web bridge. It reads
 * "orientation" from the params' "value" object and applies it on the main thread. Only the exact
 * value "portrait" releases the lock; every other non-empty value forces landscape. A missing or
 * empty value throws an Error that is caught and shown as a toast, and the orientation is left
 * unchanged.
 */
package bridge.webcommand

import android.content.pm.ActivityInfo
import com.melvirio.mcare.app.util.showToast
import com.melvirio.mcare.bridge.BridgeCommand
import com.melvirio.mcare.view.HostActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.lang.ref.WeakReference
import androidx.lifecycle.lifecycleScope

class ScreenCommand(
    private val activityRef: WeakReference<HostActivity>
) : BridgeCommand {

    private val name = "screen"
    private val errorTarget = "화면전환"

    override fun getName(): String = name

    override fun execute(params: JSONObject?) {
        val activity = activityRef.get() ?: return

        try {
            val requiredInfo = params?.optJSONObject("value")
            // A null params, a missing "value" or an empty string all throw the error with code
            // 001.
            val orientation = requiredInfo?.optString("orientation")?.takeIf { it.isNotEmpty() }
                ?: throw Error("필수 정보가 비어 있습니다.[001-$errorTarget]")

            // The change is dispatched to the main thread, so it is applied there even when
            // execute is called from another thread.
            activity.lifecycleScope.launch(Dispatchers.Main) {
                // "portrait" releases the orientation lock; any other value forces landscape
                if (orientation == "portrait") {
                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                } else {
                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
            }
        } catch (t: Throwable) {
            // The toast shows the thrown Error's message, and the generic text tagged with
            // errorTarget only when that message is null.
            activity.lifecycleScope.launch(Dispatchers.Main) {
                showToast(
                    t.localizedMessage
                        ?: "기능 실행 중 예상 하지 못한 문제가 발생했습니다.[$errorTarget]",
                    activity
                )
            }
        }
    }
}
