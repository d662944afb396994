/*
 * Views of feature_camera_fragment_qr that CameraQrGenFragment finds by hand: the QR image, its
 * enlarge link, the spinner shown while the QR is requested, the proceed and need-help buttons.
 */
package org.cyberix.android.feature.camera.ui.onboarding

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixSpinner

class QrGenBinding(
    private val rootView: ConstraintLayout,
    val enlargeQr: TextView,
    val loadProgressBar: CyberixSpinner,
    val mqttCameraAddingProceed: CyberixButton,
    val needHelp: CyberixButton,
    val qr: ImageView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
