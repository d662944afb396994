/*
 * Holds the state of a device-group card: the ids of the group's devices and whether they are
 * loading, shown or failed. Callers set groupId and houseId, then call loadDeviceGroup, which
 * fetches the group through apiProvider (the groups API of the house's connection), keeps the
 * non-null ids of its devices and writes the outcome
 * into the LiveData fields. Each *Source field and its public twin are the same object. Every
 * request's observer is stored in loadJob, where the next load disposes it, and it is also added
 * to disposables, which onCleared disposes.
 */
package org.cyberix.android.app.smart_home.ui.activity.devicegroups

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import org.cyberix.android.iotapi.net.GroupsApi
import org.cyberix.android.app.smart_home.ui.activity.devices.ConnectionTypeResolver
import org.cyberix.android.iotapi.entity.devicegroup.Group
import app.dashboard.DeviceGroupCard
import app.dashboard.toDeviceGroupCard

/**
 * Данные карточки группы устройств.
 */
class DeviceGroupCardViewModel(
    val apiProvider: (String) -> GroupsApi = { houseId -> GroupsApi(ConnectionTypeResolver.resolveConnectionType(houseId)) },
) : ViewModel() {

    enum class LoadState { LOADING, CONTENT, ERROR }

    var loadJob: Disposable? = null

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

    /** The group's card, built from each loaded group; the card screen writes it back on a failed toggle. */
    val groupCardState = MutableLiveData<DeviceGroupCard>()
    val groupCard: MutableLiveData<DeviceGroupCard> = groupCardState

    val disposables = CompositeDisposable()
    var groupId: String = ""
    var houseId: String = ""

    override fun onCleared() {
        disposables.dispose()
    }

    fun containsDevice(deviceId: String): Boolean {
        // An empty id never matches, and a list that has not loaded yet counts as empty.
        if (deviceId.isEmpty()) return false
        return groupDevicesSource.value.orEmpty().contains(deviceId)
    }

    fun loadDeviceGroup() {
        // Does nothing until both ids are set, because they default to empty strings.
        if (groupId.isEmpty() || houseId.isEmpty()) return
        loadJob?.dispose()
        // Once content is shown, a reload keeps the CONTENT state, so the card is not swapped back
        // to the spinner.
        if (loadStateSource.value != LoadState.CONTENT) {
            loadStateSource.value = LoadState.LOADING
        }
        @Suppress("UNCHECKED_CAST")
        val group = apiProvider.invoke(houseId).getGroup(houseId, groupId) as io.reactivex.Observable<Group>
        // Список устройств группы загружается в фоне и отдаётся в главный поток
        val devices = group
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        // Success clears any earlier error. Failure leaves groupDevices holding the last loaded
        // list while the state turns to ERROR.
        val observer = devices.subscribe(
            { loaded: Group ->
                loadStateSource.value = LoadState.CONTENT
                groupDevicesSource.value = loaded.devices?.mapNotNull { it.deviceId }.orEmpty()
                toDeviceGroupCard(loaded)?.let { groupCardState.value = it }
                isBusySource.value = false
                errorSource.value = null
            },
            { err: Throwable ->
                errorSource.value = err
                loadStateSource.value = LoadState.ERROR
                isBusySource.value = false
            },
        )
        disposables.add(observer)
        loadJob = observer
    }
}
