package app.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.config.AppConfig
import app.util.IntentUtil
import com.melvirio.mcare.view.loading.LoadingActivity
import com.melvirio.mcare.view.popup.MCareWebExtraPayPopupActivity
import com.melvirio.mcare.view.popup.MCareWebExtraPopupActivity
import com.melvirio.mcare.view.popup.notice.MCareNotifyPopupActivity
import com.melvirio.mcare.view.tutorials.SlidingImageViewer
import com.melvirio.mcare.view.web.MCareWebActivity

/**
 * The intents that open the app's screens. The action popup (alert, app kill, welcome) is found by the action it declares in the manifest.
 */
object IntentFactory {

    /** The main web screen; a running one gets the intent through onNewIntent. */
    @JvmStatic
    fun newMainIntent(context: Context): Intent {
        val intent = Intent(context, MCareWebActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        return intent
    }

    /** The screen after the permission guide: the main web screen. */
    @JvmStatic
    fun createNextIntent(context: Context): Intent = newMainIntent(context)

    /** The first-run tutorial. */
    @JvmStatic
    fun newFirstRunIntent(context: Context): Intent = Intent(context, SlidingImageViewer::class.java)

    /** Starts the app again from its loading screen, as the launcher does. */
    @JvmStatic
    fun createStartIntent(context: Context): Intent {
        val intent = Intent(context, LoadingActivity::class.java)
        intent.action = Intent.ACTION_MAIN
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        return intent
    }

    /** The push popup for a "top notify" push, with the page it points to. */
    @JvmStatic
    fun newTopNotifyIntent(context: Context, url: String?): Intent {
        val intent = Intent(context, MCareNotifyPopupActivity::class.java)
        intent.action = "MCARE_TOP_NOTIFY_PUSH"
        intent.putExtra("MCARE_PARAM_START_URL", url)
        return intent
    }

    /**
     * Opens the page of a push message ("uri" in extras) through the app's launch activity; the
     * page goes in MCARE_PARAM_START_URL, which the startup and the main screen read.
     */
    @JvmStatic
    fun newActionUrlIntent(context: Context, action: String, extras: Bundle): Intent {
        val intent = IntentUtil.newLaunchAppIntent(context, action, extras.getString("uri"))
        intent.putExtras(extras)
        return intent
    }

    /**
     * The action popup for action (MCARE_ACTION_ALERT, MCARE_ACTION_APP_KILL,
     * MCARE_ACTION_WELCOME_MESSAGE, ...) with its texts in extras. It may be started from the
     * application context.
     */
    @JvmStatic
    fun createIntent(context: Context, action: String, extras: Bundle?): Intent {
        val intent = Intent(action)
        intent.setPackage(context.packageName)
        if (extras != null) {
            intent.putExtras(extras)
        }
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        return intent
    }

    /** The web popup screen on url, loaded by GET or POSTed with params. */
    @JvmStatic
    fun createWebPopupIntent(activity: Activity, url: String?, method: String?, params: String?): Intent {
        val intent = Intent(activity, MCareWebExtraPopupActivity::class.java)
        intent.putExtra("MCARE_ACTION_KEY", "MCARE_ACTION_EXTRA_POPUP_BROWSING")
        intent.putExtra(AppConfig.ParamKey.BROWSING_URL.toString(), url)
        intent.putExtra(AppConfig.ParamKey.METHOD.toString(), method)
        intent.putExtra(AppConfig.ParamKey.PARAMETERS.toString(), params)
        return intent
    }

    /** The identity-check popup: the web popup with the page's navigation colour. */
    @JvmStatic
    fun createAuthPopupIntent(activity: Activity, url: String?, method: String?, params: String?, navigationColor: String?): Intent {
        val intent = createWebPopupIntent(activity, url, method, params)
        intent.putExtra(AppConfig.ParamKey.NAVIGATION_COLOR.toString(), navigationColor)
        return intent
    }

    /** The titled (payment) web popup. */
    @JvmStatic
    fun createTitledWebPopupIntent(activity: Activity, url: String?, title: String?, method: String?, params: String?): Intent {
        val intent = createWebPopupIntent(activity, url, method, params)
        intent.setClass(activity, MCareWebExtraPayPopupActivity::class.java)
        intent.putExtra(AppConfig.ParamKey.TITLE.toString(), title)
        return intent
    }

    /** The main web screen browsing url. */
    @JvmStatic
    fun createBrowserIntent(activity: Activity, url: String?): Intent =
        IntentUtil.newBrowsingIntent(activity, MCareWebActivity::class.java, url)

    /** Hands a URL (an app scheme) to whatever app handles it. */
    @JvmStatic
    fun createViewIntent(url: String): Intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

    /** The launch intent of another installed app; null when it is not installed. */
    @JvmStatic
    fun newTargetIntent(context: Context, packageName: String): Intent? =
        context.packageManager.getLaunchIntentForPackage(packageName)
}
