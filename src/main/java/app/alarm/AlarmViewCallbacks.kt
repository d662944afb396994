/*
 * Routes one callback type to three siren reactions in AlarmDeviceFragment, picked by the fixed
 * mode value. Mode 0 takes a Resource<AlarmState> and applies it to the fragment. Mode 1 takes a
 * press-state Boolean and toggles the hint. Any other mode sends DEVICE_MUTED = true for the
 * loaded device. The fragment creates a separate instance per listener.
 */
package app.alarm

import android.view.View
import android.widget.TextView
import app.session.UiStateUpdater as SimpleCallback
import app.resource.Resource
import org.cyberix.android.app.smart_home.ui.activity.devices.AlarmStateResolver.AlarmState
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.device.DevicePropertyValue

/** Обработчики событий сирены для [AlarmDeviceFragment]; [mode] выбирает обработчик. */
class AlarmViewCallbacks(val owner: AlarmDeviceFragment, val mode: Int) : Function1<Any?, Unit> {
    override fun invoke(p: Any?): Unit = getAlarmStoppedByView(p)

    private fun getAlarmStoppedByView(obj: Any?) {
        when (mode) {
            0 -> {
                // The cast is unchecked, so mode 0 may only be registered where a
                // Resource<AlarmState> arrives. A failed or empty resource is ignored, and the
                // last state stays on screen.
                val arg = obj as Resource<AlarmState>
                val state = arg.data
                if (arg.isSuccess() && state != null) {
                    // The old state is read before it is overwritten, so leaving TEST (for example
                    // TEST to NORMAL) shows the completion message once.
                    if (owner.alarmState == AlarmState.TEST && state != AlarmState.TEST) {
                        owner.showMessage(R.string.test_alarm_completed)
                    }
                    owner.alarmState = state
                    owner.updateAlarmState()
                }
            }
            1 -> {
                // While the button is pressed (true) the hint is hidden; on release it shows
                // again.
                val arg = obj as Boolean
                (owner.binding.alarmHint as TextView).visibility = if (arg) View.GONE else View.VISIBLE
            }
            else -> {
                // With no loaded device the long tap does nothing. Otherwise the reply goes to a
                // SimpleCallback built with 6 and the fragment.
                owner.device?.let { currentDevice ->
                    val propertyId = currentDevice.getPropertyIdByKind("DEVICE_MUTED")
                    owner.getViewModel()
                    owner.muteRequest = DevicePropertyValue("true")
                    HomeDevicesViewModel.sendDevicePropertyValue(
                        currentDevice.controllerId,
                        currentDevice.nodeId,
                        propertyId,
                        DevicePropertyValue("true"),
                        SimpleCallback(6, owner)
                    )
                }
            }
        }
    }
}
