/*
 * Backs the Wi-Fi selection screen. It forwards the user's choices to the callbacks passed in,
 * starts a Wi-Fi scan through the supplied WifiManagerProvider and then calls onScanRequested, and
 * checks the WIFI_SCAN permission group. It keeps one location-access dialog that is created on
 * first use and reused afterwards. isScanning closes that dialog when it is open. Permission
 * checks translate each PermissionType into an Android manifest permission string before checking
 * the request result or the granted state.
 */
package feature.camera.wifi

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import app.ui.widgets.TwoButtonDialog
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.wizard.core.permission.PermissionScope
import permissions.PermissionType

class WifiListPresenter(
    internal val context: Context,
    private val scanner: WifiManagerProvider,
    private val onScanRequested: () -> Unit,
    private val onWifiChosen: (String) -> Unit,
    private val retryAction: () -> Unit,
) : WifiListView {

    private val texts = WifiListTexts(
        R.string.feature_camera_choose_wifi,
        R.string.feature_camera_only_2_4_supported,
    )
    /**
     * Null until postOnReady first runs; after that the same instance is reused.
     */
    private var dialog: TwoButtonDialog? = null

    override fun getTexts() = texts

    override fun showMessage(ssid: String) = onWifiChosen(ssid)

    override fun startScan2() = retryAction()

    override fun showResults() {
        // The scan is started on the WifiManager before onScanRequested runs.
        scanner.getWifiManager().startScan()
        onScanRequested()
    }

    override fun isScanning(): Boolean {
        // Returns false without side effects when no dialog exists or it is hidden; otherwise it
        // dismisses the dialog and reports true.
        val shown = dialog?.takeIf { it.isShowing() } ?: return false
        shown.dismiss()
        return true
    }

    override fun postOnReady(onReady: () -> Unit) {
        // A dialog already on screen is left as it is, so repeated calls never stack dialogs.
        if (dialog?.isShowing() == true) return
        val dlg = dialog ?: TwoButtonDialog(
            context,
            "",
            context.getString(R.string.feature_camera_location_access_dialog_summary),
            context.getString(R.string.feature_camera_cancel),
            context.getString(R.string.feature_camera_open_settings),
        ).also { dialog = it }
        // Click actions are reassigned on every call, so the right button always runs the most
        // recent onReady, after dismissing the dialog.
        dlg.leftClickAction = { dlg.dismiss() }
        dlg.rightClickAction = { dlg.dismiss(); onReady() }
        dlg.showDualButtons()
    }

    override fun getPermissions(): Array<String?> =
        PermissionScope.WIFI_SCAN.permissions().map { manifestPermission(it) }.toTypedArray()

    /**
     * A permission absent from the result map, or mapped to false or null, counts as not granted.
     */
    override fun hasPermissions(result: Map<String?, Boolean?>): Boolean =
        checkPermissions { result[manifestPermission(it)] == true }

    override fun isWifiEnabled(): Boolean = checkPermissions {
        ContextCompat.checkSelfPermission(context, manifestPermission(it)) == PackageManager.PERMISSION_GRANTED
    }

    override fun isLocationEnabled(): Boolean = false

    companion object {
        /**
         * Keeps every PermissionType entry that satisfies the predicate and hands that set to
         * WIFI_SCAN.isSatisfiedBy, which gives the result.
         */
        fun checkPermissions(predicate: (PermissionType) -> Boolean): Boolean =
            PermissionScope.WIFI_SCAN.isSatisfiedBy(PermissionType.entries.filterTo(mutableSetOf(), predicate))

        /**
         * Because PermissionType is an enum used as an expression subject, a new entry will not
         * compile until a branch is added here.
         */
        private fun manifestPermission(permission: PermissionType): String = when (permission) {
            PermissionType.CAMERA -> Manifest.permission.CAMERA
            PermissionType.LOCATION_FINE -> Manifest.permission.ACCESS_FINE_LOCATION
            PermissionType.LOCATION_COARSE -> Manifest.permission.ACCESS_COARSE_LOCATION
        }
    }
}
