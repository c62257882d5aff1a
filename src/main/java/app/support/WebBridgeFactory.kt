/*
 * Builds a CommandRegistry for a web view and registers four bridge commands in it: exit, version,
 * screen and pay-popup browsing.
 */
package app.support

import android.webkit.WebView
import command.CommandRegistry
import bridge.webcommand.ExitCommand
import bridge.webcommand.PayPopUpBrowsingCommand
import bridge.webcommand.ScreenCommand
import bridge.webcommand.VersionCommand
import com.melvirio.mcare.view.HostActivity
import java.lang.ref.WeakReference

class WebBridgeFactory {
    fun createBridge(activity: HostActivity, webView: WebView): CommandRegistry {
        // Commands hold weak references, so the registry does not keep the activity or web view
        // from being garbage-collected, and each command can find its reference cleared.
        val activityRef = WeakReference(activity)
        val webViewRef = WeakReference(webView)

        return CommandRegistry().apply {
            register(ExitCommand(activityRef))
            register(VersionCommand(activityRef, webViewRef))
            register(ScreenCommand(activityRef))
            register(PayPopUpBrowsingCommand(activityRef))
        }
    }
}
