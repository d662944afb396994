/*
 * Packs many small callbacks into one class, where the integer mode decides, inside each interface
 * method, which branch runs and what type target is cast to. execute reports device-deletion
 * errors, accept forwards values, the two-argument apply combines two results and e reacts to
 * result bundles. The one-argument apply drives a local-center MQTT registration, and run finishes
 * UI actions. Mode and target must agree, since a mismatch fails at the cast with
 * ClassCastException. The secondary constructor sets mode 24, which reaches the ApiServiceClient
 * branch of the one-argument apply.
 */
package app.device.ui

import androidx.fragment.app.FragmentResultListener
import io.reactivex.Observable
import io.reactivex.functions.Action
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import app.common.snackbar.AppUtils
import messages.makeSnackbar
import messages.makeSnackbarWithDefaults
import app.form.state.FavoriteToast
import app.form.state.InvokeRunnable
import app.model.SerialModel
import app.network2.SslSocketFactoryProvider
import app.socket.WebSocketManager
import app.ui.widgets.Edge
import app.ui.widgets.Orientation
import app.ui.widgets.SnackbarMargins
import org.cyberix.android.app.smart_home.ui.activity.devices.AlarmSettingsFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.AlertsFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceDetailsActivity2
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceIntervalFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceSettingsActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.app.smart_home.ui.activity.devices.SimpleAction
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.account.LocalServerRegistrationData
import org.cyberix.android.iotapi.entity.alert.AlertType
import org.cyberix.android.iotapi.entity.device.MqttConfig
import org.cyberix.android.iotapi.entity.device.MqttConnectLocalCenterBody
import org.cyberix.android.iotapi.entity.device.MqttDeviceInfoLocalCenter
import org.cyberix.android.iotapi.entity.house.Room
import org.cyberix.android.iotapi.net.ApiServiceClient
import status.CompletionListener

