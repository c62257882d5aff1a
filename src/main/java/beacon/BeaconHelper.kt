/*
 * Keeps one process-wide BeaconService reference and forwards beacon setting updates and arrival
 * reports to it, and separately checks whether the Bluetooth and location runtime permissions are
 * granted. setBeaconService must run before updateBeaconSetting, reportArrival or
 * getBeaconService, because reading the unset lateinit field throws
 * UninitializedPropertyAccessException. The permission check reads the application context and
 * needs no service.
 */
package beacon

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import app.permission.PermissionCallback
import com.melvirio.mcare.MCareApplication
import com.melvirio.mcare.new_framework.model.ArrivalParams
import service.BeaconService

object BeaconHelper {

    /**
     * Each setBeaconService call replaces the earlier service, so forwarding always goes to the
     * most recently set one.
     */
    lateinit var mBeaconService: BeaconService

    fun setBeaconService(service: BeaconService) {
        mBeaconService = service
    }

    fun getBeaconService(): BeaconService = mBeaconService

    fun updateBeaconSetting(appId: String?, useScan: Boolean) {
        mBeaconService.updateBeaconSetting(appId, useScan)
    }

    fun reportArrival(params: ArrivalParams?) {
        mBeaconService.reportArrival(params)
    }

    /**
     * Returns true only when all four checks are granted. On API 31 (S) and above the Bluetooth
     * pair is BLUETOOTH_CONNECT and BLUETOOTH_SCAN; below that it is BLUETOOTH and
     * BLUETOOTH_ADMIN. Both location permissions are checked on every level. For example, on
     * Android 12 with Bluetooth granted but coarse location denied, the result is false.
     */
    fun hasBluetoothPermissions(): Boolean {
        val bluetoothConnect: Int
        val bluetoothScan: Int

        // Android 12 이상
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            bluetoothConnect = ContextCompat.checkSelfPermission(
                MCareApplication.requireContext(),
                Manifest.permission.BLUETOOTH_CONNECT
            )
            bluetoothScan = ContextCompat.checkSelfPermission(
                MCareApplication.requireContext(),
                Manifest.permission.BLUETOOTH_SCAN
            )
        } else {
            bluetoothConnect = ContextCompat.checkSelfPermission(
                MCareApplication.requireContext(),
                Manifest.permission.BLUETOOTH
            )
            bluetoothScan = ContextCompat.checkSelfPermission(
                MCareApplication.requireContext(),
                Manifest.permission.BLUETOOTH_ADMIN
            )
        }

        val accessFineLocation = ContextCompat.checkSelfPermission(
            MCareApplication.requireContext(),
            Manifest.permission.ACCESS_FINE_LOCATION
        )

        val accessCoarseLocation = ContextCompat.checkSelfPermission(
            MCareApplication.requireContext(),
            Manifest.permission.ACCESS_COARSE_LOCATION
        )

        return (
                bluetoothConnect == PackageManager.PERMISSION_GRANTED &&
                        bluetoothScan == PackageManager.PERMISSION_GRANTED &&
                        accessFineLocation == PackageManager.PERMISSION_GRANTED &&
                        accessCoarseLocation == PackageManager.PERMISSION_GRANTED
                )
    }

    fun addListener(listener: PermissionCallback) {

    }

    fun getUnsupportedMessage(): String {
        return "notSupported"
    }

    fun getUnsupportedDetail(): String {
        return "notSupported"
    }
}
