/*
 * The parts of the camera details screen that draw and act beside the player, built once in
 * CameraDetailsFragment.onCreateView over the screen's binding, its archive position, the
 * downloads view model and the activity's tariff view model, with the screen as the host of each
 * part. Written from that caller; the patrol setup is CameraPatrolSetup. The archive list
 * (archive) and downloads parts that the screen also reads are not written yet.
 */
package render

import androidx.lifecycle.ViewModel
import app.payment.PaymentViewModel
import app.state.CameraPatrolSetup
import org.cyberix.android.app.smart_home_services.databinding.FragmentCameraDetailsBinding
import org.cyberix.android.feature.camera.ui.CameraDetailsFragment
import pure.ArchiveMemory

class CameraRenderers(
    val fragment: CameraDetailsFragment,
    val binding: FragmentCameraDetailsBinding,
    val memory: ArchiveMemory,
    val downloadsViewModel: ViewModel,
    val tariffViewModel: PaymentViewModel,
    val archiveHost: CameraDetailsFragment,
    val downloadsHost: CameraDetailsFragment,
    val tariffHost: CameraDetailsFragment,
    val patrolHost: CameraDetailsFragment,
) {
    /** Placing the patrol points over the picture (the patrol settings screen's result). */
    val patrolSetup = CameraPatrolSetup(patrolHost, binding)

    /** The tariff button of the toolbar, from the activity's tariff banners. */
    val tariff = TariffRenderer(tariffHost, binding, TariffRenderer.Source(tariffViewModel))
}
