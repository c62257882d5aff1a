/*
 * Runs the WebView of a popup-style host activity. initialize reads the intent extras to choose
 * browsing or payment mode, loads the page by GET or POST, and then installs clients, settings,
 * the "Android" JavaScript bridge and a download handler. A second popup WebView and the
 * popupShown flag are set from outside. Back, forward, reload and close act on the popup while the
 * flag is true, and on the main view otherwise. Closing finishes the activity with RESULT_OK, the
 * stored callback name and the orientation. onPause/onResume and clear tie the view to the
 * activity lifecycle.
 */
package app.webview

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.webkit.CookieSyncManager
import android.webkit.DownloadListener
import android.webkit.URLUtil
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.core.widget.ContentLoadingProgressBar
import app.config.AppConfig
import app.support.WebBridgeFactory
import com.melvirio.mcare.view.HostActivity
import app.util.AppVersionUtil
import app.util.IntentUtil
import app.util.LogUtil
import app.util.StringUtil
import app.webview2.JsBridge
import com.melvirio.mcare.cuh.R
import com.melvirio.mcare.view.popup.MCareWebExtraPopupActivity
import org.json.JSONObject

class WebViewModel {

    private var webView: WebView? = null
    private var popupWebView: WebView? = null
    private var progressBar: ContentLoadingProgressBar? = null
    /**
     * While false, every navigation method acts on the main webView only.
     */
    private var popupShown = false

    private var browsingUrl: String? = null
    /**
     * Returned to the caller by finishWithResult. openBrowsing clears it to null, and only
     * openPayment sets it from the extras.
     */
    private var callbackFn: String? = null

    private val jsBridgeFactory: WebBridgeFactory = WebBridgeFactory()

