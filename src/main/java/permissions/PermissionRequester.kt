package permissions

import android.content.Context
import app.core.PermissionList
import com.gun0912.tedpermission.PermissionBuilder
import com.gun0912.tedpermission.PermissionListener

/**
 * Asks at once for the app's permissions (PermissionList) through TedPermission; the answer goes to
 * callback. TedPermission opens its screen from the application context that its provider holds.
 */
class PermissionRequester(context: Context, callback: PermissionListener) : PermissionBuilder<PermissionRequester>() {
    init {
        setPermissionListener(callback)
        setPermissions(*PermissionList.getPermissions().toTypedArray())
        checkPermissions()
    }
}
