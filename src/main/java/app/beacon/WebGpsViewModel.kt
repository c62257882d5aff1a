/*
 * Reports a web page's location or beacon state back to the page by loading a script built from
 * pageUrl and a JSON "success" value into a WebView. When the stored hospital code is known,
 * startGpsRefresh asks for GPS, then checks permission, fetches one fix and reports whether the
 * device is inside the area. When the code is unknown, it takes the beacon path instead: it
 * registers a BeaconHelper listener and marks a refresh as pending. refreshGps picks one of these
 * paths by its blueTooth flag, and refreshIfPending replays the beacon result on the cached
 * WebView. pageUrl, pendingRefresh and refreshWebView carry state between these calls.
 */
package app.beacon

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import beacon.BeaconHelper
import app.core.Launcher
import app.gps.GpsEnabler
import app.hospital.Hospital
import app.hospital.HospitalInfo
import app.location.LocationError
import app.location.SingleLocationFetcher
import app.permission.PermissionCallback
import app.state.AppState
import app.util.LogUtil
import app.util.StringUtil
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * WebGpsViewModel checks the device location or beacon state and reports
 * the result to the web page by running a script in the WebView.
 */
class WebGpsViewModel : ViewModel() {

    /**
     * Set by startGpsRefresh and read later by refreshGps and refreshIfPending, so those report to
     * whichever page set it last.
     */
    var pageUrl: String? = null
    /**
     * Set true by checkWebLocation, and cleared when the beacon listener answers either way or
     * when refreshIfPending runs.
     */
    var pendingRefresh = false

    // WebView를 ViewModel 내부에서 캐싱하여 콜백 시 사용
    @SuppressLint("StaticFieldLeak")
    private var refreshWebView: WebView? = null

