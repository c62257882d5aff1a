/*
 * Routes a permission-launch request and four FIDO operations for a web page. launch hands off to
 * a new AppAuthenticator on every call. Each FIDO method runs one FidoAuthenticator call and sends
 * its status string back to the page stored by attachWebView, so attachWebView must run first.
 */
package app.core

import android.app.Activity
import android.content.Context
import android.webkit.WebView
import app.base.PermissionLauncherBase
import app.base.PermissionListener
import app.util.StringUtil
import auth.AppAuthenticator
import fido.FidoAuthenticator
import java.lang.ref.WeakReference

object Launcher : PermissionLauncherBase() {
    /** The main screen's page, which gets the FIDO answers. */
    private var webView: WeakReference<WebView>? = null

    override fun launch(
        context: Context,
        listener: PermissionListener,
    ) {
        val authenticator = AppAuthenticator()
        authenticator.authenticate(context, listener)
    }

    override fun attachWebView(activity: Activity, webView: WebView?) {
        this.webView = webView?.let { WeakReference(it) }
    }

    fun sendFidoWithToken(activity: Activity, serverUrl: String, token: String?, callbackFn: String?, hospitalCode: String?, userId: String?) =
        answerFido(callbackFn, FidoAuthenticator.checkRegistration(activity, serverUrl, token, hospitalCode, userId))

    fun processFidoAuth(activity: Activity, callbackFn: String?, fidoId: String?, tid: String?) =
        answerFido(callbackFn, FidoAuthenticator.authenticate(activity, fidoId, tid))

    fun sendFidoIssueCode(activity: Activity, callbackFn: String?, fidoId: String?, issueCode: String?) =
        answerFido(callbackFn, FidoAuthenticator.register(activity, fidoId, issueCode))

    fun sendFidoReset(activity: Activity, callbackFn: String?, fidoId: String?) =
        answerFido(callbackFn, FidoAuthenticator.deregister(activity, fidoId))

    /**
     * If no page is attached or it was collected, the answer is dropped; otherwise the page runs
     * callbackFn with the status placed under the key success by StringUtil.toJsonString.
     */
    private fun answerFido(callbackFn: String?, status: String) {
        webView?.get()?.loadUrl(StringUtil.buildJsCall(callbackFn, StringUtil.toJsonString("success", status)))
    }
}