    /**
     * WebView Download Listener
     */
    private fun startDownload(
        activity: HostActivity,
        url: String,
        userAgent: String?,
        contentDisposition: String?,
        mimetype: String?,
        contentLength: Long
    ) {

        // Any failure while building or queueing the request ends up in the catch block, which
        // logs it and shows a toast.
        try {
            var downloadUrl = url
            if (!url.startsWith("http")) {
                downloadUrl = "http://$url"
            }

            val request = DownloadManager.Request(Uri.parse(downloadUrl))
            request.allowScanningByMediaScanner()
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED) // 노티피케이션에 다운로드 상태를 표시
            // The file name is guessed from the URL as received, plus the content disposition and
            // MIME type, and the file is saved in the public Downloads folder.
            request.setDestinationInExternalPublicDir(
                Environment.DIRECTORY_DOWNLOADS,
                URLUtil.guessFileName(
                    url,
                    contentDisposition,
                    mimetype
                )
            )

            val dm = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            dm.enqueue(request)
            Toast.makeText(activity, "Downloading File", Toast.LENGTH_LONG).show()

        } catch (e: Exception) {
            LogUtil.errorWithThrowable(
                MCareWebExtraPopupActivity::class.java,
                "Download Listener Error: " + e.message,
                e
            )
            Toast.makeText(activity, "Downloading File Error: " + e.message, Toast.LENGTH_LONG)
                .show()
        }
    }


    /**
     * 지정페이지 closeWebview
     */

    private fun finishWithResult(activity: Activity) {
        val config = activity.resources.configuration
        val orientation = config.orientation
        // The extras carry the stored callback name and the orientation constant from the current
        // configuration back to whichever activity started this one.
        val intent: Intent = Intent()
        intent.putExtra(AppConfig.ParamKey.CALLBACK_FN.toString(), this.callbackFn)
        intent.putExtra("orientation", orientation)
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }

    private fun setUrlAndCallback(url: String?, callback: String?) {
        this.browsingUrl = url
        this.callbackFn = callback
    }

    /**
     * Removes the popup view from the container, shows the main view again with a slide-in-left
     * animation, and drops the popup reference, so the next back press reaches the main view.
     */
    private fun closePopup(activity: Activity) {
        val main = activity.findViewById<View>(R.id.webExtraPopupUpside) as ViewGroup
        this.popupShown = false
        if (this.popupWebView != null) main.removeView(this.popupWebView)
        if (this.webView != null) this.webView!!.setVisibility(View.VISIBLE)
        if (this.webView != null) this.webView!!.startAnimation(
            AnimationUtils.loadAnimation(
                this.webView!!.getContext(),
                android.R.anim.slide_in_left
            )
        )
        this.popupWebView = null
    }

    private fun handleNiceAppResult(resultCode: Int, data: Intent?) {
        val callback = data?.getStringExtra(AppConfig.ParamKey.CALLBACK_FN.toString())
        val resultMsg = data?.getStringExtra("resultMsg")
        val resultType = data?.getStringExtra("resultType")
        val OTC = data?.getStringExtra("OTC")

        // Fallback sent to the page when building the JSON throws.
        var resultJson = "{\"success\" : \"false\"}"
        try {
            val jo = JSONObject()
            // success is the string "true" only for RESULT_OK; any other code gives "false". A
            // null extra passed to JSONObject.put removes that key, so missing extras are left out
            // of the JSON.
            if (resultCode == Activity.RESULT_OK) {
                jo.put("success", "true")
            } else {
                jo.put("success", "false")
            }
            jo.put("resultCode", resultCode)
            jo.put("resultMsg", resultMsg)
            jo.put("resultType", resultType)
            jo.put("OTC", OTC)
            resultJson = jo.toString()
        } catch (e: Exception) {
            // Ignore
        }


        LogUtil.debug(
            WebViewModel::class.java,
            "결과 : " + resultJson + ", 콜백 : " + callback
        )

        // Without a callback name in the result, the page's fixed window.activeObj.niceAppCallback
        // function receives the JSON instead.
        if (callback != null) {
            if (this.webView != null) this.webView!!.loadUrl(
                StringUtil.buildJsCall(
                    callback,
                    resultJson
                )
            )
        } else {
            LogUtil.debug(WebViewModel::class.java, "강제 함수 : $callback")
            if (this.webView != null) this.webView!!.loadUrl(
                StringUtil.buildJsCall(
                    "window.activeObj.niceAppCallback",
                    resultJson
                )
            )
        }
    }

    private fun openBrowsing(activity: Activity, bundle: Bundle?, intent: Intent?) {

        val browsingUrl =
            if (bundle != null) bundle.getString(AppConfig.ParamKey.BROWSING_URL.toString()) else null
        // Browsing mode keeps no URL or callback, so finishWithResult later returns a null
        // callback.
        this.setUrlAndCallback(null, null)

        val method = if (intent != null) intent.getStringExtra("method") else null
        if (bundle != null) {
            val keys: Set<String>? = bundle.keySet()
            val iter: Iterator<String>? =
                keys?.iterator()
            while (iter != null && iter.hasNext()) {
                val key = iter.next()
                val value = bundle.getString(key)
            }
        }
        // A missing or blank URL cannot be loaded; the intent is logged and the activity closes at
        // once.
        if (StringUtil.isBlank(browsingUrl)) {
            val error: String = IntentUtil.describeIntent(intent)
            LogUtil.error(MCareWebExtraPopupActivity::class.java, "불완전한 메시지 : $error")
            activity.finish()
            return
        }
        // With method "POST", the "parameters" extra is encoded with Kotlin's default UTF-8 and
        // sent as the POST body; any other method loads the URL with GET.
        if (method != null && method == "POST") {
            val postParams = intent!!.getStringExtra("parameters")
            if (browsingUrl != null && this.webView != null) this.webView!!.postUrl(
                browsingUrl,
                postParams!!.toByteArray()
            )
        } else {
            if (browsingUrl != null && this.webView != null) this.webView!!.loadUrl(
                browsingUrl
            )
        }
    }

    /**
     * Stores the URL and callback for later, but posts only when both the URL and the byte-array
     * body are present; otherwise no page is loaded.
     */
    private fun openPayment(bundle: Bundle?) {

        val browsingUrl =
            if (bundle != null) bundle.getString(AppConfig.ParamKey.BROWSING_URL.toString()) else null
        val callbackFn =
            if (bundle != null) bundle.getString(AppConfig.ParamKey.CALLBACK_FN.toString()) else null
        val postParams =
            if (bundle != null) bundle.getByteArray("MCARE_PARAM_PAYMENT_POST_DATA") else null

        this.setUrlAndCallback(browsingUrl, callbackFn)
        if (browsingUrl != null && postParams != null && this.webView != null)
            this.webView!!.postUrl(browsingUrl, postParams)
    }

    private fun setupWebClients(activity: HostActivity, paymentMode: Boolean) {

        // Payment mode uses LinkInterceptClient and browsing mode uses PopupViewClient; both modes
        // share PopupChromeClient and the same settings and bridge setup.
        if (!paymentMode) {
            this.webView?.webViewClient = PopupViewClient(activity, this)
        } else {
            this.webView?.webViewClient = LinkInterceptClient(activity)
        }

        this.webView?.webChromeClient = PopupChromeClient(activity, this)

        this.configureSettings(activity)
        this.setupWebView(activity)
    }

    private fun configureSettings(context: Context) {
        val settings: WebSettings? = this.webView?.settings

        settings?.javaScriptEnabled = true // 자바스크립트 허용
        settings?.javaScriptCanOpenWindowsAutomatically = true //자바스크립트 새창 허용
        settings?.setSaveFormData(true) // 폼 데이터 저장 허용
        settings?.domStorageEnabled = true // 로컬 스토리지 사용 허용
        settings?.setSupportMultipleWindows(true) // 멀티 윈도우 허용

        // Appends " uuid:" plus the app's UUID to the default user agent, so the server can tell
        // which device sent a request.
        settings?.userAgentString =
            settings?.userAgentString + " uuid:" + AppVersionUtil.getUuid(context)

        // Pinch zoom is allowed but the on-screen zoom buttons are hidden.
        settings?.builtInZoomControls = true
        settings?.setSupportZoom(true)
        settings?.displayZoomControls = false
        settings?.mediaPlaybackRequiresUserGesture = false
        settings?.loadWithOverviewMode = true
        settings?.useWideViewPort = true

        settings?.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW // https 안에 http 차단
        // Keeps the text at the page's own size whatever the system font scale is.
        settings?.textZoom = 100

    }

    // 이하 Activity 생명주기

    /**
     * 결과 받기용
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // A child that returns AFTER_EXTRA_CLOSE_CALLBACK as its result code is handled as that
        // case, whatever request code it was started with.
        var requestCode = AppConfig.RequestCode.fromValue(requestCode)
        if (resultCode == AppConfig.RequestCode.AFTER_EXTRA_CLOSE_CALLBACK.code) {
            requestCode = AppConfig.RequestCode.AFTER_EXTRA_CLOSE_CALLBACK
        }

        if (requestCode == AppConfig.RequestCode.AFTER_EXTRA_CLOSE_CALLBACK) {
            if (data != null) {
                val callbackFn: String? = data.getStringExtra("closeCallback")
                // The closeCallback string is passed to loadUrl unchanged, so it must already be a
                // loadable URL or a javascript: string.
                if (callbackFn != null) this.webView?.loadUrl(callbackFn)
            }

        } else if (requestCode == AppConfig.RequestCode.AFTER_NICEAPPCARD) {
            handleNiceAppResult(resultCode, data)
        }
    }

    /**
     * Unlike onKeyDown, this never finishes the activity: with no history left on the main view,
     * the press does nothing.
     */
    fun onBackPressed(activity: Activity) {
        if (this.popupShown == true) {
            if (this.popupWebView != null) {
                if (this.popupWebView!!.canGoBack()) this.popupWebView!!.goBack() else closePopup(
                    activity
                )
            }
        } else if (this.webView != null) {
            if (this.webView!!.canGoBack()) this.webView!!.goBack()
        }
    }

    fun onCloseRequested(activity: Activity) {
        if (this.popupShown == true) {
            // An existing popup is closed first; otherwise the activity finishes and returns its
            // result.
            if (this.popupWebView != null) closePopup(activity) else this.finishWithResult(activity)
        } else {
            this.finishWithResult(activity)
        }
    }

    fun initialize(
        context: HostActivity,
        webView: WebView,
        progressBar: ContentLoadingProgressBar,
        intent: Intent?
    ) {

        this.webView = webView
        this.progressBar = progressBar
        var openMode = ""

        // Remote debugging through Chrome DevTools stays off for WebViews in this process.
        WebView.setWebContentsDebuggingEnabled(false)

        // Without extras openMode stays empty, so neither branch runs and nothing is loaded or
        // configured. Extras without an action key default to browsing mode.
        val bundle: Bundle? = if (intent != null) intent.extras else null
        if (bundle != null) openMode =
            bundle.getString("MCARE_ACTION_KEY") ?: "MCARE_ACTION_EXTRA_POPUP_BROWSING"

        if ("MCARE_ACTION_EXTRA_POPUP_BROWSING" == openMode) {
            openBrowsing(context, bundle, intent)
            setupWebClients(context, false)
        } else if ("MCARE_ACTION_PAYMENT" == openMode) {
            openPayment(bundle)
            setupWebClients(context, true)
        }
    }

    /**
     * activity clear
     */
    fun clear() {
        Log.d("[WebViewModel]", "clear webview")

        // Only the main webView is torn down here. Loading a blank page and detaching the clients
        // before destroy stops page scripts and callbacks from reaching this model.
        this.webView?.apply {
            loadUrl("about:blank")
            removeAllViews()
            webChromeClient = null
            webViewClient = WebViewClient()
            destroy()
        }
    }

    fun navigateForward() {
        if (this.popupShown == true) {
            if (this.popupWebView != null && this.popupWebView!!.canGoForward()) this.popupWebView!!.goForward()
        } else if (this.webView != null) {
            if (this.webView!!.canGoForward()) this.webView!!.goForward()
        }
    }

    /**
     * HOME and MENU are consumed and do nothing. BACK is always consumed: it goes back in the
     * visible view, closes the popup, or finishes with the result. Every other key returns false.
     */
    fun onKeyDown(activity: Activity, keyCode: Int, event: KeyEvent?): Boolean {
        if (KeyEvent.KEYCODE_HOME == keyCode) {
            return true
        }
        val back = (KeyEvent.KEYCODE_BACK == keyCode)
        if (back) {
            if (this.popupShown == true) {
                if (this.popupWebView != null) {
                    if (this.popupWebView!!.canGoBack()) this.popupWebView!!.goBack() else closePopup(
                        activity
                    )
                } else {
                    if (this.webView != null && this.webView!!.canGoBack()) this.webView!!.goBack() else this.finishWithResult(
                        activity
                    )
                }
            } else {
                if (this.webView != null && this.webView!!.canGoBack()) this.webView!!.goBack() else this.finishWithResult(
                    activity
                )
            }
            return true
        }
        return KeyEvent.KEYCODE_MENU == keyCode
    }

    fun onPause() {
        // pauseTimers stops JavaScript timers for every WebView in the process, not just this one;
        // onResume restarts them.
        if (this.webView != null) this.webView!!.pauseTimers()
        CookieSyncManager.getInstance().stopSync()
    }

    fun reloadPage() {
        if (this.popupShown == true) {
            if (this.popupWebView != null) this.popupWebView!!.reload()
        } else {
            if (this.webView != null) this.webView!!.reload()
        }
    }

    fun onResume() {
        if (this.webView != null) this.webView!!.resumeTimers()
        CookieSyncManager.getInstance().startSync()
    }

    /**
     * 현재 보여지고 있은 popup의 웹뷰 반환
     * @return 현재 보여지고 있는 팝업의 웹뷰 반환
     */

    fun getPopupWebView(): WebView? {
        return this.popupWebView
    }

    /**
     * 접속된 웹뷰에 javascript 플래그 add
     *
     * @param context
     */
    fun setupWebView(context: HostActivity) {

        // Pages reach the bridge as window.Android, which wraps the object that jsBridgeFactory
        // builds for this activity and view.
        this.webView?.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        this.webView?.let {
            val bridge = jsBridgeFactory.createBridge(context, it)
            it.addJavascriptInterface(JsBridge(context, it, bridge), "Android")
        }
        /**
         * 파일명을 넣지 않아도 webview download 를 사용할 수 있도록 설정
         */
        this.webView?.setDownloadListener(DownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            startDownload(
                context,
                url,
                userAgent,
                contentDisposition,
                mimetype,
                contentLength
            )
        })
    }


    /**
     * 현재 화면의 웹뷰 반환
     * @return  현재 보여지고 있는 웹뷰 반환
     */

    fun getWebView(): WebView? {
        return this.webView
    }

    /**
     * 현재 화면의 progressBar 반환
     * @return progressBar
     */

    fun getProgressBar(): ContentLoadingProgressBar? {
        return this.progressBar
    }
    /**
     * 접속된 URL 반환
     * @return 접속된 URL 반환
     */

    fun getBrowsingUrl(): String? {
        return this.browsingUrl
    }

    /**
     * popupWebView and popupShown are set separately. Navigation checks the flag first, so the
     * flag decides which view receives back, forward and reload.
     */
    fun setPopupWebView(value: WebView?) {
        this.popupWebView = value
    }

    fun setPopupShown(value: Boolean) {
        this.popupShown = value
    }
}
