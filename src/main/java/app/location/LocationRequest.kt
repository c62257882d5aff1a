/*
 * Settings for one location request; only accuracy and timeout lack defaults.
 */
package app.location

class LocationRequest(

    val accuracy: Accuracy,

    val timeout: Long,

    val isShowLocationDialog: Boolean = true,

    val isForceRequestLocation: Boolean = true,

    val maximumAge: Double = 10_000.0,

    val interval: Long = 10_000L,

    val fastestInterval: Long = 5_000L,

    val distanceFilter: Float = 100f
) {
    companion object
}
