package app.permission;

import com.gun0912.tedpermission.PermissionListener;

import java.util.List;

/**
 * The answer to a permission request, handed to TedPermission. Callers implement either
 * onGranted/onDenied or onPermissionGranted/onPermissionDenied; each pair passes on to the other.
 */
public interface PermissionCallback extends PermissionListener {

	default void onGranted() {
		onPermissionGranted();
	}

	default void onDenied(List<String> deniedPermissions) {
		onPermissionDenied(deniedPermissions);
	}

	@Override
	default void onPermissionGranted() {
		onGranted();
	}

	@Override
	default void onPermissionDenied(List<String> deniedPermissions) {
		onDenied(deniedPermissions);
	}
}
