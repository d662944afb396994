/*
 * The exit button of the QR step's confirmation dialog. The activity must implement
 * CameraOnboardingHost: the onboarding state is updated with pendingSetup before navigation, and
 * the dialog is dismissed last. A missing ADDITION_TYPE_KEY counts as "ethernet" and leads back to
 * networkConnectionType; any other value leads to wifiCredentials.
 */
package org.cyberix.android.feature.camera.ui.onboarding

import app.ui.widgets.TwoButtonDialog
import host.CameraOnboardingHost
import org.cyberix.android.app.smart_home_services.R

class QrGenExitAction(val fragment: CameraQrGenFragment, val dialog: TwoButtonDialog) : () -> Unit {

    override fun invoke() {
        (fragment.requireActivity() as CameraOnboardingHost).onboardingState().update(fragment.pendingSetup)
        fragment.navigateTo(if (fragment.arguments?.getString("ADDITION_TYPE_KEY", "ethernet")
            == "ethernet") R.id.networkConnectionType
            else R.id.wifiCredentials)
        dialog.dismiss()
    }
}
