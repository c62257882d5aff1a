/*
 * Turns the callback-based provider into one suspending call. Each call builds a
 * DefaultLocationProvider with a listener that resumes the caller, stores that provider in a
 * shared field and starts it. The caller then receives a Location on success, or else the error
 * value, which may be null.
 */
package app.location

import android.content.Context
import android.location.Location
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object SingleLocationFetcher {

    /**
     * Overwritten by every call, so it holds only the most recently started provider.
     */
    private var activeProvider: LocationProvider? = null
    private val defaultOptions: LocationRequest by lazy {
        LocationRequest(
            accuracy = Accuracy.HIGH,
            isShowLocationDialog = true,
            timeout = 5000
        )
    }

    suspend fun requestLocation(
        context: Context,
        options: LocationRequest = defaultOptions
    ): Any? {
        // Suspends until the listener resumes the continuation.
        return suspendCoroutine { continuation ->
            val provider = DefaultLocationProvider(context, SingleLocationListener(continuation))
            activeProvider = provider
            provider.start(options)
        }
    }

    private class SingleLocationListener(
        private val continuation: Continuation<Any?>
    ) : LocationCallback {
        override fun onLocationChanged(provider: LocationProvider, location: Location) {
            continuation.resume(location)
        }

        override fun onLocationError(provider: LocationProvider, error: LocationError?, message: String?) {
            // The error is passed back as the result instead of being thrown; the message is
            // dropped.
            continuation.resume(error)
        }
    }
}
