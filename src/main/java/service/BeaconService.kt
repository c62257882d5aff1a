package service

import com.melvirio.mcare.new_framework.model.ArrivalParams

/**
 * The hospital's beacon (arrival) service, held by beacon.BeaconHelper.
 */
interface BeaconService {
    fun updateBeaconSetting(appId: String?, useScan: Boolean)

    fun reportArrival(params: ArrivalParams?)

    /** The beacon in range, or null. */
    fun getCurrentBeacon(): Any?

    fun connect()
}
