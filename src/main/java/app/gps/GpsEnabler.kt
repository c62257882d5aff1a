package app.gps

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.Settings
import app.location.LocationUtils

/**
 * Asks for location services. When they are on, the listener gets true at once; when they are
 * off, the location settings screen opens (for a result with the request code, which the
 * activity's onActivityResult handles) and the listener is not called.
 */
class GpsEnabler(private val context: Context) {

    fun interface Listener {
        fun onResult(enabled: Boolean)
    }

    fun requestEnable(listener: Listener, requestCode: Int) {
        if (LocationUtils.isLocationEnabled(context)) {
            listener.onResult(true)
            return
        }
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        if (context is Activity) {
            context.startActivityForResult(intent, requestCode)
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    /** The same request when the caller wants no result back. */
    fun requestGpsEnable(listener: Listener) {
        requestEnable(listener, -1)
    }
}
