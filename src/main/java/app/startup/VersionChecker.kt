/*
 * Runs the app version check for a loading screen and acts on its answer. A null answer ends
 * loading, and a JSON object with a store URL opens the update popup. A returned exception or any
 * thrown failure opens the app-kill screen with an error text. The task is built on the main
 * coroutine scope, and its blocking result is awaited on the IO dispatcher, so the UI thread is
 * not held while waiting.
 */
package app.startup

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.melvirio.mcare.view.HostActivity
import app.common.IntentFactory
import server.ServerConfig
import app.config.AppConfig
import app.core.ThemeColorMap
import app.task.VersionCheckTask
import app.util.PreferenceStore
import app.util.StringUtil
import com.melvirio.mcare.cuh.R
import com.melvirio.mcare.new_framework.activity.version.VersionPopupActivity
import org.json.JSONException
import org.json.JSONObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VersionChecker {

    /**
     * The certificate type follows the in-house build setting. The task receives an extra fixed
     * identifier argument only when the theme is not in-house.
     */
    fun checkVersion(activity: HostActivity) {
        val loadingTV = activity.findViewById<TextView>(R.id.loadingTV)!!
        loadingTV.text = activity.getString(R.string.loading_version)
        val certType =
            if (AppConfig.isInhouse()) AppConfig.StoreType.INHOUSE.value else AppConfig.StoreType.APPSTORE.value

        // The answer is awaited off the main thread; the screen goes on meanwhile and is changed once it comes.
        MainScope().launch {
            try {
                PreferenceStore.getInstance(activity)
                val appId = "35100010"

                if (appId.isEmpty()) {
                }

                val result: Any?
                val task = if (ThemeColorMap.instance.isInhouse()) {
                    VersionCheckTask(activity, ServerConfig.BASE_URL, certType, appId).execute()
                } else {
                    VersionCheckTask(
                        activity,
                        ServerConfig.BASE_URL,
                        certType,
                        "mcare-cuh",
                        appId
                    )
                        .execute()
                }
                // get blocks until the task completes, which is why it runs on the IO dispatcher;
                // afterwards execution resumes on the main thread.
                result = withContext(Dispatchers.IO) { task.get() }

                // A result of any other type matches no branch and leaves the loading screen as it
                // is.
                when (result) {
                    // versions are the same.
                    null -> {
                        finishLoadingScreen(activity)
                    }

                    // The versions are not same.
                    is JSONObject -> {
                        // getString throws JSONException when storeUrl is absent, and the first
                        // catch handles it. A blank value is thrown as a plain Exception instead.
                        val storeUrl = result.getString("storeUrl")
                        if (StringUtil.isBlank(storeUrl)) {
                            throw Exception("invalid market url")
                        }
                        openVersionPopup(activity, storeUrl)
                        // Loading is not finished on this path, so startup stops at the update
                        // popup.
                        loadingTV.text = activity.getString(R.string.info_new_version)
                    }

                    // exception.
                    is Exception -> {
                        throw result
                    }
                }
            } catch (e: JSONException) {
                // A null or blank message falls back to the generic version-init error text. The
                // two catches differ only in the context passed to createIntent.
                val message = e.message
                val errorText = if (StringUtil.isBlank(message)) activity.getString(R.string.error_init_version) else message
                val bundle = Bundle()
                bundle.putString("PARAM_APP_KILL_TEXT", errorText)
                activity.startActivity(IntentFactory
                        .createIntent(activity.applicationContext, "MCARE_ACTION_APP_KILL", bundle))
            } catch (e: Exception) {
                val message = e.message
                val errorText = if (StringUtil.isBlank(message)) activity.getString(R.string.error_init_version) else message
                val bundle = Bundle()
                bundle.putString("PARAM_APP_KILL_TEXT", errorText)
                activity.startActivity(IntentFactory
                        .createIntent(activity, "MCARE_ACTION_APP_KILL", bundle))
            }
        }
    }

    private fun openVersionPopup(activity: Activity, marketUrl: String) {
        val intent = Intent(activity, VersionPopupActivity::class.java)
        intent.putExtra("downloadUrl", marketUrl)
        activity.startActivity(intent)
    }

    private fun finishLoadingScreen(activity: HostActivity) {
        activity.onLoadingDone()
    }

    companion object {
        const val DEFAULT_VALUE: Int = 0
    }
}
