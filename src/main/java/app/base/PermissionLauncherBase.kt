package app.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.webkit.WebView
import android.widget.RelativeLayout
import app.hospital.HospitalInfo
import com.melvirio.mcare.new_framework.model.BaseVaccineManager

/**
 * The hospital's hooks into the app: the integrity check at startup, and what the main web
 * screen asks of the hospital (button layer, results of the hospital's own screens, first-run,
 * the hospital area, beacon scanning). A hospital without a feature keeps the default here.
 */
abstract class PermissionLauncherBase {

    val instance: PermissionLauncherBase
        get() = this

    abstract fun launch(context: Context, listener: PermissionListener)

    /**
     * Runs after the main page's first load. The main screen's controllers (WebViewController,
     * WebPageController) are passed untyped, so this base compiles without the web screen.
     */
    open fun launch(context: Context, controller: Any?) {
    }

    /** Floating buttons of the hospital on the main screen's button layer. */
    open fun setupButtonLayer(activity: Activity, layer: RelativeLayout, webView: WebView?) {
    }

    /** Result of a hospital screen started with request code 1500. */
    open fun handleResult(activity: Activity, data: Intent?, controller: Any) {
    }

    /** Result of a hospital screen started with request code 778. */
    open fun handleResult(data: Intent, webView: WebView) {
    }

    open fun createVaccineManager(activity: Activity): BaseVaccineManager = BaseVaccineManager()

    open fun attachWebView(activity: Activity, webView: WebView?) {
    }

    open fun setFirstRun(firstRun: Boolean) {
    }

    /** True when the point (lat2, lng2) lies within the hospital's radius (metres) of (lat, lng). */
    open fun isInside(context: Context, hospital: HospitalInfo, lat: Double, lng: Double, lat2: Double, lng2: Double): Boolean {
        val distance = FloatArray(1)
        Location.distanceBetween(lat, lng, lat2, lng2, distance)
        return distance[0] <= hospital.radius
    }

    open fun startScan() {
    }

    open fun stopScan(context: Context) {
    }
}
