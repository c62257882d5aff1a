package bootstrap

import android.app.Activity
import app.util.PreferenceStore

/**
 * One-time set-up when the loading screen opens, before the startup checks.
 */
object Bootstrap {
    fun init(activity: Activity) {
        PreferenceStore.getInstance(activity.applicationContext)
    }
}
