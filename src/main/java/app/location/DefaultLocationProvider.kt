/*
 * start tries a cheap answer first and listens only as a last resort. It checks permission,
 * location services and enabled providers, then returns the freshest last-known fix if it is young
 * enough; otherwise it registers for updates on the first enabled provider and posts a timeout.
 * Both the update listener and the timeout go through finish, so whichever comes first answers.
 * finish then cancels the other path and ignores every later call.
 */
package app.location

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Handler
import android.os.Looper

/**
 * One location fix from android.location: a recent enough last-known fix, otherwise the first
 * update of the best enabled provider, or an error after the request's timeout. The callback is
 * called once.
 */
class DefaultLocationProvider(
    private val context: Context,
    private val callback: LocationCallback
) : LocationProvider {

    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Set by the first finish; a fix that arrives after the timeout, or a timeout after a fix, is
     * then dropped.
     */
    private var done = false

    private val listener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            finish(location, null)
        }
    }

    @SuppressLint("MissingPermission")
    override fun start(request: LocationRequest) {
        // Either fine or coarse permission is enough; only when both are missing is
        // PERMISSION_DENIED reported.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) {
            finish(null, LocationError.PERMISSION_DENIED)
            return
        }
        if (!LocationUtils.isLocationEnabled(context)) {
            finish(null, LocationError.LOCATION_DISABLED)
            return
        }
        val providers = providersFor(request.accuracy).filter { LocationUtils.isProviderEnabled(context, it) }
        if (providers.isEmpty()) {
            finish(null, LocationError.NO_PROVIDER)
            return
        }
        // Keeps only fixes no older than maximumAge and picks the newest by elapsed-realtime
        // clock. For example, with maximumAge 10000, a network fix 5 s old and a GPS fix 20 s old
        // yield the network fix.
        val last = providers.mapNotNull { manager.getLastKnownLocation(it) }
            .filter { LocationUtils.getLocationAgeMillis(it) <= request.maximumAge }
            .maxByOrNull { it.elapsedRealtimeNanos }
        if (last != null) {
            finish(last, null)
            return
        }
        // Listens on providers[0] only, the first enabled provider in preference order. For HIGH
        // accuracy with GPS off, that is the network provider.
        manager.requestLocationUpdates(providers[0], request.interval, request.distanceFilter, listener, Looper.getMainLooper())
        // Posted on the main-looper handler that finish clears, so the timeout is dropped once a
        // fix arrives.
        handler.postDelayed({ finish(null, LocationError.TIMEOUT) }, request.timeout)
    }

    private fun providersFor(accuracy: Accuracy): List<String> = when (accuracy) {
        Accuracy.HIGH -> listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
        // BALANCED and LOW share one order, preferring the network provider over GPS.
        Accuracy.BALANCED, Accuracy.LOW -> listOf(LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER)
        Accuracy.PASSIVE -> listOf(LocationManager.PASSIVE_PROVIDER)
    }

    private fun finish(location: Location?, error: LocationError?) {
        if (done) return
        done = true
        // A null token removes everything posted on this handler, which here is the pending
        // timeout.
        handler.removeCallbacksAndMessages(null)
        manager.removeUpdates(listener)
        if (location != null) {
            callback.onLocationChanged(this, location)
        } else {
            // Every error path in start passes a non-null error; the safe call only satisfies the
            // nullable type.
            callback.onLocationError(this, error, error?.message())
        }
    }
}
