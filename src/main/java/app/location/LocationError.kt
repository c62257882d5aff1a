package app.location

/**
 * Why a location request ended without a fix.
 */
enum class LocationError(private val text: String) {
    PERMISSION_DENIED("location permission denied"),
    LOCATION_DISABLED("location services are off"),
    NO_PROVIDER("no location provider available"),
    TIMEOUT("no location fix in time");

    fun message(): String = text
}
