/*
 * The camera permission request of the QR scanner.
 * Written from ActivityResultHandler kind 4 (left out), its one creator being this screen.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments

import logging.Logger3
import app.lambda.PermissionHelper
import org.cyberix.android.wizard.core.permission.PermissionScope as AppPermission
import androidx.activity.result.ActivityResultCallback

class ScanQrPermissionResult<O>(val target: Any) : ActivityResultCallback<O> {

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun onActivityResult(result: O) {
        // Receives a permission-name-to-grant map from a multiple-permission
        // request and logs it before deciding.
        val fragment = target as ScanQRFragment
        val statuses = result as Map<String, Boolean>
        Logger3.tree.verbose("permissionRequest $statuses")
        // PermissionHelper.isGrantedIn judges the map against the QR_SCAN permission set.
        // When it returns true, the scanner starts immediately; otherwise the camera permission
        // dialog is shown, unless one is already showing.
        if (PermissionHelper.isGrantedIn(AppPermission.QR_SCAN, statuses)) {
            fragment.setupScanner()
        } else {
            fragment.permissionObserver?.showPermissionDialog()
        }
    }
}
