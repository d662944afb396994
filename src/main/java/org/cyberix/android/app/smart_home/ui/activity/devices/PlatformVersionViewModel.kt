package org.cyberix.android.app.smart_home.ui.activity.devices

import androidx.lifecycle.ViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import livedata.ResultLiveData
import org.cyberix.android.iotapi.entity.account.PlatformVersion
import org.cyberix.android.iotapi.net.ApiServiceClient

/**
 * The local centre's platform version for the adding wizard (LocalPlatformHooks waits until an
 * updated centre reports its new version). Each load asks the local server once.
 */
class PlatformVersionViewModel : ViewModel() {

    val platformVersion = ResultLiveData<Result<PlatformVersion>>()

    private val disposables = CompositeDisposable()

    fun loadPlatformVersion() {
        disposables.add(
            ApiServiceClient(2).getPlatformVersion2()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { platformVersion.value = Result.success(it as PlatformVersion) },
                    { platformVersion.value = Result.failure(it as Throwable) }
                )
        )
    }

    override fun onCleared() {
        disposables.clear()
    }
}
