/*
 * Stateless helpers that read the device's location switches, airplane mode and a fix's age from
 * system services on each call. The location and provider checks return false on any exception
 * rather than throwing.
 */
package app.location

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.SystemClock
import android.provider.Settings

object LocationUtils {
    fun isLocationEnabled(context: Context): Boolean {
        val sdk = Build.VERSION.SDK_INT
        return try {
            val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // API 28 and later expose one location switch; older versions count location as on if
            // either the network or GPS provider is enabled.
            return if (sdk >= Build.VERSION_CODES.P) {
                lm.isLocationEnabled
            } else {
                lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
            }
        } catch (ex: Exception) {
            false
        }
    }

    fun isProviderEnabled(context: Context, provider: String?): Boolean {
        return try {
            val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // A null provider throws at the !! and so returns false.
            lm.isProviderEnabled(provider!!)
        } catch (ex: Exception) {
            false
        }
    }

    fun isAirplaneModeEnabled(context: Context): Boolean {
        val contentResolver = context.contentResolver
        // Return Global Setting Mode value (1 or 0) by the "Settings.Global.AIRPLANE_MODE_ON" key
        val airplaneModeMode = Settings.Global.getInt(
            contentResolver,
            Settings.Global.AIRPLANE_MODE_ON,
            0,
        )
        // Any nonzero setting counts as on; a missing setting falls back to 0, meaning off.
        return airplaneModeMode != 0
    }

    fun getLocationAgeMillis(location: Location): Long {
        // Both timestamps count from boot, so the gap is in nanoseconds; 2_500_000_000 ns becomes
        // 2500 ms.
        return (SystemClock.elapsedRealtimeNanos() - location.elapsedRealtimeNanos) / (1_000_000)
    }
}
