/*
 * Configures a WebView for the host activity and handles its downloads. setupWebView must run
 * before pages load. It enables JavaScript and DOM storage, registers a JsBridge as the Android
 * object, extends the user agent and attaches the clients and download listener. handleDownload
 * saves data URLs through the activity, converts blob URLs by injecting a script, and queues other
 * URLs with DownloadManager. The remaining methods pass loads and timer pause and resume straight
 * to the WebView.
 */
package app.webview2

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.util.Log
import android.view.View
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.URLUtil
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.core.widget.ContentLoadingProgressBar
import app.support.WebBridgeFactory
import app.util.AppVersionUtil
import com.melvirio.mcare.view.HostActivity
import com.melvirio.mcare.cuh.R
import app.config.AppConfig
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.MalformedURLException
import java.net.URL

/**
 * WebView 설정/이벤트/다운로드 로직을 담당.
 * Activity는 이 클래스만 생성해서 사용하면 됨.
 */
class WebViewController(
    private val activity: HostActivity,
    private val progressBar: ContentLoadingProgressBar?,
    private val webView: WebView
) {
    /**
     * Built once with the progress bar and attached as the WebView client in setupWebView.
     */
    private val webViewClient: BrowserWebViewClient = BrowserWebViewClient(activity, progressBar)
    private val bridgeFactory: WebBridgeFactory = WebBridgeFactory()
    private val downloadListener: DownloadListener =
        DownloadListener { url, userAgent, contentDisposition, mimeType, contentLength ->
            handleDownload(url, userAgent, contentDisposition, mimeType, contentLength)
        }


    private fun handleDownload(
        url: String,
        userAgent: String?,
        contentDisposition: String?,
        mimeType: String,
        contentLength: Long
    ) {
        try {

            // Data URLs carry their bytes inline, so they are saved directly under a timestamp
            // name: mimeType image/png gives <millis>.png.
            if (URLUtil.isDataUrl(url)) {
                val fileName =
                    System.currentTimeMillis().toString() + "." + mimeType.split("/".toRegex())
                        .dropLastWhile { it.isEmpty() }
                        .toTypedArray()[1]
                activity.saveBlob(url, fileName)
                return
            }

            val fileName = resolveFileName(url, contentDisposition, mimeType)

            // Blob URLs resolve only inside the page, so the raw script is filled with escaped
            // values and evaluated there; no DownloadManager request is made.
            if (url.startsWith("blob:")) {
                var js = readBlobConverterScript(activity)!!
                js = js.replace("%blobUrl%", escapeJsString(url))
                js = js.replace("%contentType%", escapeJsString(mimeType))
                js = js.replace("%fileName%", escapeJsString(fileName))

                webView.evaluateJavascript(js, null)
                return
            }

            val request = DownloadManager.Request(Uri.parse(url))
            val title = fileName
            val description = "Downloading $fileName"
            try {
                val theUrl = URL(url)
                val origin = theUrl.protocol + "://" + theUrl.host
                request.addRequestHeader(
                    "Cookie", CookieManager.getInstance().getCookie(origin)
                )
                request.addRequestHeader("User-Agent", userAgent)

                request.setTitle(title)
                request.setDescription(description)

                request.allowScanningByMediaScanner()
                request.setNotificationVisibility(
                    DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                )
                request.setDestinationInExternalPublicDir(
                    Environment.DIRECTORY_DOWNLOADS,
                    fileName
                )

                activity.enqueueDownload(request)

                // The request is already handed to the activity above; only the started notice
                // depends on whether permission was granted.
                val permissionGranted = activity.requestStoragePermission("다운로드", "해당 기능을 사용하려면 저장소 접근 권한을 허용해주세요.")
                // 권한이 이미 허용되어 있을 때만 다운로드 시작 안내 표시
                if (permissionGranted) {
                    activity.showDownloadStarted("다운로드")
                }

            } catch (e: MalformedURLException) {
                // Thrown by URL() for schemes java.net cannot parse; the download is then skipped
                // after logging.
                Log.w("TAG", "Error getting cookie for DownloadManager", e)
            }

        } catch (e: IllegalArgumentException) {
            // DownloadManager.Request rejects URIs that are not http or https, which lands here
            // and aborts the download.
            Log.w("TAG", "Unsupported URI, aborting download", e)
        }

    }

    // contentDisposition/mimeType에 따른 파일명 보정 (bin -> 확장자 유추 등)
    private fun resolveFileName(
        url: String,
        contentDisposition: String?,
        mimeType: String
    ): String {
        // When the guessed name ends in .bin, that suffix is replaced by the last mimeType
        // segment, so report.bin with application/pdf becomes report.pdf.
        var fileName = URLUtil.guessFileName(url, contentDisposition, mimeType)
        // bin 으로 저장되는 경우 mimeType 에 맞춰서 컨버팅
        if (fileName.endsWith(".bin")) {
            fileName = fileName.substring(0, fileName.length - 4);
            val fileTypes = mimeType.split("/".toRegex())
                .dropLastWhile { it.isEmpty() }
                .toTypedArray();

            fileName = fileName + "." + fileTypes[fileTypes.size - 1];

        }
        return fileName
    }

    // 스크립트 문자열 리터럴에 들어갈 값 이스케이프
    private fun escapeJsString(value: String): String {
        val sb = StringBuilder(value.length)
        for (c in value) {
            if ((c.code < 128 && c.isLetterOrDigit()) || c == '-' || c == '_' || c == '.' || c == '/' || c == ':' || c == ' ') {
                sb.append(c)
            } else {
                sb.append("\\u").append(c.code.toString(16).padStart(4, '0'))
            }
        }
        return sb.toString()
    }

    // blob 다운로드 스크립트(raw 리소스) 로드
    private fun readBlobConverterScript(context: Context): String? {
        try {
            val inputStream = context.resources.openRawResource(R.raw.blob_converter)
            val reader = BufferedReader(InputStreamReader(inputStream))
            var line: String?
            var result = ""
            try {
                // Each line is followed by a newline, so the script keeps its line breaks; a read
                // error keeps whatever was read so far.
                while ((reader.readLine().also { line = it }) != null) {
                    result += line + "\n"
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            result = "javascript:$result"

            return result
        } catch (e1: Exception) {
            // Failure to open the raw resource yields null rather than an exception.
            return null
        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    fun setupWebView() {

        val webSettings = webView.settings


        webSettings.javaScriptEnabled = true
        // Registered as Android, so page scripts call window.Android.toNative and the other bridge
        // methods; the interface applies to pages loaded after this call.
        webView.addJavascriptInterface(
            JsBridge(
                activity,
                webView,
                bridgeFactory.createBridge(activity,webView)
            ),
            "Android"
        )
        webSettings.domStorageEnabled = true

        val packageName = activity.application.packageName
        var ua = "vendorapp:$packageName";

        // Package names containing 365 get a fixed tag instead of their full package name.
        if (packageName.contains("365")) {
            ua = "vendorapp:365";
        }

        // The default agent gains the suffix " uuid:<id>  vendorapp:<tag>".
        webSettings.userAgentString = "${webSettings.userAgentString} uuid:" + AppVersionUtil.getUuid(activity.applicationContext) + "  " + ua;

        webSettings.setSupportMultipleWindows(true) // 새창 띄우기 허용여부
        webSettings.loadWithOverviewMode = true // 메타태그 허용여부
        webSettings.useWideViewPort = true // 화면 사이즈 맞추기 허용여부
        webSettings.builtInZoomControls = true; // 화면 줌업 업 가능
        webSettings.setSupportZoom(true); // 화면 줌 허용 , false 로 하면 감지 줌이 불가됨
        webSettings.displayZoomControls = false; // 줌 컨트롤 사용유무 false로 하면 하단 줌 버튼 안보이게 됨

        webView.webViewClient = webViewClient
        webView.webChromeClient = BrowserChromeClient(activity.applicationContext, progressBar)
        webView.settings.mediaPlaybackRequiresUserGesture = false;
        webView.settings.textZoom = 100;
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.settings.domStorageEnabled = true;
        webView.settings.cacheMode = WebSettings.LOAD_DEFAULT;
        webView.settings.setGeolocationEnabled(true);
        webView.setDownloadListener(downloadListener);

        if (AppConfig.isDebug()) {
            WebView.setWebContentsDebuggingEnabled(true)
        }

        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)

        // HTTPS pages may not load HTTP subresources, while cookies, including third-party ones,
        // are accepted for this WebView.
        webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        cookieManager.setAcceptThirdPartyCookies(webView, true)

    }

    fun loadUrl(url: String) {
        webView.loadUrl(url)
    }

    fun getWebView(): WebView = webView

    /**
     * pauseTimers and resumeTimers act on every WebView in the process, not only this one.
     */
    fun pauseWebView() {
        webView.pauseTimers()
    }

    fun resumeWebView() {
        webView.resumeTimers()
    }


}
