/*
 * What the device-adding step asks of the wizard around it: device messages go to the devices
 * view model, a cancel goes to the controller, retry restarts the wizard and support opens the
 * support centre (as the local-server error step does), and the device being added and the status
 * of the adding operation are read from the server.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments

import android.content.Intent
import app.ui.stage.WizardStepFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.cyberix.android.app.smart_home.ui.activity.home.support_center.SupportCenterActivity
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.house.Operation
import org.cyberix.android.iotapi.net.ApiServiceClient
import org.cyberix.android.iotapi.net.messages.DeviceAddedMessage
import org.cyberix.android.iotapi.net.messages.DeviceChangeMessage
import retrofit2.Response

class AddingWizardHost(private val fragment: WizardStepFragment) {
    fun onDeviceAdded(msg: DeviceAddedMessage) {
        fragment.deviceManager.onDeviceAdded(msg)
    }

    fun onDeviceChanged(msg: DeviceChangeMessage) {
        fragment.deviceManager.onDeviceChanged(msg)
    }

    fun cancelAdding(controllerId: String) {
        fragment.deviceManager.cancelAddDevice(controllerId)
    }

    fun retry() {
        fragment.wizardActivity?.restartWizard()
    }

    fun openSupport() {
        val intent = Intent(fragment.requireActivity(), SupportCenterActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        fragment.startActivity(intent)
    }

    /** The operation goes to [onRunning]; a failed request or an empty answer to [onNotRunning]. */
    fun requestOperationStatus(operationId: String, onRunning: (Operation) -> Unit, onNotRunning: (Throwable?) -> Unit) {
        @Suppress("UNCHECKED_CAST")
        (ApiServiceClient(0).getOperationStatus2(operationId) as io.reactivex.Single<Response<Operation>>)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                val operation = response.body()
                if (response.isSuccessful && operation != null) onRunning(operation) else onNotRunning(null)
            }, { error -> onNotRunning(error) })
    }

    /** The device [nodeId] of controller [controllerId] goes to [onSuccess], a failed request to [onError]. */
    fun requestSetup(controllerId: String, nodeId: String, withOnboarding: Boolean, onSuccess: (Device) -> Unit, onError: (Throwable) -> Unit) {
        ApiServiceClient(0).getDeviceByController(controllerId, nodeId, withOnboarding)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ device -> onSuccess(device) }, { error -> onError(error) })
    }
}
