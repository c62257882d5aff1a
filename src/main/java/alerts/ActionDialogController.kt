/*
 * Drives a confirmation dialog in HostActivity from an incoming Intent's action and extras.
 * handleIntent first makes the no button close the activity. It then calls one show method chosen
 * by the action. Each show method sets the text, lets the activity pick the visible button and may
 * attach a yes listener. The nested listeners close the activity, end the process, or open a store
 * or web link.
 */
package alerts

import android.content.Intent
import android.os.Process
import android.view.View
import app.util.IntentUtil
import app.util.LogUtil
import app.util.StringUtil
import app.config.AppConfig
import dialog.HostActivity
import resources.ResourceIds

class ActionDialogController(private val activity: HostActivity) {

    fun handleIntent(intent: Intent) {

        // The no button is wired to finish before any early return, so a blank or unknown action
        // still leaves the dialog closable; showAlertMessage relies on this listener because it
        // never sets its own.
        val noButton = activity.noButton
        noButton.setOnClickListener(FinishClickListener(activity))

        val action = intent.action
        val bundle = intent.extras
        // A missing or blank action stops here with only the no button's listener set.
        if (StringUtil.isBlank(action)) {
            return
        }

        when (action) {
            "MCARE_ACTION_VERSION_UP" -> {
                // A missing URL extra becomes an empty string, so an absent or blank URL is logged
                // and no message is shown.
                val marketUrl = bundle!!.getString("PARAM_VERSION_UP_MARKET_URL") ?: ""
                if (StringUtil.isBlank(marketUrl)) {
                    LogUtil.error(ActionDialogController::class.java, "MARKETURL : " + marketUrl)
                    return
                }
                showVersionUpMessage(marketUrl);
            }
            "MCARE_ACTION_APP_KILL" -> {
                val killText = bundle!!.getString("PARAM_APP_KILL_TEXT") ?: ""
                showAppKillMessage(killText);
            }
            "MCARE_ACTION_ALERT" -> {
                val alertText = bundle!!.getString("PARAM_ALERT_TEXT") ?: ""
                showAlertMessage(alertText);
            }
            "MCARE_ACTION_WELCOME_MESSAGE" -> {
                // The welcome case reads no extras and reuses the alert layout with a string
                // resource.
                showAlertMessage(activity.getString(ResourceIds.welcomeMessage))
            }
            else -> {
                LogUtil.error(ActionDialogController::class.java, "action : $action")
            }
        }
    }

    fun showAppKillMessage(message: String) {
        val textView = activity.textView
        textView.text = message
        activity.useYesButtonOnly()

        val yesButton = activity.yesButton
        yesButton.setOnClickListener(KillAppClickListener(activity))
        yesButton.text = activity.getString(ResourceIds.appKillConfirm)

    }

    fun showAlertMessage(message: String) {
        val textView = activity.textView
        textView.text = message
        activity.useNoButtonOnly()

        val noButton = activity.noButton
        noButton.text = activity.getString(ResourceIds.alertConfirm)
        noButton.setBackgroundColor(AppConfig.theme.buttonColor)

    }

    fun showVersionUpMessage(targetUrl: String) {
        val textView = activity.textView
        textView.text = activity.getString(ResourceIds.versionUpMessage)
        activity.useYesButtonOnly()

        val yesButton = activity.yesButton
        yesButton.setOnClickListener(MarketLinkClickListener(targetUrl, activity))
        yesButton.text = activity.getString(ResourceIds.versionUpConfirm)

    }

    /**
     * Sends the task to the back and finishes the activity before killing its own process, so the
     * whole app exits rather than only the dialog.
     */
    class KillAppClickListener(private val activity: HostActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            activity.moveTaskToBack(true)
            activity.finish()

            Process.killProcess(Process.myPid())
        }
    }

    class FinishClickListener(private val activity: HostActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            activity.finish()
        }
    }

    class MarketLinkClickListener(private val url: String, private val activity: HostActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            val applicationContext = activity.applicationContext
            // URLs starting with market open through the store intent and all others through a
            // view intent, both started from the application context.
            if (url.startsWith("market")) {
                applicationContext.startActivity(IntentUtil.newMarketIntent(url))
            } else {
                applicationContext.startActivity(IntentUtil.newViewUrlIntent(url))
            }
        }
    }
}
