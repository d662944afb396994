/*
 * Screen for moving a device into another group. It is built on GroupSelectionFragment. On first
 * creation it sets slide and fade transitions. updateDevice reassigns the device through a
 * GroupSelectionData fetched from the Koin root scope. When that succeeds, it copies the new group
 * onto the device held by the DeviceViewModel. The house and device ids are read from the fragment
 * arguments on every call.
 */
package app.home

import androidx.activity.result.contract.ActivityResultContracts
import android.os.Bundle
import app.camera3.ActionDispatcher
import app.devicegroup2.GroupSelectionData
import app.hub.models.GroupOption
import org.koin.java.KoinJavaComponent
import feature.settings.group.GroupSelectionFragment
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceViewModel
import org.cyberix.android.app.smart_home_services.R
import androidx.transition.Fade
import androidx.transition.TransitionInflater

class DeviceFragment : GroupSelectionFragment() {

    /**
     * Resolved on first access of value; updateDevice casts the result to DeviceViewModel.
     */
    val deviceService = lazy(ActionDispatcher(6, this))
    val resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), DeviceSelectionResult(this))

    override fun provideViewModel(): DeviceFragment {
        return this
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // Transitions are set only when there is no saved state, so a recreated fragment does not
        // set them again.
        if (bundle == null) {

            val transitionFactory = TransitionInflater.from(requireContext())

            setEnterTransition(transitionFactory.inflateTransition(R.transition.slide_right))

            setExitTransition(transitionFactory.inflateTransition(R.transition.fade))

            val fadeTransition = Fade()
            // A zero duration makes the reenter fade finish at once.
            fadeTransition.setDuration(0L)
            setReenterTransition(fadeTransition)
        }
    }

    suspend fun updateDevice(s: String, groupSelectionData: GroupOption): Boolean {
        // Resolves the dependency from the global Koin root scope
        // Fails with IllegalStateException if Koin has not been started.
        val groupSelectionData1 = KoinJavaComponent.get<GroupSelectionData>(GroupSelectionData::class.java)
        val string = arguments?.getString("house_id") ?: ""

        // A missing house_id argument is passed as an empty string, not null.
        val result = groupSelectionData1.reassignDevice(string, getDeviceId(), s, groupSelectionData.id)
        if (result) {
            // The group is changed only on the returned device, and only when its id matches this
            // fragment's device id.
            val device = (deviceService.value as DeviceViewModel).getDeviceById(getDeviceId(), false)
            if (device.id == getDeviceId()) {
                device.setGroup(groupSelectionData.id, groupSelectionData.title)
                (deviceService.value as DeviceViewModel).getDeviceById(getDeviceId(), true)
            }
        }

        // Returns the reassignment result even when the local device is left unchanged.
        return result
    }

    /** The device view model the selection screen reads the device's current group from. */
    val devicesViewModel: DeviceViewModel
        get() = deviceService.value as DeviceViewModel

    /** The groups of the house this device belongs to; none when the request fails. */
    suspend fun loadGroups(): List<GroupOption> =
        KoinJavaComponent.get<GroupSelectionData>(GroupSelectionData::class.java)
            .loadGroups(arguments?.getString("house_id") ?: "", null) ?: emptyList()

    /**
     * Moves the device from its current group into option; a success closes the screen with
     * RESULT_OK, a failure lets the user pick again.
     */
    suspend fun changeGroup(option: GroupOption) {
        if (updateDevice(currentGroupId, option)) {
            requireActivity().setResult(android.app.Activity.RESULT_OK)
            requireActivity().finish()
        } else {
            submitting = false
            (requireBinding().actionButton as org.cyberix.android.designapi.CyberixButton).hideLoading()
        }
    }

    /**
     * Returns an empty string when there are no arguments or no device_id key.
     */
    fun getDeviceId(): String {
        return arguments?.getString("device_id") ?: ""
    }
}
