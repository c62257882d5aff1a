/*
 * Lists the runtime permission names the app checks, along with display items for four permission
 * groups, and tests the names against the application context. isAllGranted checks whatever the
 * overridable getPermissions returns, so a subclass that overrides it changes what is checked. The
 * last result is cached in granted, which only isAllGranted writes.
 */
package permissions

import android.Manifest
import app.hospital.PermissionItem
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.melvirio.mcare.MCareApplication
import model.AccessPermission

open class PermissionChecker {
    var granted: Boolean = false
        private set
    /**
     * Each instance gets its own list of ten permissions: location, Bluetooth, network and Wi-Fi
     * state, audio recording, storage and phone state.
     */
    private var permissionNames: ArrayList<String> = RequiredPermissions()
    /**
     * Holds one item each for phone, Bluetooth, location and storage, each titled as
     * "title(titleType)". For example, a title "Phone" with a titleType "required" becomes
     * "Phone(required)". The first argument is 0 for all four items.
     */
    private var permissionItems = arrayOf(
        PermissionItem(
            0, AccessPermission.PHONE.imageRes, AccessPermission.PHONE.title + "(" + AccessPermission.PHONE.titleType + ")",
            AccessPermission.PHONE.message
        ),
        PermissionItem(
            0, AccessPermission.BLUETOOTH.imageRes, AccessPermission.BLUETOOTH.title + "(" + AccessPermission.BLUETOOTH.titleType + ")",
            AccessPermission.BLUETOOTH.message
        ),
        PermissionItem(
            0, AccessPermission.LOCATION.imageRes, AccessPermission.LOCATION.title + "(" + AccessPermission.LOCATION.titleType + ")",
            AccessPermission.LOCATION.message
        ),
        PermissionItem(
            0, AccessPermission.STORAGE.imageRes, AccessPermission.STORAGE.title + "(" + AccessPermission.STORAGE.titleType + ")",
            AccessPermission.STORAGE.message
        )
    )

    /** True when the first-run guide asks for the permissions, so the startup doesn't. */
    open fun isInitialized(): Boolean = false

    open fun getPermissions(): ArrayList<String> = permissionNames

    open fun getPermissionItems(): Array<PermissionItem> = permissionItems

    /** True when every permission of getPermissions() is granted; kept in granted. */
    fun isAllGranted(): Boolean {
        // all stops at the first permission that is not granted, and it returns true for an empty
        // list. For example, if only RECORD_AUDIO is denied, granted becomes false.
        granted = getPermissions().all {
            ContextCompat.checkSelfPermission(MCareApplication.requireContext(), it) == PackageManager.PERMISSION_GRANTED
        }
        return granted
    }

    class RequiredPermissions : ArrayList<String>() {
        init {
            add(Manifest.permission.ACCESS_FINE_LOCATION)
            add(Manifest.permission.ACCESS_COARSE_LOCATION)
            add(Manifest.permission.BLUETOOTH)
            add(Manifest.permission.BLUETOOTH_ADMIN)
            add(Manifest.permission.ACCESS_NETWORK_STATE)
            add(Manifest.permission.ACCESS_WIFI_STATE)
            add(Manifest.permission.RECORD_AUDIO)
            add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            add(Manifest.permission.READ_EXTERNAL_STORAGE)
            add(Manifest.permission.READ_PHONE_STATE)
        }
    }
}
