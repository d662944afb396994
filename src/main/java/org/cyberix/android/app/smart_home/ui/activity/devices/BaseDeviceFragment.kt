/*
 * Base for device screens hosted by DeviceDetailsActivity2, DeviceSettingsActivity or
 * IRDevicesActivity. It gives them a HomeDevicesViewModel shared across the activity and reads the
 * device, controller and node ids from fragment arguments. onViewCreated calls setupViews before
 * setupListeners and then installs click handlers. onResume reloads devices unless the last update
 * already holds this device, and onDestroyView dismisses both confirmation dialogs. Subclasses opt
 * into exit confirmation by overriding hasUnsavedChanges.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.transition.TransitionInflater
import androidx.transition.TransitionSet
import app.ui.widgets.TwoButtonDialog as ConfirmDialog
import home.DeviceScreenState
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.IRDevicesActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.device.Device
import app.resource.ResourceStatus

/**
 * Base fragment for device screens.
 * Provides ViewModel access, device ID, state, exit confirmation, and settings navigation.
 */
abstract class BaseDeviceFragment : Fragment() {

    abstract fun setupViews()
    abstract fun setupListeners()

    /**
     * activityViewModels gives every fragment in the same activity one shared instance.
     */
    val viewModel: HomeDevicesViewModel by activityViewModels()

    var dialog: ConfirmDialog? = null
    var secondaryDialog: ConfirmDialog? = null

    open fun hasUnsavedChanges(): Boolean = false

    /**
     * Подтверждение ухода с экрана при наличии несохранённых изменений.
     */
    fun confirmExit(): Boolean {
        // Returns true when leaving can go ahead at once. Otherwise it shows the dialog, unless
        // one is already showing, and returns false, so the caller must wait for the exit button
        // handled by ActionInvoker with code 0.
        if (!hasUnsavedChanges()) return true
        if (dialog?.isShowing() != true) {
            val confirmDialog = ConfirmDialog(
                context = requireContext(),
                title = getString(R.string.confirm_quit_title),
                summary = getString(R.string.confirm_quit_text),
                leftButtonText = getString(R.string.cancel),
                rightButtonText = getString(R.string.confirm_quit_exit)
            )
            confirmDialog.rightClickAction = ActionInvoker(this, 0)
            dialog = confirmDialog
            confirmDialog.showCriticalButtons()
        }
        return false
    }

    /**
     * Any host that is neither of the first two types is cast to IRDevicesActivity, so a different
     * host throws ClassCastException.
     */
    fun getDeviceState(): DeviceScreenState {
        val activity = requireActivity()
        return when {
            activity is DeviceDetailsActivity2 -> activity.houseViewModel
            activity is DeviceSettingsActivity -> activity.houseViewModel
            else -> (activity as IRDevicesActivity).houseViewModel
        }
    }

    /** The same house state as getDeviceState(), for the screens that read it as a property. */
    val deviceState: DeviceScreenState
        @JvmName("deviceState") get() = getDeviceState()

    fun lockSettings() {
        val activity = requireActivity()
        if (activity is DeviceSettingsActivity) {
            activity.popFragment(false)
        }
    }

    /** The settings screen that stacks this sub-screen, for closing it (removeFragment). */
    fun findRouter(): DeviceSettingsActivity = requireActivity() as DeviceSettingsActivity

    fun forwardToSettings(
        fragment: BaseDeviceFragment,
        arguments: Bundle?
    ) {
        (requireActivity() as? DeviceSettingsActivity)?.showSettingsFragment(fragment, arguments)
    }

    /**
     * With no arguments bundle this returns an empty string rather than null; null comes only when
     * the bundle lacks device_id.
     */
    fun getDeviceId(): String? {
        return if (arguments != null) arguments?.getString("device_id") else ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Transitions are set up only for fragments added without a tag
        if (tag == null) {
            TransitionInflater.from(requireContext()).also {
                enterTransition = it.inflateTransition(R.transition.slide_right)
                exitTransition = it.inflateTransition(R.transition.fade)
            }
            sharedElementEnterTransition = TransitionSet().apply {
                setDuration(0L)
            }
        }
    }

    override fun onDestroyView() {
        dialog?.dismiss()
        dialog = null
        secondaryDialog?.dismiss()
        secondaryDialog = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        val id = getDeviceId()
        val lastUpdate = viewModel.deviceUpdates.value
        // Skips reloading when the latest update succeeded and holds a device with this id, so
        // coming back to a screen whose device is already loaded does not fetch again.
        if (lastUpdate?.status == ResourceStatus.SUCCESS && (lastUpdate.data as Device?)?.id == id) return
        // need_load_device defaults to true, and a missing bundle also passes because the null
        // result is not false. Only an explicit false stops loading.
        if (arguments?.getBoolean("need_load_device", true) != false) {
            viewModel.loadDevicesWithPhrase(
                if (arguments != null) arguments?.getString("controller_id") ?: "" else "",
                if (arguments != null) arguments?.getString("node_id") ?: "" else ""
            )
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        setupViews()
        setupListeners()
        // A layout may have no backButton, so its handler is set only when that view is found.
        view.setOnClickListener(FragmentClickHandler(this, 0))
        if (view.findViewById<View>(R.id.backButton) != null) {
            view.findViewById<View>(R.id.backButton).setOnClickListener(FragmentClickHandler(this, 1))
        }
    }
}
