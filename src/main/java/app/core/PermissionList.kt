/*
 * Supplies PermissionChecker with a fixed setup: five Android runtime permissions to request, and
 * three display items (phone, storage, location) built from AccessPermission entries. Both
 * collections are created once and returned by reference on every call, so a caller that changes
 * them changes what all later callers see.
 */
package app.core

import android.Manifest
import app.hospital.PermissionItem
import model.AccessPermission
import permissions.PermissionChecker

object PermissionList : PermissionChecker() {
    /**
     * Only ever set here, so isInitialized always reports true.
     */
    private var initialized = true

    private val permissions = arrayListOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.READ_PHONE_STATE
    )

    /**
     * Each title is built as "title(titleType)" from the AccessPermission entry.
     */
    private val permissionItems = arrayOf(
        PermissionItem(
            0,
            AccessPermission.PHONE.imageRes,
            "${AccessPermission.PHONE.title}(${AccessPermission.PHONE.titleType})",
            AccessPermission.PHONE.message
        ),
        PermissionItem(
            0,
            AccessPermission.STORAGE.imageRes,
            "${AccessPermission.STORAGE.title}(${AccessPermission.STORAGE.titleType})",
            AccessPermission.STORAGE.message
        ),
        PermissionItem(
            0,
            AccessPermission.GPS_LOCATION.imageRes,
            "${AccessPermission.GPS_LOCATION.title}(${AccessPermission.GPS_LOCATION.titleType})",
            AccessPermission.GPS_LOCATION.message
        )
    )

    override fun isInitialized(): Boolean = initialized

    override fun getPermissions(): ArrayList<String> = permissions

    override fun getPermissionItems(): Array<PermissionItem> = permissionItems
}
