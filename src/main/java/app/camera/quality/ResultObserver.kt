/*
 * Routes the onNext, onError and onCompleted callbacks of many different requests through one
 * observer type, choosing the handling by the integer caseId fixed at construction. What target
 * and payload hold depends entirely on caseId: each branch casts them to the view model, callback,
 * fragment, lambda or request key that case expects, so a mismatched pairing fails with a
 * ClassCastException when the callback arrives. Results are pushed into state holders on view
 * models or handed to callbacks, and case 8 chains a further status request. Any caseId above 10
 * falls to the script-removal handling in the else branches.
 */
package app.camera.quality

import android.os.Bundle
import app.adapter.DeviceFilter as ItemPredicate
import app.home2.DashboardViewModel
import app.home2.HomeViewModel
import app.home2.HouseCallback
import app.home2.LogoutManager
import app.camera.webrtc.CameraStateCallback as LoadListener
import logging.Logger3 as AppLog
import io.reactivex.android.schedulers.AndroidSchedulers
import retrofit2.Response as ApiResponse
import retrofit2.HttpException
import observers.UpdateStatusObserver
import org.cyberix.android.app.smart_home.ui.activity.camera.CamerasViewModel
import org.cyberix.android.app.smart_home.ui.activity.camera.player.CameraDetailsViewModel
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.app.smart_home.ui.activity.home.emailChange.EmailAdditionFragment
import org.cyberix.android.app.smart_home.ui.activity.home.emailChange.EmailChangeActivity
import org.cyberix.android.app.smart_home.ui.activity.home.emailChange.EmailChangeCodeFragment
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptViewModel
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.iotapi.entity.account.HouseAccess
import org.cyberix.android.iotapi.entity.account.LocalCenterUpdateData
import org.cyberix.android.iotapi.entity.camera.SdCardInfo
import org.cyberix.android.iotapi.entity.camera.UsbMedia
import org.cyberix.android.iotapi.entity.dashboards.SectionItem
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.house.House
import org.cyberix.android.iotapi.entity.house.Room
import org.cyberix.android.iotapi.net.ApiServiceClient
import app.rx.observers.AbstractDisposableObserver
import io.reactivex.schedulers.Schedulers
import app.home2.LogoutSnapshot
import callbacks.AbilityResultCallback as ResultCallback

/**
 * Наблюдатель результатов запросов; обработка выбирается по caseId.
 * Флаг последнего параметра основного конструктора не используется.
 */
