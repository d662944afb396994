/*
 * A click listener on an alert view model whose mode, set by the constructor, picks one of three
 * actions. Mode 0 opens the clicked event through the camera details navigator. Mode 1 vibrates
 * once and shows the events at the item's time. Any other mode works out how detailed the archive
 * filter may be and opens the filter bottom sheet. All three branches read holder.item. Modes 0
 * and 1 cast holder.host to different fragment types, so the mode must match the host the listener
 * belongs to.
 */
package app.camera3

import android.os.Vibrator
import android.view.View
import androidx.core.os.bundleOf
import app.camera.player.CameraDetailsActions
import app.camera2.ComparisonOp
import app.camera2.DetailLevel
import app.form.state.ComparisonEqual
import app.form.state.ComparisonGreater
import app.form.state.ComparisonLess
import app.form.state.PlatformVersionCheck
import app.house.HouseState
import app.update.AbsentValue
import app.update.FirmwareBelow
import app.update.HouseStateLocal
import app.update.Requirement
import app.update.Unavailable
import app.update.Unknown
import app.update.UpdateStatus
import app.eventutil.DeviceEventHelper
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.feature.camera.ui.CameraDetailsFragment

class ArchiveFilterClickListener : View.OnClickListener {
    val mode: Int
    val holder: AlertViewModel

    constructor(holder: AlertViewModel, mode: Int) {
        this.mode = mode
        this.holder = holder
    }

    override fun onClick(view: View) {
        when (this.mode) {
            0 -> {
                val host = holder.host as CameraDetailsFragment
                val detectedAt = holder.item.timeMicros
                val actions = host.cameraActions()
                val cameraId = host.currentCameraId()
                val viewModel = (actions as CameraDetailsActions).viewModel
                // The event is found by the item's timestamp together with the camera the host
                // shows at the moment.
                viewModel.eventNavigator.openEvent(detectedAt, cameraId)
            }
            1 -> {
                // Vibration is skipped when the system returns no Vibrator service, but the events
                // are shown either way.
                holder.fragment.requireContext()
                    .getSystemService(Vibrator::class.java)
                    ?.let { DeviceEventHelper.vibrateOnce(it) }
                val item = holder.item
                (holder.host as BaseCameraFragment).showEvents(item.timeMicros, item.payload)
            }
            else -> {
                val preselected = holder.item.selectedIds
                val context = ApplicationSmartHome.instance
                context.getSharedPreferences("auth", 0)
                context.getSharedPreferences("firebase", 0)
                context.getSharedPreferences("", 0)
                val showcasePrefs = context.getSharedPreferences("showcase", 0)
                context.applicationContext.getSharedPreferences("core_auth_session_secret", 0)
                val isLocal = HouseState.isLocal()
                val version = PlatformVersionCheck.compareVersions(
                    showcasePrefs.getString("platform_version_string_cloud", ""),
                    ""
                )
                // An equal or greater version maps to AT_LEAST and a lower one to BELOW. Any other
                // comparison result falls to UNKNOWN, which becomes an Unknown firmware
                // requirement below.
                val firmware = when (version) {
                    ComparisonEqual.INSTANCE, ComparisonGreater.INSTANCE -> ComparisonOp.AT_LEAST
                    ComparisonLess.INSTANCE -> ComparisonOp.BELOW
                    else -> ComparisonOp.UNKNOWN
                }
                // A house in local state yields Unavailable(HouseStateLocal); otherwise the house
                // adds no restriction (AbsentValue).
                val houseStatus: UpdateStatus = if (!isLocal) AbsentValue else Unavailable(HouseStateLocal)
                val firmwareStatus: UpdateStatus = when (firmware) {
                    ComparisonOp.AT_LEAST -> AbsentValue
                    ComparisonOp.BELOW -> Unavailable(FirmwareBelow("2.3"))
                    ComparisonOp.UNKNOWN -> Unknown(Requirement.FIRMWARE_BELOW)
                }
                val combined = com.bumptech.glide.d_2.M(listOf(houseStatus, firmwareStatus))
                // If the combined status is AbsentValue the sheet gets DETAILED. An Unavailable
                // whose reason is of the backend kind gives COARSE. Anything else, such as an
                // Unknown status, gives CLOUD_WITHOUT_SUBTYPES.
                val composition = when {
                    combined is AbsentValue -> DetailLevel.DETAILED
                    combined is Unavailable && combined.reason.kind() == Requirement.BACKEND_KIND -> DetailLevel.COARSE
                    else -> DetailLevel.CLOUD_WITHOUT_SUBTYPES
                }
                val selectedNames = preselected.map { it.name }
                // The bundle carries only strings: the preselected types' names in an ArrayList
                // and the composition's enum name, so the sheet has to map them back by name.
                val bundle = bundleOf(
                    "key_selected_types" to ArrayList(selectedNames),
                    "key_archive_filter_composition" to composition.name
                )
                val sheet = ArchiveFilterBottomSheet()
                sheet.t0(bundle)
                sheet.H0(holder.fragment.B(), "ArchiveFilterBottomSheet")
            }
        }
    }
}
