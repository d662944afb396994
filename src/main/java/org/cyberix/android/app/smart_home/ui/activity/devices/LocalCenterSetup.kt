package org.cyberix.android.app.smart_home.ui.activity.devices

import app.device.ui.CompositeCallback
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import livedata.ResultLiveData
import org.cyberix.android.iotapi.entity.account.LocalCenterUpdateData
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.EnvironmentForLocalCenterBody
import org.cyberix.android.iotapi.net.ApiServiceClient

/**
 * The local-centre platform set-up that the adding wizard (LocalPlatformHooks) runs on the devices
 * view model: the centre's update check (slUpdateFlow) and the registration of its environment,
 * which ends in the centre's own device (localCenterDevice). Results arrive as kotlin.Result.
 */
class LocalCenterSetup(private val owner: HomeDevicesViewModel) {

    val slUpdateFlow = ResultLiveData<Result<LocalCenterUpdateData>>()
    val localCenterDevice = ResultLiveData<Result<Device>>()
    private val disposables = CompositeDisposable()

    fun loadSlUpdateFlow() {
        disposables.add(
            ApiServiceClient(2).checkLocalCenterUpdate2()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { slUpdateFlow.value = Result.success(it as LocalCenterUpdateData) },
                    { slUpdateFlow.value = Result.failure(it as Throwable) }
                )
        )
    }

    /**
     * The same chain as HomeDevicesViewModel.sendEnvironment: the environment is generated, the
     * centre is connected to its broker and registered as an MQTT device, whose answer is the device.
     */
    fun createLocalCenter(environment: EnvironmentForLocalCenterBody) {
        val registration = CompositeCallback(owner, ApiServiceClient(2))
        disposables.add(
            ApiServiceClient(0).generateEnvironmentForSl2(environment)
                .subscribeOn(Schedulers.newThread())
                .flatMap({ registration.apply(it) as Observable<*> }, Int.MAX_VALUE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { localCenterDevice.value = Result.success(it as Device) },
                    { localCenterDevice.value = Result.failure(it as Throwable) }
                )
        )
    }

    fun clear() {
        disposables.clear()
    }
}

val HomeDevicesViewModel.slUpdateFlow get() = localCenterSetup.slUpdateFlow

val HomeDevicesViewModel.localCenterDevice get() = localCenterSetup.localCenterDevice

fun HomeDevicesViewModel.loadSlUpdateFlow() = localCenterSetup.loadSlUpdateFlow()

fun HomeDevicesViewModel.createLocalCenter(environment: EnvironmentForLocalCenterBody) =
    localCenterSetup.createLocalCenter(environment)
