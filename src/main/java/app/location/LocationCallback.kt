/*
 * Receives either a location fix or an error, each tagged with its provider.
 */
package app.location

import android.location.Location

interface LocationCallback {

    fun onLocationChanged(locationProvider: LocationProvider, location: Location)

    fun onLocationError(locationProvider: LocationProvider, error: LocationError?, message: String?)
}
