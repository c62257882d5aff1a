/*
 * Runs the app's update and root checks as each activity is created, then keeps that activity's
 * screen out of screenshots. If a check throws ParamCreationException, the activity shows the
 * message and moves its task back. It then finishes, starts the intent from
 * IntentUtil.newHomeIntent() and kills the process. The other lifecycle hooks do nothing.
 */
package com.melvirio.mcare

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.view.WindowManager
import android.widget.Toast
import detector.variant.ParamCreationException
import app.util.AppVersionUtil
import app.util.IntentUtil

class MCareActivityCallbacks : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        try {
            AppVersionUtil.checkUpdate()

            AppVersionUtil.checkRoot()

            // 화면 캡처 방지
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From API 33 (TIRAMISU) this stops the system from keeping a screenshot of the
                // activity for the recents screen; FLAG_SECURE below blocks capture on every API
                // level.
                activity.setRecentsScreenshotEnabled(false)
            }
            // This runs only after both checks return, since a check that throws skips the rest of
            // the try block.
            activity.window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        } catch (e: ParamCreationException) {
            Toast.makeText(activity, e.message, Toast.LENGTH_SHORT).show()

            activity.moveTaskToBack(true)
            activity.finish()
            (activity.application as MCareApplication).startActivity(IntentUtil.newHomeIntent())
            Process.killProcess(Process.myPid())
        }
    }

    override fun onActivityDestroyed(activity: Activity) {

    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {

    }
}
