/*
 * Shows a titled web page in a WebView with confirm and cancel buttons, and reports which one was
 * pressed. start packs termId, title and url into extras and launches the activity, either plainly
 * or through an ActivityResultLauncher; only the launcher path delivers a result. onCreate sets up
 * the WebView and loads the url. Confirm finishes with RESULT_OK and cancel with RESULT_CANCELED,
 * both returning the launching intent. WebView timers follow onPause and onResume, and the WebView
 * is torn down in onDestroy.
 */
package com.melvirio.mcare.view.popup

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.result.ActivityResultLauncher
import com.melvirio.mcare.view.HostActivity
import databinding.MCareWebContentViewerBinding
import model.MCareWebContentParam

class MCareWebContentViewerActivity : HostActivity() {

    private lateinit  var binding : MCareWebContentViewerBinding
    private var logTag : String = "MCareWebContentViewerActivity"

    companion object {
        private const val ExtraId = "INTENT_EXTRA_ID"
        private const val ExtraTitle = "INTENT_EXTRA_TITLE"
        private const val ExtraUrl = "INTENT_EXTRA_URL"

        /**
         * The keys are public so callers can read the id back from the result intent.
         */
        val extraIdKey get() = ExtraId
        val extraTitleKey get() = ExtraTitle
        val extraUrlKey get() = ExtraUrl

        fun start(context: Context,
                  launcher : ActivityResultLauncher<Intent>?,
                  contentParam : MCareWebContentParam)
        {
            val intent = Intent(context, MCareWebContentViewerActivity::class.java)
            intent.putExtra(extraIdKey, contentParam.termId)
            intent.putExtra(extraTitleKey, contentParam.title)
            intent.putExtra(extraUrlKey, contentParam.url)

            // Without a launcher the activity is started plainly, and the result set on confirm or
            // cancel reaches no caller.
            if(launcher == null)
                context.startActivity(intent)
            else
                launcher.launch(intent)
        }
    }

    private fun clearWebView()
    {
        Log.d(logTag, "clear webview")

        with(binding.webView) {
            // The blank page stops the current page before teardown. Detaching the clients keeps
            // callbacks from reaching the activity, and destroy must come last because a destroyed
            // WebView must not be used.
            loadUrl("about:blank")
            removeAllViews()
            webChromeClient = null
            webViewClient = WebViewClient()
            destroy()
        }
    }

    private fun onCancelClick(activity : MCareWebContentViewerActivity, v: View)
    {
        // The returned intent is the launching one, so the title and url extras go back with it.
        activity.setResult(RESULT_CANCELED, activity.intent)
        activity.finish()
    }

    private fun onConfirmClick(activity : MCareWebContentViewerActivity, v: View)
    {
        // An Int id of 7 is written back as 7. If the extra is missing, or was stored as another
        // type, getIntExtra yields -1 and that is what the caller receives.
        activity.intent.putExtra(extraIdKey, activity.intent.getIntExtra(extraIdKey, -1))
        activity.setResult(RESULT_OK, activity.intent)
        activity.finish()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = MCareWebContentViewerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        with(binding.webView) {
            webViewClient = ContentWebViewClient()
            webChromeClient = WebChromeClient()
            with(settings) {
                javaScriptEnabled = true
                setSupportZoom(true)
                builtInZoomControls = true
                displayZoomControls = false
                // The user agent is replaced entirely, so pages see only "mcare".
                userAgentString = "mcare"
            }
        }

        binding.btnCancel.apply {
            // The label is needed because inside apply `this` is the button, not the activity.
            setOnClickListener{ c -> onCancelClick(this@MCareWebContentViewerActivity, c)}
        }

        binding.btnConfirm.apply {
            setOnClickListener{ c -> onConfirmClick(this@MCareWebContentViewerActivity, c) }
        }

        val title = intent.getStringExtra(ExtraTitle) ?: ""
        val url = intent.getStringExtra(ExtraUrl)

        binding.tvTitle.text = title
        // A missing url extra loads an empty string.
        binding.webView.loadUrl(url ?: "")
    }

    override fun onDestroy() {
        // The WebView is torn down while the activity's views still exist, before super.onDestroy.
        clearWebView()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // pauseTimers applies to every WebView in the process, not just this one, so it must be
        // paired with resumeTimers in onResume.
        binding.webView.pauseTimers()
    }

    override fun onResume() {
        super.onResume()
        binding.webView.resumeTimers()
    }

    /**
     * Only logs page start, page finish and load errors, and otherwise keeps the default
     * WebViewClient behaviour. onReceivedError also fires for failed subresources, not only the
     * main page.
     */
    class ContentWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            Log.d("Test", "onPageFinished - $url")
            super.onPageFinished(view, url)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            Log.d("Test", "onPageStarted - $url")
            super.onPageStarted(view, url, favicon)
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            Log.d("Test", "onReceivedError - $error - ${request?.url}")
            super.onReceivedError(view, request, error)
        }
    }
}
