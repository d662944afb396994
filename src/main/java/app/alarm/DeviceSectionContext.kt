/*
 * Bundles a device with the callbacks its UI section needs, as an immutable data class whose
 * equals compares the eleven constructor properties. hashCode and toString are written out so that
 * the shared ReservedPropertyIds value shows up in both. toString prints it right after the
 * device, and hashCode keeps a position for it without adding to the result.
 */
package app.alarm

import app.text.LambdaDispatcher
import app.session.LedAnimationRejectAction
import common.ReservedPropertyIds
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.app.smart_home_services.R
import guard.GuardHeaderItem
import org.cyberix.android.app.smart_home.ui.activity.devices.ColorPickerAction
import org.cyberix.android.app.smart_home.ui.view.LedAnimationsView
import org.cyberix.android.iotapi.entity.device.CompoundValue
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DeviceProperty
import org.cyberix.android.iotapi.entity.device.DevicePropertyValue

/**
 * hashCode below uses exactly these eleven properties, the same ones equals compares, so equal
 * contexts always get equal hashes.
 */
data class DeviceSectionContext(
        val device: Device,
        val isGuardHandleNeeded: () -> Any?,
        val showGuardAlertDialog: () -> Any?,
        val openColorPicker: ColorPickerAction,
        @JvmField
        val openSupportCenter: () -> Any?,
        val openButtonScripts: () -> Any?,
        val openPropertyHistory: (String) -> Unit,
        @JvmField
        val startTestAlarm: () -> Any?,
        val showSnackbar: Function1<*, Unit>,
        val onPropertyChangeWithFailure: GuardHeaderItem,
        val onPropertyChange: LambdaDispatcher
) {
    // reservedPropertyIds is a fixed shared value; it takes a slot in the hash but adds 0 to it
    override fun hashCode(): Int {
        // Starting at device times 961 (31 squared) is the same as folding in a zero for the
        // reserved position. For example, a device hash of 2 gives 1922, and an
        // isGuardHandleNeeded hash of 1 then gives (1 + 1922) * 31 = 59613.
        var result = device.hashCode() * 961
        result = (isGuardHandleNeeded.hashCode() + result) * 31
        result = (showGuardAlertDialog.hashCode() + result) * 31
        result = (openColorPicker.hashCode() + result) * 31
        result = (openSupportCenter.hashCode() + result) * 31
        result = (openButtonScripts.hashCode() + result) * 31
        result = (openPropertyHistory.hashCode() + result) * 31
        result = (startTestAlarm.hashCode() + result) * 31
        result = (showSnackbar.hashCode() + result) * 31
        result = (onPropertyChangeWithFailure.hashCode() + result) * 31
        // The last property is added with no final multiply. Int arithmetic wraps silently on
        // overflow, so the result can be negative.
        return onPropertyChange.hashCode() + result
    }

    /**
     * An animation picked in the LED animations section: sent as the property's new value; when the
     * device refuses it, the row in [view] goes back to the confirmed animation.
     */
    fun onAnimationClicked(property: DeviceProperty, view: LedAnimationsView, animation: CompoundValue) {
        onPropertyChangeWithFailure(property.id, DevicePropertyValue(animation.valueId), LedAnimationRejectAction(animation.valueId, view))
    }

    /** A touch on a control blocked while its device is powered down: the turn-on hint shows. */
    @Suppress("UNCHECKED_CAST")
    fun onBlockedTouch() {
        (showSnackbar as (String) -> Unit)(ApplicationSmartHome.instance.getString(R.string.device_turn_on_hint))
    }

    override fun toString(): String {
        // ReservedPropertyIds.INSTANCE is printed even though it is not a constructor property, so
        // it plays no part in equals.
        return "DeviceSectionContext(device=" + device + ", reservedPropertyIds=" + ReservedPropertyIds.INSTANCE +
                ", isGuardHandleNeeded=" + isGuardHandleNeeded + ", showGuardAlertDialog=" + showGuardAlertDialog +
                ", openColorPicker=" + openColorPicker + ", openSupportCenter=" + openSupportCenter +
                ", openButtonScripts=" + openButtonScripts + ", openPropertyHistory=" + openPropertyHistory +
                ", startTestAlarm=" + startTestAlarm + ", showSnackbar=" + showSnackbar +
                ", onPropertyChangeWithFailure=" + onPropertyChangeWithFailure +
                ", onPropertyChange=" + onPropertyChange + ")"
    }
}