class CompositeCallback(private val mode: Int, private val target: Any?) :
    Consumer<Any?>, Function<Any?, Any?>, FragmentResultListener, SimpleAction, Action, BiFunction<Any?, Any?, Any?> {

    constructor(setup: HomeDevicesViewModel?, client: ApiServiceClient) : this(24, client)

    override fun execute() {
        when (this.mode) {
            // Mode 17 reports a failed deletion on the details screen with a snackbar on the
            // bottom edge, lifted by the activity's snackbarMargin.
            17 -> {
                val device_details_activity2 = this.target as DeviceDetailsActivity2
                val binding = device_details_activity2.binding
                val constraintLayout = binding.rootView as ConstraintLayout
                val errorContext = device_details_activity2.getString(R.string.error_while_deleting_device)
                val margins = SnackbarMargins(0, 0, 0, device_details_activity2.snackbarMargin)
                AppUtils.makeSnackbar(constraintLayout, errorContext, 0, null, Orientation.HORIZONTAL, null, margins, Edge.BOTTOM, null, true).show()
            }
            else -> {
                // Every mode other than 17 expects a DeviceSettingsActivity target; removeDevice
                // runs before the long toast is shown.
                val device_settings_activity2 = this.target as DeviceSettingsActivity
                device_settings_activity2.removeDevice()
                Toast.makeText(device_settings_activity2.getBaseContext(), R.string.error_while_deleting_device, 1).show()
            }
        }
    }

    override fun accept(value: Any?) {
        when (this.mode) {
            0, 1 -> {
                (this.target as ValueConsumer).invoke(value)
            }
            // These modes wrap a plain Kotlin function and pass the value through unchanged; its
            // return value is dropped.
            2, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 19 -> {
                @Suppress("UNCHECKED_CAST")
                (this.target as (Any?) -> Any?).invoke(value)
            }
            // Mode 23 wraps another consumer. The value, possibly null, goes to Timber.e with a
            // fixed message and is then forwarded as the same Throwable.
            23 -> {
                @Suppress("UNCHECKED_CAST")
                val consumer = this.target as Consumer<Any?>
                val throwable = value as Throwable?
                timber.log.Timber.e(throwable, "getOperationStatus onError", *arrayOfNulls<Any>(0))
                consumer.accept(throwable)
            }
            25 -> {
                (this.target as FavoriteToast).run()
            }
            else -> {
                (this.target as InvokeRunnable).run()
            }
        }
    }

    /**
     * Succeeds only when both retrofit2.Response results are successful, and && skips the second
     * check once the first fails. The listener hears exactly one of onSuccess or onError, and the
     * same Boolean is returned.
     */
    override fun apply(o1: Any, o2: Any): Any {
        val listener = this.target as CompletionListener
        val first = o1 as retrofit2.Response<*>
        val second = o2 as retrofit2.Response<*>
        val succeeded = first.isSuccessful && second.isSuccessful
        if (succeeded) {
            listener.onSuccess()
        } else {
            listener.onError()
        }
        return succeeded
    }

    override fun onFragmentResult(requestKey: String, result: Bundle) {
        when (this.mode) {
            // Mode 4 handles the alerts result bundle in two independent steps: a deletion by id,
            // then a snackbar after a save.
            4 -> {
                val alertsFragment = this.target as AlertsFragment
                val deletedId = result.getString("alert_deleted_id")
                if (deletedId != null) {
                    val viewModel = alertsFragment.alertsViewModel
                    val alertsState = viewModel.alertsState
                    val resource = alertsState.current()
                    if (resource != null) {
                        val alerts = resource.data
                        if (alerts != null) {
                            // Example: shown alerts with ids a, b, c and deletedId b leave a, c.
                            // The sizes 2 and 3 differ, so both alerts and alertsState are
                            // rewritten.
                            val remaining = alerts.filter { it.id != deletedId }
                            // Only touch the state when the deleted alert was actually shown
                            if (remaining.size != alerts.size) {
                                viewModel.alerts = viewModel.alerts.filter { it.id != deletedId }
                                alertsState.update(remaining)
                            }
                        }
                    }
                }

                if (result.getBoolean("alert_saved")) {
                    val rootView = alertsFragment.binding!!.root
                    val created = result.getBoolean("alert_created")
                    val type = alertsFragment.alertType
                    // The message depends on type and the created flag. An ALARM yields alarm
                    // created or updated, and any other type yields reminder created or updated.
                    val message = alertsFragment.getString(
                        if (type == AlertType.ALARM && created) R.string.alerts_alarm_created
                        else if (alertsFragment.alertType == AlertType.ALARM) R.string.alerts_alarm_updated
                        else if (created) R.string.alerts_reminder_created
                        else R.string.alerts_reminder_updated
                    )
                    AppUtils.makeSnackbarWithDefaults(rootView, message).show()
                }
            }
            else -> {
                // Any mode other than 4 expects an AlarmSettingsFragment and acts only on a
                // non-empty created_room_id; a missing key counts as empty and changes nothing.
                val fragment = this.target as AlarmSettingsFragment
                var text = result.getString("created_room_id")
                if (text == null) {
                    text = ""
                }
                if (text.length != 0) {
                    fragment.locationText = text
                    var selected: Room? = null
                    // The first room with a matching id is chosen. If none matches, selectedRoom
                    // becomes null while locationText still holds the new id.
                    for (room in fragment.rooms) {
                        if ((room as Room).id == text) {
                            selected = room
                            break
                        }
                    }
                    fragment.selectedRoom = selected
                    fragment.updateRoomSelection()
                    fragment.validateSelectedRoom()
                }
            }
        }
    }

    override fun apply(obj: Any): Any {
        return when (this.mode) {
            3 -> {
                (this.target as WebSocketManager).connect((target as WebSocketManager).serverUrl)
                true
            }
            else -> {
                val client = this.target as ApiServiceClient
                val config = obj as MqttConfig?
                if (config != null && config.isConfigured()) {
                    // The broker URL and the generated login, password and node id are sent first.
                    // Registration goes on only when that answer is successful; otherwise
                    // ERROR_REG_DEVICE becomes an Observable error.
                    val success = client.mqttConnectLocalCenter2(
                        MqttConnectLocalCenterBody(
                            config.brokerURL,
                            config.generatedBrokerLogin,
                            config.generatedBrokerPassword,
                            config.generatedNodeId
                        )
                    ).blockingFirst() as retrofit2.Response<*>

                    if (success.isSuccessful) {
                        val registrationData: LocalServerRegistrationData =
                            client.loadDeviceData2().blockingFirst() as LocalServerRegistrationData

                        // registrationData.title serves both as the device title and, through
                        // SerialModel.fromString, as the source of the model name. A new
                        // adding-operation id is made on each call.
                        val deviceInfo = MqttDeviceInfoLocalCenter(
                            registrationData.title,
                            config.generatedBrokerLogin,
                            config.generatedBrokerPassword,
                            config.generatedNodeId,
                            registrationData.mac,
                            SerialModel.fromString(registrationData.title).name,
                            SslSocketFactoryProvider.createAddingOperationId()
                        )

                        // Registers the local center as an MQTT device through a fresh client
                        ApiServiceClient(0).addMqttDeviceSl2(config.controllerId, deviceInfo)
                    } else {
                        Observable.error<Any>(RuntimeException("ERROR_REG_DEVICE"))
                    }
                } else {
                    Observable.error<Any>(RuntimeException("ERROR_CREATE_HOUSE"))
                }
            }
        }
    }

    override fun run() {
        when (this.mode) {
            18 -> {
                val device_interval_fragment = this.target as DeviceIntervalFragment
                timber.log.Timber.i("postPropertyValue")
                // Arguments without a type key count as type 1, so only type 1 or a missing key
                // hides progress and closes; other types leave the screen open.
                if (device_interval_fragment.requireArguments().getInt("type", 1) == 1) {
                    device_interval_fragment.setSaveLoading(false)
                    device_interval_fragment.closeScreen()
                }
            }
            // A null target is accepted here and then nothing runs.
            22 -> {
                (this.target as SimpleAction?)?.execute()
            }
            else ->
                (target as FavoriteToast).run()
        }
    }
}
