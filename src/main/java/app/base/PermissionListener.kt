package app.base

/**
 * The result of the app's integrity check (Launcher.launch).
 */
interface PermissionListener {
    fun onSuccess()

    fun onFailure(pErrorMessage: String)
}
