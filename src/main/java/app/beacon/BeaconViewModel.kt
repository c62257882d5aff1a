/*
 * Decides whether to show a welcome screen or an arrival alert once the device is found inside a
 * hospital's area. startWelcome, or handleRequest after the GPS-enable screen returns, leads to a
 * permission check through WebGpsViewModel. A single location fix is then fetched in
 * viewModelScope and tested against the hospital's coordinates with Launcher. If the device is
 * inside and 12 hours have passed since the last welcome for this hospital and patient, the time
 * is saved. In auto mode the welcome is then shown directly; otherwise checkArrivalPush asks the
 * server and picks an alert, and every screen opens 2 seconds later on the main looper.
 */
package app.beacon

import android.app.Activity
import android.content.Context
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.CookieManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.arrival.ArrivalPushTask
import app.config.AppConfig
import app.core.Launcher
import app.core.ThemeColorMap
import app.gps.GpsEnabler
import app.hospital.Hospital
import app.hospital.HospitalInfo
import app.location.LocationError
import app.location.SingleLocationFetcher
import app.common.IntentFactory
import app.permission.PermissionCallback
import app.util.LogUtil
import app.util.PreferenceStore
import com.google.gson.Gson
import com.melvirio.mcare.new_framework.model.ArrivalObject
import com.melvirio.mcare.new_framework.model.ArrivalParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shows the welcome message or the arrival alert once the device is located
 * inside the hospital area.
 */
open class BeaconViewModel : ViewModel() {
    /**
     * Used only for its permission check; none of its page or WebView state is touched here.
     */
    private val webGpsModel = WebGpsViewModel()

    fun startWelcome(context: Context, hospitalCd: String) {
        val hospitalInfo: HospitalInfo? = Hospital.findByCode(hospitalCd)
        // Nothing happens for an unknown hospital code, below API 27 (O_MR1), or when
        // ThemeColorMap is not enabled; a GPS request that returns false also stops here.
        if (hospitalInfo != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            if (ThemeColorMap.instance.isEnabled()) {
                val gpsEnabler = GpsEnabler(context)
                gpsEnabler.requestEnable(
                    { success ->
                        if (success) requestLocationPermission(context, hospitalCd, hospitalInfo)
                    },
                    1818
                )
            }
        }
    }

    fun resetWelcomeTime(context: Context, hospitalCd: String) {
        val store = PreferenceStore.getInstance(context)
        // Uses the same key format that isWelcomeDue reads, so the 12-hour window is tracked per
        // hospital and patient pair; for example, hospital "A1" and patient "p7" give the key
        // "A1_p7".
        store.saveWelcomeTime("${hospitalCd}_${store.getLoginPatient()}")
    }

    /**
     * The threshold is 12 h × 60 × 60 × 1000 = 43,200,000 ms. A welcome stored at 08:00 is not due
     * at 19:59 but is due from 20:00 on.
     */
    private fun isWelcomeDue(context: Context, hospitalCd: String) =
        PreferenceStore.getInstance(context).let { store ->
            System.currentTimeMillis() - store.getWelcomeTime("${hospitalCd}_${store.getLoginPatient()}") >= (12 * 60 * 60 * 1000)
        }

