/*
 * The MQTT side of the camera wizard. The QR and sound steps ask the server to generate broker
 * settings for a camera on a hub (requestQr or start) and show them to the camera; the steps
 * observe mqttConfig through MqttRegistrar. addMqttDevice registers the camera's node on the hub,
 * and checkedDevice holds the last state of the camera that the legacy adding step polls.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.camera.model.PairingDevice
import app.ui.ResourceViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.cyberix.android.iotapi.entity.device.MqttConfig
import org.cyberix.android.iotapi.entity.device.MqttDeviceInfo
import org.cyberix.android.iotapi.net.ApiServiceClient
import timber.log.Timber

class CameraPlatform {
    val mqttConfig = ResourceViewModel<MqttConfig>()
    val checkedDevice = CheckedDevice()
    private var configRequest: Disposable? = null

    /**
     * Replaces a request still running; the generated settings or the error go to mqttConfig.
     */
    fun requestQr(controllerId: String, deviceType: String) {
        stopQr()
        mqttConfig.setLoading()
        @Suppress("UNCHECKED_CAST")
        val request = ApiServiceClient(0).generateMqttConfig2(controllerId, deviceType) as Observable<MqttConfig>
        configRequest = request
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ mqttConfig.setSuccess(it) }, { mqttConfig.setError(it) })
    }

    fun stopQr() {
        configRequest?.dispose()
        configRequest = null
    }

    /** The sound step's name for requestQr. */
    fun start(hubId: String, deviceType: String) = requestQr(hubId, deviceType)

    /** The sound step's name for stopQr. */
    fun cancel() = stopQr()

    /**
     * The added device reaches the wizard as a socket message; a failure is only logged.
     */
    fun addMqttDevice(controllerId: String, info: MqttDeviceInfo) {
        (ApiServiceClient(0).addMqttDevice2(controllerId, info) as Observable<*>)
            .subscribeOn(Schedulers.io())
            .subscribe({ Timber.i("Camera node registered on %s", controllerId) }, { Timber.w(it, "Camera node not registered") })
    }

    class CheckedDevice : MutableLiveData<PairingDevice>() {
        /** Forgets the camera of an earlier attempt. */
        fun clear() {
            value = null
        }

        /** Observers hear of cameras only: a forgotten one (null) is not handed on. */
        override fun observe(owner: LifecycleOwner, observer: Observer<in PairingDevice>) {
            super.observe(owner) { device -> if (device != null) observer.onChanged(device) }
        }
    }
}
