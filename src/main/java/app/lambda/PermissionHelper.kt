/*
 * Converts the wizard's permission values to Android manifest names and decides whether a
 * `PermissionScope` is satisfied. Either live checks against a Context or a permission-request
 * result map build the set of granted permissions, and the scope itself judges that set.
 */
package app.lambda

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import org.cyberix.android.wizard.core.permission.PermissionScope
import permissions.PermissionType

object PermissionHelper {
    /**
     * The `when` has no else branch, so a new `PermissionType` value will not compile until it
     * is mapped here.
     */
    fun androidName(permission: PermissionType) = when (permission) {
        PermissionType.LOCATION_FINE -> Manifest.permission.ACCESS_FINE_LOCATION
        PermissionType.LOCATION_COARSE -> Manifest.permission.ACCESS_COARSE_LOCATION
        PermissionType.CAMERA -> Manifest.permission.CAMERA
    }

	@JvmStatic
	fun isGranted(context: Context, scope: PermissionScope): Boolean {
		// Every known permission is checked, not only those in the scope, so the scope gets the
		// full granted set.
		val granted = PermissionType.entries.filterTo(mutableSetOf<PermissionType>()) { it ->
            context.checkSelfPermission(PermissionHelper.androidName(it)) == PackageManager.PERMISSION_GRANTED
        }
        return scope.isSatisfiedBy(granted)
    }

	/**
	 * A permission missing from the map or mapped to false counts as not granted.
	 */
	@JvmStatic
	fun isGrantedIn(scope: PermissionScope, result: Map<String, Boolean>): Boolean {
		val granted = PermissionType.entries.filterTo(mutableSetOf<PermissionType>()) { it ->
            result[PermissionHelper.androidName(it)] == true
        }
        return scope.isSatisfiedBy(granted)
    }

	/**
	 * Gives only the scope's own permissions, ready to pass to a request.
	 */
	@JvmStatic
	fun toAndroidNames(scope: PermissionScope): Array<String> =
        scope.permissions().map(PermissionHelper::androidName).toTypedArray()
}
