/*
 * Exposes methods that page JavaScript can call and turns them into native actions. toNative
 * parses a JSON message. It sends command or error messages straight to the CommandRegistry when
 * it knows the functionType. Otherwise it hands them to a MessageProcessor run on the UI thread.
 * The other methods reload the stored start page, pass base64 blob data to the activity, and show
 * toasts.
 */
package app.webview2

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.Toast
import app.util.PreferenceStore
import com.melvirio.mcare.view.HostActivity
import com.melvirio.mcare.processor.MessageProcessor
import command.CommandRegistry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject
import app.config.AppConfig

class JsBridge(private val activity: HostActivity, private val webView: WebView, private val commandHandler: CommandRegistry) {

    private val scope = CoroutineScope(Dispatchers.Main)

    @JavascriptInterface
    fun pageReload() {
        var url = PreferenceStore.getInstance(activity).getStartPage(AppConfig.startUrl)
        Log.e("testLog","pageReload")

        // Bridge methods are called off the UI thread, so the reload is posted to the main looper,
        // where WebView calls must run.
        Handler(Looper.getMainLooper()).post {
            webView.loadUrl(url)
        }

    }

    @JavascriptInterface
    fun toNative(message: String) {
        val jsonObject = JSONObject(message)
        val type = jsonObject.optString("type")
        val command = jsonObject.optString("functionType")
        val func = commandHandler.getCommand(command)

        // Type matching ignores case, so "Command" or "ERROR" also pass; any other type only shows
        // a toast.
        if (type.equals("command", ignoreCase = true) || type.equals(
                "error",
                ignoreCase = true
            )
        ) {
            // Unregistered functionTypes fall back to MessageProcessor, which receives the raw
            // message string rather than the parsed object.
            if (func == null) {
                val processor = MessageProcessor(activity, webView, commandHandler, message)
                activity.runOnUiThread(processor)
            } else {
                commandHandler.dispatch(command, jsonObject)
            }

        } else {
            Toast.makeText(
                activity,
                "\uc6f9\ubdf0 \ud0c0\uc785\uac12\uc774 \uc798\ubabb \uc124\uc815 \ub410\uc2b5\ub2c8\ub2e4. \uad00\ub9ac\uc790\uc5d0\uac8c \ubb38\uc758\ud574\uc8fc\uc138\uc694.",
                Toast.LENGTH_SHORT
            ).show()
        }

        return
    }

    @JavascriptInterface
    fun getBase64FromBlobData(base64Data: String, fileName: String) {
        activity.saveBlob(base64Data, fileName)
    }

    @JavascriptInterface
    fun showToast(toast: String) {
        Toast.makeText(activity.applicationContext, toast, Toast.LENGTH_SHORT).show()
    }

}
