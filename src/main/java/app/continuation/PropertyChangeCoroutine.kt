/*
 * Wraps two suspending calls: one sends a device property change through an MQTT client, and
 * the other runs the password-change auth flow and turns its outcome into a state.
 */
package app.continuation

import timber.log.Timber
import app.smarthome.subtitles.SmartHomeHandler
import org.cyberix.android.iotapi.entity.device.DevicePropertyValue
import auth.AuthFailure
import auth.Succeeded
import app.auth3.AuthFlow
import app.auth3.PasswordUpdateAction
import app.ui.flow.DeviceSelectViewModel
import app.ui.flow.FailedState
import app.ui.flow.SuccessState

class PropertyChangeCoroutine {

    suspend fun changeProperty(
        mqttClient: SmartHomeHandler,
        deviceId: String,
        nodeId: String,
        property: String,
        value: DevicePropertyValue
    ) {
        try {
            mqttClient.changeDeviceProperty(deviceId, nodeId, property, value)
        } catch (e: Exception) {
            // Every exception from the send is caught here and passed to d_2.a.m with the property
            // name, then rethrown so the caller learns that the change failed.
            Timber.w(e, "changeProperty error: %s", property)
            throw e
        }
    }

    suspend fun changePassword(model: DeviceSelectViewModel, code: String, login: String, email: String) {
        // A Succeeded outcome becomes SuccessState, and a Failed one becomes FailedState carrying
        // its reason; either is passed to model.selection.l.
        model.selection.setValue(
            when (val req = model.activity.let { activity ->
                activity.runSuspendedAction(
                    AuthFlow.PASSWORD_CHANGE,
                    PasswordUpdateAction(activity, code, login, email, 0)
                )
            }) {
                is Succeeded ->
                    SuccessState
                // runSuspendedAction returns only Succeeded or AuthFailure.
                else ->
                    FailedState((req as AuthFailure).reason)
            }
        )
    }
}