    private suspend fun checkArrivalPush(context: Context, hospitalCd: String) {
        // getCookie may return null, which counts as no token; any cookie text containing
        // "accessToken" counts as logged in.
        val rawCookie: String? = CookieManager.getInstance().getCookie(AppConfig.mobileUiUrl)
        val hasAccessToken = rawCookie != null && rawCookie.contains("accessToken")

        if (hospitalCd.isNotEmpty() && hasAccessToken) {
            val arrivalPushTask = ArrivalPushTask(context, "POST")

            try {
                // The task starts on the main thread and its result is awaited on an IO thread,
                // so the coroutine launched from viewModelScope leaves the main thread free.
                arrivalPushTask.execute()
                // get() blocks until the task finishes, so the wait runs on an IO thread rather
                // than on the main thread of viewModelScope.
                val data: String = withContext(Dispatchers.IO) { arrivalPushTask.get() }
                LogUtil.error(javaClass, "########## ArrivalPushTask DATA : $data")

                val arrivalsObject: ArrivalObject =
                    Gson().fromJson(data, ArrivalObject::class.java)
                val arrivals: List<ArrivalParams> = arrivalsObject.body
                val params = Bundle()

                // A "0000" returnCd on the first entry shows that entry's message, and any other
                // code shows the second entry's message. An empty body, a missing second entry, a
                // parse failure or any exception falls back to the welcome message.
                if (arrivals.isNotEmpty()) {
                    // returnCd is compared as text, so a non-string code still matches "0000" when
                    // its string form is exactly that.
                    if ("0000" == arrivals[0].returnCd.toString()) {
                        // The message is read and put into the shared bundle only when the delayed
                        // runnable runs, 2 seconds later.
                        Handler(Looper.getMainLooper()).postDelayed({
                            params.putString("PARAM_ALERT_TEXT", arrivals[0].returnMsg)
                            context.startActivity(IntentFactory.createIntent(context, "MCARE_ACTION_ALERT", params))
                        }, 2000)
                    } else {
                        if (arrivals.size > 1) {
                            Handler(Looper.getMainLooper()).postDelayed({
                                params.putString("PARAM_ALERT_TEXT", arrivals[1].returnMsg)
                                context.startActivity(IntentFactory.createIntent(context, "MCARE_ACTION_ALERT", params))
                            }, 2000)
                        } else {
                            showWelcomeDelayed(context)
                        }
                    }
                } else {
                    showWelcomeDelayed(context)
                }
            } catch (e: Exception) {
                LogUtil.errorWithThrowable(javaClass, "Exception ERROR - " + e.message, e)
                showWelcomeDelayed(context)
            }
        } else {
            showWelcomeDelayed(context)
        }
    }

    /**
     * The context must be an Activity, and the cast only happens when the runnable runs 2 seconds
     * later, so a wrong context fails then rather than here.
     */
    private fun showWelcomeDelayed(context: Context) {
        Handler(Looper.getMainLooper()).postDelayed({
            val params = Bundle()
            val intent = IntentFactory.createIntent(context, "MCARE_ACTION_WELCOME_MESSAGE", params)
            (context as Activity).startActivity(intent)
        }, 2000)
    }

    /** Goes on after the GPS-enable screen (request 1818 of startWelcome) returned with GPS on. */
    fun handleRequest(context: Context, hospitalCd: String) {
        Hospital.findByCode(hospitalCd)?.let { requestLocationPermission(context, hospitalCd, it) }
    }

    private fun requestLocationPermission(
        context: Context,
        hospitalCd: String,
        hospitalInfo: HospitalInfo
    ) {
        webGpsModel.checkLocationPermission(context, object : PermissionCallback {
            override fun onGranted() {
                // The coroutine runs on the main dispatcher of viewModelScope and is cancelled
                // when this model is cleared, which can drop a pending location fetch.
                viewModelScope.launch {
                    val result = SingleLocationFetcher.requestLocation(context)
                    if (result is Location) {
                        if (Launcher.instance.isInside(
                                context,
                                hospitalInfo,
                                hospitalInfo.latitude,
                                hospitalInfo.longitude,
                                result.latitude,
                                result.longitude
                            )
                        ) {
                            // The time is saved before the screen is chosen, so a second fix
                            // inside the area within 12 hours shows nothing.
                            if (isWelcomeDue(context, hospitalCd)) {
                                resetWelcomeTime(context, hospitalCd)
                                if (ThemeColorMap.instance.isAuto()) {
                                    showWelcomeDelayed(context)
                                } else {
                                    checkArrivalPush(context, hospitalCd)
                                }
                            }
                        }
                    } else if (result is LocationError) {
                        // A location error is only logged, and no screen is shown.
                        Log.e("testLog", "location error : ${result.message()})")
                    }
                }
            }

            // A denial is ignored, so without location permission no welcome or alert ever
            // appears.
            override fun onDenied(permissions: List<String>?) {}
        })
    }
}
