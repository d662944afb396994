/*
 * Holds the state of a device-group card: the ids of the group's devices and whether they are
 * loading, shown or failed. Callers set groupId and houseId, then call loadDeviceGroup, which
 * fetches the group through apiProvider, keeps its non-null loadedDevices and writes the outcome
 * into the LiveData fields. Each *Source field and its public twin are the same object. Every
 * request's observer is stored in loadJob, where the next load passes it to ef.b_2.b, and it is
 * also added to disposables, on which onCleared calls c().
 */
package org.cyberix.android.app.smart_home.ui.activity.devicegroups

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import org.cyberix.android.iotapi.net.GroupsApi
import org.cyberix.android.iotapi.net.SharedRetrofitHelper

/**
 * Данные карточки группы устройств.
 */
class DeviceGroupCardViewModel(
    val apiProvider: (String) -> GroupsApi = { gid -> SharedRetrofitHelper.getClient(gid).createService(GroupsApi::class.java) },
) : ViewModel() {

    enum class LoadState { LOADING, CONTENT, ERROR }

    var loadJob: hf.i? = null

    val groupIdsSource = MutableLiveData<List<String>>()
    val groupIds: MutableLiveData<List<String>> = groupIdsSource

    val loadStateSource = MutableLiveData(LoadState.LOADING)
    val loadState: MutableLiveData<LoadState> = loadStateSource

    val groupDevicesSource = MutableLiveData<@JvmSuppressWildcards List<String>>(emptyList())
    val groupDevices: MutableLiveData<@JvmSuppressWildcards List<String>> = groupDevicesSource

    val isBusySource = MutableLiveData(false)
    val isBusy: MutableLiveData<Boolean> = isBusySource

    val errorSource = MutableLiveData<Throwable?>()
    val error: MutableLiveData<Throwable?> = errorSource

    val disposables = bf.a_2(0)
    var groupId: String = ""
    var houseId: String = ""

    override fun onCleared() {
        disposables.c()
    }

    fun containsDevice(deviceId: String): Boolean {
        // An empty id never matches, and a list that has not loaded yet counts as empty.
        if (deviceId.isEmpty()) return false
        return groupDevicesSource.value.orEmpty().contains(deviceId)
    }

    fun loadDeviceGroup() {
        // Does nothing until both ids are set, because they default to empty strings.
        if (groupId.isEmpty() || houseId.isEmpty()) return
        loadJob?.let { ef.b_2.b(it) }
        // Once content is shown, a reload keeps the CONTENT state, so the card is not swapped back
        // to the spinner.
        if (loadStateSource.value != LoadState.CONTENT) {
            loadStateSource.l(LoadState.LOADING)
        }
        val group = apiProvider.invoke(groupId).getGroup2(groupId, houseId)
        // Список устройств группы загружается в фоне и отдаётся в главный поток
        val devices = mf.e0_2(group, { response -> response.loadedDevices?.filterNotNull().orEmpty() }, 1)
            .n(io.reactivex.schedulers.Schedulers.io())
            .j(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        // Success clears any earlier error. Failure leaves groupDevices holding the last loaded
        // list while the state turns to ERROR.
        val observer = hf.i(
            { loaded: List<String> ->
                loadStateSource.l(LoadState.CONTENT)
                groupDevicesSource.l(loaded)
                isBusySource.l(false)
                errorSource.l(null)
            },
            { err: Throwable ->
                errorSource.l(err)
                loadStateSource.l(LoadState.ERROR)
                isBusySource.l(false)
            },
            ff.c_2.c,
        )
        devices.l(observer)
        disposables.b(observer)
        loadJob = observer
    }
}
