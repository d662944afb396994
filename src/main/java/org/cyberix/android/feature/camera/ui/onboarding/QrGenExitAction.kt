/*
 * The exit button of the QR step's confirmation dialog: the dialog is dismissed after navigation.
 * A missing ADDITION_TYPE_KEY counts as "ethernet" and leads back to networkConnectionType; any
 * other value leads to wifiCredentials. The host of this version is the camera wizard
 * (app.audio.CameraHost), which keeps no onboarding state to update (the CameraOnboardingHost and
 * pendingSetup of another version exist nowhere); the QR step's onPause stops its pairing.
 */
package org.cyberix.android.feature.camera.ui.onboarding

import app.ui.widgets.TwoButtonDialog
import org.cyberix.android.app.smart_home_services.R

class QrGenExitAction(val fragment: CameraQrGenFragment, val dialog: TwoButtonDialog) : () -> Unit {

    override fun invoke() {
        fragment.navigateTo(if (fragment.arguments?.getString("ADDITION_TYPE_KEY", "ethernet")
            == "ethernet") R.id.networkConnectionType
            else R.id.wifiCredentials)
        dialog.dismiss()
    }
}
