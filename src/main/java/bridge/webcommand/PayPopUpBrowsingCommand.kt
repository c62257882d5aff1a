/*
 * Opens a payment popup activity on request from the web bridge. It reads url, method, parameters
 * and title from the params' "value" object, then on the main thread starts the popup for a result
 * under the AFTER_EXTRA_AUTHPOPUP request code. A missing or empty url throws an Error that is
 * caught here and shown as a toast.
 */
package bridge.webcommand

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import app.config.AppConfig
import com.melvirio.mcare.app.util.showToast
import com.melvirio.mcare.bridge.BridgeCommand
import com.melvirio.mcare.view.HostActivity
import com.melvirio.mcare.view.popup.MCareWebExtraPayPopupActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.net.URLDecoder

class PayPopUpBrowsingCommand(
    private val activityRef: WeakReference<HostActivity>
) : BridgeCommand {

    private val name = "payPopUpBrowsing"
    private val errorTarget = "결제팝업"

    override fun getName(): String = name

    override fun execute(params: JSONObject?) {
        val activity = activityRef.get() ?: return

        try {
            // When "value" is absent, requiredInfo is null, so url is null and the error with code
            // 001 is thrown before anything is launched.
            val requiredInfo = params?.optJSONObject("value")
            val url = requiredInfo?.optString("url")?.takeIf { it.isNotEmpty() }
                ?: throw Error("필수 정보가 비어 있습니다.[001-$errorTarget]")
            val method = requiredInfo?.optString("method") ?: "GET"
            // The null fallback keeps a missing "parameters" key as null in the extra rather than
            // an empty string.
            val parameters: String? = requiredInfo?.optString("parameters", null)
            // A missing or empty title falls back to the default label.
            val title = requiredInfo?.optString("title")?.takeIf { it.isNotEmpty() } ?: "결제"

            activity.lifecycleScope.launch(Dispatchers.Main) {
                val intent = Intent(activity, MCareWebExtraPayPopupActivity::class.java).apply {
                    putExtra("MCARE_ACTION_KEY", "MCARE_ACTION_EXTRA_POPUP_BROWSING")
                    flags = Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT

                    putExtra(AppConfig.ParamKey.BROWSING_URL.toString(), url)
                    putExtra(AppConfig.ParamKey.METHOD.toString(), method)
                    putExtra(AppConfig.ParamKey.PARAMETERS.toString(), parameters)
                    // The title is URL-decoded. If decoding throws, for example on a malformed
                    // escape such as "%ZZ", the raw title is passed through unchanged.
                    putExtra(AppConfig.ParamKey.TITLE.toString(), runCatching { URLDecoder.decode(title, "UTF-8") }.getOrDefault(title))
                }
                // The popup's result is delivered back to the host activity under this request
                // code.
                activity.startActivityForResult(intent, AppConfig.RequestCode.AFTER_EXTRA_AUTHPOPUP.code)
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