    fun checkLocationPermission(context: Context, listener: PermissionCallback) {
        // Denies only when both fine and coarse location are missing, so either grant is enough.
        // No runtime request is made; the listener is called at once on the caller's thread, with
        // a null list on denial.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            listener.onDenied(null)
        } else {
            listener.onGranted()
        }
    }

    fun refreshGps(context: Context, view: WebView, blueTooth: Int) {

        // 0 selects the beacon path; any other value runs the location check against the stored
        // hospital.
        if (blueTooth == 0) {
            checkWebLocation(view, pageUrl)
        } else {
            // 위치 조회 후 JS 결과 전송
            val jCd = AppState.getStoredHospitalCode(context, false, "35100010")
            val info = Hospital.findByCode(jCd)
            this@WebGpsViewModel.checkLocationPermission(context, object : PermissionCallback {
                override fun onGranted() {

                    val tempUrl = pageUrl ?: ""
                    // Without a hospital for the stored code the device cannot be inside one.
                    val hospitalInfo = info ?: return loadSuccessResult(view, tempUrl, false)
                    viewModelScope.launch {
                        val result = SingleLocationFetcher.requestLocation(context)
                        // A result that is neither a Location nor a LocationError sends no script,
                        // and the page gets no answer.
                        if(result is Location) {
                            val isInside = Launcher.instance.isInside(context, hospitalInfo, hospitalInfo.latitude, hospitalInfo.longitude, result.latitude, result.longitude)
                            loadSuccessResult(view, tempUrl, isInside)
                        } else if(result is LocationError) {
                            loadSuccessResult(view, tempUrl, false)
                        }
                    }
                }

                override fun onDenied(permissions: List<String>?) {
                    // Sends a JSON boolean, {"success":false}, whereas loadSuccessResult sends the
                    // string "false", so the page sees two types here.
                    val json = JSONObject()
                    json.put("success", false)
                    val data = json.toString()
                    val script = StringUtil.buildJsCall(pageUrl, data)
                    LogUtil.debug(javaClass, "SCRIPT : $script")
                    view.loadUrl(script)
                }
            })
        }
    }

    fun refreshIfPending() {
        // 대기 중인 새로고침이 있으면 캐싱된 WebView에 스크립트 실행
        if (pendingRefresh) {
            // The flag is cleared before the cached view is checked, so a refresh pending while
            // refreshWebView is null is dropped.
            pendingRefresh = false
            refreshWebView?.let {
                // With Bluetooth permission, runScriptIfReady may first start a beacon connection;
                // both branches end by posting the same unsupported-detail script.
                if (BeaconHelper.hasBluetoothPermissions()) {
                    runScriptIfReady(it, pageUrl)
                } else {
                    postScript(it, pageUrl)
                }
            }
        }
    }

    fun startGpsRefresh(context: Context, url: String?, view: WebView) {
        val jCd = AppState.getStoredHospitalCode(context, false, "35100010")
        val info: HospitalInfo? = Hospital.findByCode(jCd)
        if (info != null) {
            this.pageUrl = url
            val gpsEnabler = GpsEnabler(context)
            // Request code 1919 marks this GPS-enable request. If the request fails or url is
            // null, nothing is sent to the page, and this branch never caches the WebView for
            // refreshIfPending.
            gpsEnabler.requestEnable(
                { success ->
                    if (url != null) {
                        if (success) {
                            this@WebGpsViewModel.requestGpsPermission(context, view, url, info)
                        }
                    }
                },
                1919
            )
        } else {
            this.pageUrl = url
            refreshWebView = view
            checkWebLocation(view, url)
        }
    }

    private fun checkWebLocation(view: WebView, url: String?) {
        // A new listener is added on every call, and it answers on either grant or denial.
        BeaconHelper.addListener(object : PermissionCallback {

            override fun onGranted() {
                // 메인 스레드에서 JS 전송
                val handler = Handler(Looper.getMainLooper())
                handler.post {
                    runScriptIfReady(view, url)
                }
                pendingRefresh = false
            }

            override fun onDenied(permissions: List<String>?) {
                postScript(view, url)
                pendingRefresh = false
            }
        })


        pendingRefresh = true
    }



    private fun runScriptIfReady(view: WebView, url: String?) {
        // With no current beacon a connection is started, but the script is posted immediately, so
        // it reports the detail as it stands now instead of waiting for the connection.
        if (BeaconHelper.getBeaconService().getCurrentBeacon() == null) {
            BeaconHelper.getBeaconService().connect()
            postScript(view, url)
        } else {
            postScript(view, url)
        }
    }

    private fun postScript(view: WebView, url: String?) {
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            // This fallback is sent if building the JSON throws; otherwise "success" carries
            // whatever BeaconHelper.getUnsupportedDetail returns.
            var data = "{\"success\" : \"false\"}"
            try {
                val json = JSONObject()
                json.put("success", BeaconHelper.getUnsupportedDetail())
                data = json.toString()
            } catch (ignore: Exception) {
            }
            LogUtil.debug(javaClass, "결과 : $data")
            val script = StringUtil.buildJsCall(url, data)
            LogUtil.debug(WebGpsViewModel::class.java, "SCRIPT : $script")
            view.loadUrl(script)
        }
    }

    private fun loadSuccessResult(view: WebView, pageUrl: String?, success: Boolean) {
        // The flag is sent as a string, for example success true gives {"success":"true"}, and the
        // fallback is kept only if building the JSON fails.
        var data = "{\"success\" : \"false\"}"
        val json = JSONObject()
        try {
            json.put("success", success.toString() + "")

            val jsonData = json.toString()
            if (jsonData.isNotEmpty()) data = jsonData
        } catch (ignore: JSONException) {
        }
        // Unlike postScript this does not post to the main looper, so callers must already be on
        // the main thread, as WebView requires; the viewModelScope callers and the permission
        // callbacks run there.
        val script = StringUtil.buildJsCall(pageUrl, data)
        LogUtil.debug(WebGpsViewModel::class.java, "SCRIPT : $script")
        view.loadUrl(script)
    }

    /**
     * Unlike the denial branch of refreshGps, a denial here is reported through loadSuccessResult
     * as the string "false".
     */
    private fun requestGpsPermission(context: Context, view: WebView, pageUrl: String, hospitalInfo: HospitalInfo) {
        this@WebGpsViewModel.checkLocationPermission(context, object : PermissionCallback {
            override fun onGranted() {
                viewModelScope.launch {
                    val result = SingleLocationFetcher.requestLocation(context)
                    if(result is Location) {
                        val isInside = Launcher.instance.isInside(context, hospitalInfo, hospitalInfo.latitude, hospitalInfo.longitude, result.latitude, result.longitude)
                        loadSuccessResult(view, pageUrl, isInside)
                    } else if(result is LocationError) {
                        loadSuccessResult(view, pageUrl, false)
                    }
                }
            }

            override fun onDenied(permissions: List<String>?) {
                loadSuccessResult(view, pageUrl, false)
            }
        })
    }
}
