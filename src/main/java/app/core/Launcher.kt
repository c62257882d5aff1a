package app.core

import android.content.Context
import app.base.PermissionLauncherBase
import app.base.PermissionListener
import auth.AppAuthenticator

object Launcher : PermissionLauncherBase() {
    override fun launch(
        context: Context,
        listener: PermissionListener,
    ) {
        val authenticator = AppAuthenticator()
        authenticator.authenticate(context, listener)
    }
}
