package app.base

import android.content.Context

/**
 * The hospital app's start hook (app.core.Launcher): launch runs the app's integrity check and
 * reports to the listener.
 */
abstract class PermissionLauncherBase {
    abstract fun launch(context: Context, listener: PermissionListener)
}
