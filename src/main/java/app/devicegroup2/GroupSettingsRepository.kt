/*
 * Wraps the Rx calls of ControllerHelper in suspend functions for loading, listing devices for,
 * editing, deleting and title-checking a device group. Each call is subscribed on the IO scheduler
 * and awaited, and its result is turned into a UI model, a list or a success flag. Every method
 * follows the same pattern: it logs failures under one tag and turns them into null or false, so
 * callers never get exceptions except coroutine cancellation.
 */
package app.devicegroup2

import app.helpers.AppHelper
import app.hub.models.GroupSettingsData as GroupUi
import app.hub.models.GroupVoice
import app.hub.models.RoomTitleValidation
import app.hub.models.RoomDevice
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.CancellationException
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.awaitFirst
import org.cyberix.android.iotapi.entity.devicegroup.GroupDevice
import org.cyberix.android.iotapi.entity.devicegroup.GroupUpsertRequest
import org.cyberix.android.iotapi.entity.house.ValidationRequest
import org.cyberix.android.iotapi.entity.house.ValidationResponse
import org.cyberix.android.iotapi.entity.house.ValidationType
import retrofit2.Response
import timber.log.Timber

class GroupSettingsRepository(private val api: GroupApi) : AlertsHost {
    /**
     * The group is taken from the first emission of the stream. A failed request or a failed
     * mapping returns null rather than throwing.
     */
    suspend fun loadGroup(houseId: String, groupId: String): GroupUi? = runCatching {
        val group = api.getGroups(houseId, groupId).subscribeOn(Schedulers.io()).awaitFirst()
        AppHelper.toGroupSettingsData(group as org.cyberix.android.iotapi.entity.devicegroup.Group)
    }.onFailure {
        // runCatching would otherwise catch cancellation too, and the coroutine would carry on as
        // if the request had merely failed.
        if (it is CancellationException) throw it
        Timber.tag("GroupSettingsData").e(it, "load group failed")
    }.getOrNull()

    suspend fun availableDevices(houseId: String, groupId: String?): List<RoomDevice>? = runCatching {
        val devices =
            api.getGroup3(houseId, groupId?.takeIf { it.isNotEmpty() }).subscribeOn(Schedulers.io()).awaitFirst() as List<GroupDevice>
        devices.map { it.toDeviceItem(it.classType) }
    }.onFailure {
        if (it is CancellationException) throw it
        Timber.tag("GroupSettingsData").e(it, "available devices failed")
    }.getOrNull()

    suspend fun deleteGroup(houseId: String, groupId: String): Boolean = runCatching {
        val response = api.deleteGroup(houseId, groupId).subscribeOn(Schedulers.io()).awaitFirst() as Response<*>
        // Success is judged only by the raw HTTP status, and the body is ignored. A non-2xx status
        // gives false.
        response.raw().isSuccessful
    }.onFailure {
        if (it is CancellationException) throw it
        Timber.tag("GroupSettingsData").e(it, "delete group failed")
    }.getOrDefault(false)

    suspend fun editGroup(
        houseId: String,
        groupId: String,
        title: String,
        deviceIds: ArrayList<String>,
        voice: GroupVoice?
    ): Boolean = runCatching {
        val request = GroupUpsertRequest(
            title,
            ArrayList(deviceIds.map { GroupUpsertRequest.DeviceRef(it) }),
            voice?.let { AppHelper.toVoiceSettings(it) }
        )
        val response = api.editGroup(houseId, groupId, request).subscribeOn(Schedulers.io()).awaitFirst() as Response<*>
        response.raw().isSuccessful
    }.onFailure {
        if (it is CancellationException) throw it
        Timber.tag("GroupSettingsData").e(it, "edit group failed")
    }.getOrDefault(false)

    suspend fun validateGroupTitle(houseId: String, title: String): RoomTitleValidation? = runCatching {
        // Unlike the other calls, this one uses await rather than awaitFirst, so it waits for the
        // call's single result.
        val response = api.validate(
            houseId,
            ValidationRequest(title, ValidationType.GROUP_TITLE)
        ).subscribeOn(Schedulers.io()).await() as Response<ValidationResponse>
        // A missing body is checked before the status, and either one alone gives null. Warnings
        // and errors are mapped only for a successful response that has a body.
        val body = response.body() ?: return@runCatching null
        if (!response.raw().isSuccessful) return@runCatching null
        RoomTitleValidation(
            AppHelper.mapWarningsToText(body.validationWarnings),
            AppHelper.mapWarningsToText(body.validationErrors)
        )
    }.onFailure {
        if (it is CancellationException) throw it
        Timber.tag("GroupSettingsData").e(it, "validate group title failed")
    }.getOrNull()
}
