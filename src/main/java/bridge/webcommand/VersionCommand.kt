/*
 * Returns a version string to the web page through a callback. It needs the web view and a
 * non-empty callbackFn, and a missing one throws an Error with code 001 or 002 that is shown as a
 * toast. On success, JsCallBuilder turns the callback name and the version string into a script,
 * which is loaded into the web view on the main thread.
 */
package bridge.webcommand

import android.os.Build
import android.webkit.WebView
import androidx.lifecycle.lifecycleScope
import app.config.AppConfig
import app.support.JsCallBuilder
import com.melvirio.mcare.app.util.showToast
import com.melvirio.mcare.bridge.BridgeCommand
import com.melvirio.mcare.view.HostActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.lang.ref.WeakReference

class VersionCommand(
    private val activityRef: WeakReference<HostActivity>,
    private val webviewRef: WeakReference<WebView>
) : BridgeCommand {

    private val name = "version"
    private val errorTarget = "버전"
    /**
     * Example: a release build on SDK 34 gives "V1171R-34". A debug build gives "V1171D-34
     * (label)", where the label comes from AppConfig.getDebugLabel().
     */
    private fun buildVersionString(): String {
        val baseVersion = "V1171"

        val buildType = if (AppConfig.isDebug()) "D" else "R"
        val sdkVersion = Build.VERSION.SDK_INT

        val builder = StringBuilder()
        builder.append(baseVersion)
            .append(buildType)
            .append("-")
            .append(sdkVersion)

        if (AppConfig.isDebug()) {
            val buildInfo = AppConfig.getDebugLabel()
            builder.append(" (").append(buildInfo).append(")")
        }

        return builder.toString()
    }

    /**
     * One builder instance is kept per command and reused by every execute call.
     */
    val scriptBuilder = JsCallBuilder()
    override fun getName(): String = name

    override fun execute(params: JSONObject?) {
        val activity = activityRef.get() ?: return

        try {
            // The web view is checked before params, so a collected web view reports 001 even when
            // callbackFn is also missing.
            val webView = webviewRef.get()
                ?: throw Error("필수 정보가 비어 있습니다.[001-$errorTarget]")

            val requiredInfo = params?.optJSONObject("value")
            val callbackFn = requiredInfo?.optString("callbackFn")?.takeIf { it.isNotEmpty() }
                ?: throw Error("필수   비어 있습니다.[002-$errorTarget]")

            activity.lifecycleScope.launch(Dispatchers.Main) {
                // The version string is built when the coroutine runs, not when execute is called.
                webView.loadUrl(scriptBuilder.buildJsCall(callbackFn, buildVersionString()))
            }
        } catch (t: Throwable) {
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
