/*
 * Holds the device-group list of the selected house and publishes it through LiveData. loadGroups
 * records the house and resets the state. It then either fetches groups from that house's backend
 * on an IO thread and delivers them on the main thread, or publishes an empty list when the
 * backend has no groups. retryGroups and handleGroupMessage call loadGroups again for the current
 * house, and onCleared clears every subscription.
 */
package app.dashboard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.form.state.PlatformVersionCheck
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.cyberix.android.app.smart_home.ui.activity.devices.ConnectionTypeResolver
import org.cyberix.android.iotapi.entity.devicegroup.Group
import org.cyberix.android.iotapi.net.GroupsApi
import org.cyberix.android.iotapi.net.messages.DeviceGroupMessage
import timber.log.Timber

class HouseGroupsViewModel : ViewModel() {

    private val scheduler: Scheduler = AndroidSchedulers.mainThread()

    private val groupsSupported: (String) -> Boolean = { houseId ->
        PlatformVersionCheck.isGroupCreationSupported2(houseId)
    }
    private val servicesProvider: (String?) -> GroupsApi = { houseId ->
        if (houseId != null) GroupsApi(ConnectionTypeResolver.resolveConnectionType(houseId))
        else throw IllegalArgumentException("Unable to find groups services for null house")
    }

    /**
     * Null means a newly selected house whose first result has not arrived yet. An empty list
     * covers no house, no groups support and failed loads.
     */
    private val stateLiveData = MutableLiveData<List<DeviceGroupCard>?>(emptyList())
    internal val state: LiveData<List<DeviceGroupCard>?> = stateLiveData

    private val disposables = CompositeDisposable()

    private var houseId = ""
    private var groupsLoad: Disposable? = null
    internal var pendingLoad: Disposable? = null
    private var groupsSkipped = false

    fun getState(): LiveData<List<DeviceGroupCard>?> {
        return state
    }

    override fun onCleared() {
        disposables.clear()
    }

    /**
     * Only a change of house resets the state, so loading the same house again keeps the old list
     * visible until the new one arrives. Example: loading "A" twice leaves the first result shown,
     * while switching to "B" sets null first.
     */
    fun loadGroups(houseId: String) {
        if (houseId != this.houseId) {
            this.houseId = houseId
            stateLiveData.value = if (houseId.isEmpty()) emptyList() else null
            pendingLoad?.dispose()
        }
        if (houseId.isEmpty()) return

        // Cancel the previous request before loading again
        groupsLoad?.dispose()

        if (groupsSupported(houseId)) {
            groupsSkipped = false
            // Fetch errors are turned into an empty list inside the stream. The result is moved to
            // the main thread before LiveData.value is set, which LiveData requires.
            groupsLoad = servicesProvider.invoke(houseId).getGroups(houseId, null)
                .onErrorReturn { listOf() }
                .subscribeOn(Schedulers.io())
                .observeOn(scheduler)
                .subscribe({
                    // Groups whose type has no card style are left out (toDeviceGroupCard).
                    stateLiveData.value = it.mapNotNull(::toDeviceGroupCard)
                }, {
                    Timber.d(it, "groups load failed, house %s", houseId)
                    stateLiveData.value = emptyList()
                })
                .also { disposables.add(it) }
        } else {
            // Remembered so that retryGroups can try again later for the same house.
            groupsSkipped = true
            Timber.d("groups load skipped: backend without groups, house %s", houseId)
            stateLiveData.value = emptyList()
        }
    }

    /**
     * A group card's power button or switch: sends the card's toggle command (buildToggleAction)
     * to the current house. The new state arrives as a group message, which reloads the list.
     */
    fun onItemClicked(card: DeviceGroupCard) {
        if (houseId.isEmpty()) return
        buildToggleAction(servicesProvider(houseId), houseId, card)
            .subscribeOn(Schedulers.io())
            .observeOn(scheduler)
            .subscribe({}, { Timber.w(it as Throwable, "group toggle failed, group %s", card.id) })
            .also { disposables.add(it) }
    }

    fun retryGroups(houseId: String) {
        // Does nothing after a load that did run, or when another house has been selected since.
        if (groupsSkipped && houseId == this.houseId) loadGroups(houseId)
    }

    fun handleGroupMessage(message: DeviceGroupMessage): Boolean {
        // Any message for the current house triggers a reload. The return value only reports
        // whether the message type is a create, a move or a removal.
        if (houseId.isEmpty() || message.houseId != houseId) return false
        loadGroups(houseId)
        return when {
            message.type == "DEVICE_GROUP_CREATE" ||
                    message.type == "GROUP_DEVICE_MOVE" -> true
            message.isGroupRemove -> true
            else -> false
        }
    }
}
