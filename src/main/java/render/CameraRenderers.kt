/*
 * The parts of the camera details screen that draw and act beside the player, built once in
 * CameraDetailsFragment.onCreateView over the screen's binding, its archive position, the
 * downloads view model and the activity's tariff view model, with the screen as the host of each
 * part. Written from that caller; the patrol setup is CameraPatrolSetup. The downloads part is
 * DownloadsRenderer, the archive list part ArchiveRenderer.
 */
package render

import app.payment.PaymentViewModel
import app.state.CameraPatrolSetup
import downloads.DownloadsViewModel
import org.cyberix.android.app.smart_home_services.databinding.FragmentCameraDetailsBinding
import org.cyberix.android.feature.camera.ui.CameraDetailsFragment
import pure.ArchiveMemory

class CameraRenderers(
    val fragment: CameraDetailsFragment,
    val binding: FragmentCameraDetailsBinding,
    val memory: ArchiveMemory,
    val downloadsViewModel: DownloadsViewModel,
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

    /** The record downloads: progress on the archive rows, their messages and cancel. */
    val downloads = DownloadsRenderer(downloadsHost, binding, DownloadsRenderer.Holder(downloadsViewModel))

    /** The archive list of the day in memory, its date button and filter. */
    val archive = ArchiveRenderer(archiveHost, binding, memory, downloads)
}
