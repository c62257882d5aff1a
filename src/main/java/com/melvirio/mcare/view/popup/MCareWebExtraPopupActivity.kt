/*
 * Shows a web page as a popup screen. It hands its WebView, its progress bar and the starting
 * intent to a WebViewModel. After that it passes activity results, key presses, pause and resume,
 * and destruction on to the model.
 */
package com.melvirio.mcare.view.popup

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.webkit.WebView
import androidx.core.widget.ContentLoadingProgressBar
import app.webview.WebViewModel
import com.melvirio.mcare.cuh.R
import com.melvirio.mcare.view.HostActivity

/**
 * The web popup screen: a page opened over the main screen (POPUP, POPUP_BROWSING, payment),
 * run by WebViewModel with its popup clients. It answers its starter through setResult.
 */
open class MCareWebExtraPopupActivity : HostActivity() {

    /**
     * Each popup instance owns its own model, created along with the activity.
     */
    val model = WebViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mcare_web_extra_popup)
        // The layout must contain both views; otherwise the !! throws during creation.
        val webView = findViewById<WebView>(R.id.webView)!!
        val progressBar = findViewById<ContentLoadingProgressBar>(R.id.progressBar)!!
        model.initialize(this, webView, progressBar, intent)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        model.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The model sees the key first; only when it returns false does the default activity handling
     * run.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean =
        model.onKeyDown(this, keyCode, event) || super.onKeyDown(keyCode, event)

    override fun onPause() {
        super.onPause()
        model.onPause()
    }

    override fun onResume() {
        super.onResume()
        model.onResume()
    }

    /**
     * The model is cleared before the base class finishes destroying the activity.
     */
    override fun onDestroy() {
        model.clear()
        super.onDestroy()
    }
}
