/*
 * Checks that SingleLocationFetcher.requestLocation, awaited with runBlocking, returns the last
 * known GPS fix when fine location is granted and both location and the GPS provider are on. It
 * returns LocationError.PERMISSION_DENIED when nothing is granted. The result is either a Location
 * or an error value, so one test casts it and the other compares it with equals.
 */
package app.location

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The in-hospital check's location fix (SingleLocationFetcher -> DefaultLocationProvider). */
@RunWith(RobolectricTestRunner::class)
class SingleLocationFetcherTest {

    private val context: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun recentFixOfEnabledProviderIsReturned() {
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setLocationEnabled(true)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val fix = Location(LocationManager.GPS_PROVIDER).apply {
            // The fix's timestamp is read from the elapsed-realtime clock just before the call, so
            // the fix is fresh when the fetcher reads it.
            latitude = 35.1; longitude = 129.0; elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)

        val result = runBlocking { SingleLocationFetcher.requestLocation(context) }

        // The cast throws if an error value comes back instead, and the zero delta requires the
        // fix's latitude to arrive unchanged.
        assertEquals(35.1, (result as Location).latitude, 0.0)
    }

    @Test
    fun withoutPermissionTheErrorComesBack() {
        // No permission is granted in this test, so ACCESS_FINE_LOCATION is missing when the
        // fetcher checks it.
        val result = runBlocking { SingleLocationFetcher.requestLocation(context) }

        assertEquals(LocationError.PERMISSION_DENIED, result)
    }
}