class ResultObserver(
    val caseId: Int,
    val target: Any?,
    val payload: Any?,
    flag: Boolean,
) : AbstractDisposableObserver() {

    /**
     * Secondary constructor taking payload first; it delegates with flag fixed to false.
     */
    constructor(payload: Any?, caseId: Int, target: Any?) : this(caseId, target, payload, false)

    /**
     * Only case 4, case 9 and the default branch act on completion; every other case leaves all
     * its work to onNext and onError.
     */
    override fun onComplete() {

        when (caseId) {
            0, 1, 2, 3 -> {}

            4 -> {
                val h = AppLog.tree
                h.tag("HomeViewModel")
                h.info("addHouse onCompleted")
            }

            // Case 9 clears the loading flag and key only when payload still equals the view
            // model's lastDevicesRequestKey, so completion of an older request leaves a newer load
            // running.
            9 -> {
                val viewModel = target as HomeDevicesViewModel
                if ((payload as String) == viewModel.lastDevicesRequestKey) {
                    viewModel.devicesRequestInFlight = false
                    viewModel.lastDevicesRequestKey = null
                }
            }

            5, 6, 7, 8, 10 -> {}

            else -> {
                // The default branch only logs on completion.
                AppLog.tree.debug("removeScript onCompleted")
            }
        }
    }

    /**
     * The suppression covers case 3, which casts the pair's second element to List<SectionItem>.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onNext(value: Any) {

        when (caseId) {
            // Case 0: value is the active USB media, payload is the CamerasViewModel and target an
            // optional LoadListener that is notified only when non-null.
            0 -> {
                val media = value as UsbMedia
                AppLog.tree.error("getSlActiveUsb onNext")
                (payload as CamerasViewModel).activeUsbState.setSuccess(media)
                val listener = target as LoadListener?
                listener?.onFinished()
            }

            1 -> {
                val info = value as SdCardInfo
                (payload as CameraDetailsViewModel).sdCardInfoState.setSuccess(info)
                (target as ResultCallback).onSuccess()
            }

            // Case 2: a non-successful HTTP response invokes the payload lambda and a successful
            // one the target lambda, so payload carries the failure action and target the success
            // action.
            2 -> {
                val response = value as ApiResponse<*>
                val raw = response.raw()
                val success = raw.isSuccessful
                val code = raw.code
                if (!success) {
                    AppLog.tree.warn("postSuitableDevices rejected, code=%s", code)
                    (payload as Function0<*>).invoke()
                } else {
                    AppLog.tree.debug("postSuitableDevices ok, code=%s", code)
                    (target as Function0<*>).invoke()
                }
            }

            // Case 3: value pairs a room collection (first) with dashboard sections (second); a
            // Room built from payload and an empty string is placed ahead of the rooms from the
            // pair.
            3 -> {
                val pair = value as Pair<*, *>
                val rooms = ArrayList<Room>()
                rooms.add(Room(payload as String, ""))
                val viewModel = target as DashboardViewModel
                val sections = pair.second as List<SectionItem>
                // Sections are sorted in place and the filter removes items from each section's
                // own list, so both the published sections and allItems see the reduced items.
                DashboardViewModel.removeEmptySections(sections)
                for (item in sections) {
                    item.innerItems.removeIf(ItemPredicate(5))
                }
                rooms.addAll(pair.first as Collection<Room>)
                val allItems = viewModel.rooms as ArrayList<Any?>
                // allItems is rebuilt from scratch on every result; with no sections it stays
                // empty while itemsData still gets the pair.
                allItems.clear()
                if (sections.isNotEmpty()) {
                    for (item in sections) {
                        allItems.addAll(item.innerItems)
                    }
                }
                viewModel.itemsData.setSuccess(Pair(rooms, sections))
            }

            // Case 4: the new house gets a HouseAccess entry with its id and title and becomes
            // current before the payload HouseCallback is told.
            4 -> {
                val house = value as House
                AppLog.tree.debug("addHouse: %s", house)
                val viewModel = target as HomeViewModel
                viewModel.getHouseAccesses().add(HouseAccess(house.id, house.title))
                viewModel.setHouse(house)
                (payload as HouseCallback).onHouseSelected(house)
            }

            // Case 5 splits like case 2, with payload as the failure CompletionHandler and target
            // as the success one, both completed with null.
            5 -> {
                val response = value as ApiResponse<*>
                if (!response.isSuccessful) {
                    AppLog.tree.warn("postLocalCenterActiveUsb rejected, code=%s", response.code())
                    (payload as (Any?) -> Any?).invoke(null)
                } else {
                    AppLog.tree.info("postLocalCenterActiveUsb onNext")
                    (target as (Any?) -> Any?).invoke(null)
                }
            }

            // Case 6 finishes logout with the payload LogoutSnapshot; onError does the same, so
            // logout completes whether or not the request succeeded.
            6 -> {
                AppLog.tree.info("requestLogout success")
                (target as LogoutManager).logoutLocally(payload as LogoutSnapshot)
            }

            7 -> {
                val response = value as ApiResponse<*>
                val raw = response.raw()
                val success = raw.isSuccessful
                val code = raw.code
                if (!success) {
                    AppLog.tree.warn("putProfile rejected, code=%s", code)
                    (payload as Function0<*>).invoke()
                } else {
                    AppLog.tree.info("Profile settings update successfully with code %s", code)
                    (target as Function0<*>).invoke()
                }
            }

            // Case 8: an update result reporting an error is stored and then turned into an error
            // state; otherwise it becomes the success state and the update is started from its
            // update URL on the worker scheduler, observed on the main thread, its answer going to
            // an UpdateStatusObserver that holds this observer.
            8 -> {
                val data = value as LocalCenterUpdateData
                val updateState = (target as HomeDevicesViewModel).updateState
                AppLog.tree.debug("update hasError: %s", data.hasError())
                if (data.hasError()) {
                    updateState.setPatched(data)
                    updateState.setError(RuntimeException("ERROR_UPDATE_DEVICE"))
                } else {
                    updateState.setSuccess(data)
                    (payload as ApiServiceClient).startLocalCenterUpdate2(data.getUpdateUrl())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(UpdateStatusObserver(9, this))
                }
            }

            9 -> {
                // Case 9: payload is the request key, and results are applied only while it still
                // matches lastDevicesRequestKey, which discards responses from older loads; a null
                // list becomes empty, is prepared, published to devicesLiveData and copied into
                // devices.
                var devices = value as List<*>?
                val requestKey = payload as String
                val viewModel = target as HomeDevicesViewModel
                if (requestKey == viewModel.lastDevicesRequestKey) {
                    AppLog.tree.info("post success loaded devices")
                    if (devices == null) {
                        devices = ArrayList<Any?>()
                    }
                    HomeDevicesViewModel.removeNullDevices(devices as MutableList<Device?>)
                    viewModel.devicesLiveData.setSuccess(devices)
                    viewModel.devices = ArrayList(devices as List<Device>)
                    if (requestKey == viewModel.lastDevicesRequestKey) {
                        viewModel.devicesRequestInFlight = false
                        viewModel.lastDevicesRequestKey = null
                    }
                }
            }

            // Case 10: payload is the EmailAdditionFragment and target the new email; on success,
            // navigation is skipped with a warning when the screen manager reports saved state.
            10 -> {
                val response = value as ApiResponse<*>
                val fragment = payload as EmailAdditionFragment
                if (response.isSuccessful) {
                    val activity = fragment.requireActivity() as EmailChangeActivity
                    val newEmail = target as String
                    if (activity.supportFragmentManager.isStateSaved) {
                        AppLog.tree.warn("launchNewEmailCodeConfirmation: \u0441\u043e\u0441\u0442\u043e\u044f\u043d\u0438\u0435 \u0441\u043e\u0445\u0440\u0430\u043d\u0435\u043d\u043e, \u043f\u0435\u0440\u0435\u0445\u043e\u0434 \u043d\u0435 \u0432\u044b\u043f\u043e\u043b\u043d\u044f\u0435\u043c")
                    } else {
                        // The overlay, if any, is dismissed and an EmailChangeCodeFragment with
                        // arguments for the NEW_EMAIL_CODE step and the new email is added to the
                        // container, pushed on the back stack under the same tag.
                        activity.screen?.reset()
                        val transaction = activity.supportFragmentManager.beginTransaction()
                        transaction.setReorderingAllowed(true)
                        val codeFragment = EmailChangeCodeFragment()
                        val bundle = Bundle()
                        bundle.putString("current_step", "NEW_EMAIL_CODE")
                        bundle.putString("new_email", newEmail)
                        bundle.putBoolean("initial_new_email_code", true)
                        codeFragment.arguments = bundle
                        transaction.add(R.id.emailChangeFragmentContainer, codeFragment, "email_change_code")
                        transaction.addToBackStack("email_change_code")
                        transaction.commit()
                        activity.updateScreen()
                    }
                } else {
                    // On a rejected response the error body text is searched case-insensitively
                    // for "Email already used" to pick the message, a null body giving the general
                    // one; binding must be non-null, and the button in binding.c is re-enabled so
                    // the form can be sent again.
                    val errorBody = response.errorBody()
                    val text = errorBody?.string()
                    val messageResId = if (text != null && text.contains("Email already used", true)) {
                        R.string.email_already_used
                    } else {
                        R.string.router_adding_failed_description
                    }
                    (fragment.requireActivity() as EmailChangeActivity).showError(messageResId)
                    val binding = fragment.binding!!
                    binding.continueButton.isEnabled = true
                }
            }

            else -> {
                // Default: a rejected response sets removeState's error wrapping the response; a
                // successful one runs the payload Runnable before completing removeState.
                val response = value as ApiResponse<*>
                val viewModel = target as ScriptViewModel
                if (!response.isSuccessful) {
                    AppLog.tree.warn("removeScript rejected, code=%s", response.code())
                    viewModel.removeState.setError(HttpException(response))
                } else {
                    AppLog.tree.info("removeScript: %s", response)
                    (payload as Runnable).run()
                    viewModel.removeState.setDeletedIdle()
                }
            }
        }
    }

    /**
     * Failure handling mostly mirrors each case's failure path in onNext, calling the same
     * payload-side callbacks for cases 2, 5 and 7.
     */
    override fun onError(throwable: Throwable) {

        when (caseId) {
            0 -> {
                AppLog.tree.error("getSlActiveUsb onError")
                (payload as CamerasViewModel).activeUsbState.setError(throwable)
                val listener = target as LoadListener?
                listener?.onReset()
            }

            1 -> {
                // Case 1 only notifies the target ResultCallback; sdCardInfoState is left as it
                // was.
                AppLog.tree.error("loadCameraSdCardInfo onError")
                (target as ResultCallback).onFailure()
            }

            2 -> {
                AppLog.tree.exception(throwable)
                (payload as Function0<*>).invoke()
            }

            3 -> {
                AppLog.tree.error("Request loadItemsWithRooms onError: %s", throwable.message)
                (target as DashboardViewModel).itemsData.setError(throwable)
            }

            4 -> {
                val h = AppLog.tree
                h.tag("HomeViewModel")
                h.error("addHouse onError")
                (payload as HouseCallback).onFinished()
            }

            5 -> {
                AppLog.tree.errorWithCause(throwable, "postLocalCenterActiveUsb onError")
                (payload as (Any?) -> Any?).invoke(null)
            }

            6 -> {
                AppLog.tree.errorWithCause(throwable, "requestLogout error")
                (target as LogoutManager).logoutLocally(payload as LogoutSnapshot)
            }

            7 -> {
                AppLog.tree.errorWithCause(throwable, "putProfile onError")
                (payload as Function0<*>).invoke()
            }

            8 -> {
                // Case 8 reports errors through errorState with a fixed message, not through
                // updateState as onNext does.
                throwable.printStackTrace()
                (target as HomeDevicesViewModel).errorState.setError(RuntimeException("ERROR_UPDATE_DEVICE"))
            }

            9 -> {
                // As in onNext, the error is reported and the load error flag set only when the
                // key still matches, so failures of older loads are dropped silently.
                val requestKey = payload as String
                val viewModel = target as HomeDevicesViewModel
                if (requestKey == viewModel.lastDevicesRequestKey) {
                    if (requestKey == viewModel.lastDevicesRequestKey) {
                        viewModel.devicesRequestInFlight = false
                        viewModel.lastDevicesRequestKey = null
                    }
                    AppLog.report(throwable)
                    viewModel.setDeviceToPostValue(true)
                }
            }

            10 -> {
                // The same "Email already used" check as in onNext runs on the exception message,
                // and the button is re-enabled likewise.
                val fragment = payload as EmailAdditionFragment
                val message = throwable.message
                val messageResId = if (message != null && message.contains("Email already used", true)) {
                    R.string.email_already_used
                } else {
                    R.string.router_adding_failed_description
                }
                (fragment.requireActivity() as EmailChangeActivity).showError(messageResId)
                val binding = fragment.binding!!
                binding.continueButton.isEnabled = true
                AppLog.tree.errorWithCause(throwable, "postNewEmail onError: " + throwable.message)
            }

            else -> {
                // The default branch stores the throwable itself, while onNext wraps a rejected
                // response in HttpException.
                AppLog.tree.error("removeScript: %s", throwable.message)
                (target as ScriptViewModel).removeState.setError(throwable)
            }
        }
    }
}
