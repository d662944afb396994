/*
 * Dispatches API results and failures for several unrelated requests through one ConflictHandler
 * subclass, choosing the branch by the integer action fixed at construction. Two untyped fields,
 * primary and secondary, hold the objects each branch needs: a HomeViewModel and a Room for 0, a
 * LoadCallback and a RemovalResultCallback for 1, a DeviceUpdateTask and a UiActionRunnable for 2, a
 * HomeDevicesViewModel and an optional RefreshCallback for 3, and a Runnable with optional
 * SaveResetActions otherwise. onResult always passes the response to handleConflict before it
 * checks the status. onError logs the failure and notifies the listener that belongs to the same
 * branch.
 */
package app.home2

import rooms.RoomUpdateFailureAction as UiActionRunnable
import android.widget.TextView
import androidx.lifecycle.ViewModel
import retrofit2.Response as ApiResponse
import app.more.binding.ControllerDetailsBinding
import logging.Logger
import app.hub.models.ControllerDetailsModel
import org.cyberix.android.app.smart_home.ui.activity.LoadCallback
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.ConflictHandler
import org.cyberix.android.app.smart_home.ui.activity.devices.RemovalResultCallback
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.app.smart_home.ui.activity.devices.RefreshCallback
import org.cyberix.android.app.smart_home.ui.activity.devices.SaveResetActions
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.house.Room
import org.cyberix.android.iotapi.entity.script.EDeviceClassType
import app.chat.DeviceUpdateTask

class RequestCallback : ConflictHandler {
    /**
     * Selects the branch in both onResult and onError; every value outside 0 to 3, negatives
     * included, takes the controller-rename branch.
     */
    val action: Int
    /**
     * Its real type is set only by action, so a wrong pairing fails with ClassCastException when
     * the result arrives, not when the callback is built.
     */
    val primary: Any?
    val secondary: Any?

    constructor(
        context: ViewModel,
        owner: SmartHomeBaseActivity,
        raw: Any?,
        action: Int
    ) : super(owner) {
        // The ViewModel becomes primary and raw becomes secondary, and the activity is handed to
        // ConflictHandler as owner.
        this.action = action
        this.primary = context
        this.secondary = raw
    }

    /**
     * Fills the same fields as the first constructor, but the arguments come as raw then context,
     * so callers that swap them would flip the casts in onResult and onError.
     */
    constructor(
        owner: LoadCallback?,
        raw: Any?,
        context: Any?,
        action: Int
    ) : super(owner) {
        this.action = action
        this.secondary = raw
        this.primary = context
    }

    override fun onNext(result: Any) {
        when (action) {
            0 -> {
                val response = result as ApiResponse<*>
                val context = primary as HomeViewModel
                // Room rename: secondary holds the room with its new title and its validation
                // warnings and errors already filled in.
                val pendingRoom = secondary as Room
                super.handleConflict(response)
                if (response.raw().isSuccessful) {
                    Logger.tree.info("Successfully renamed room")
                    context.platformState.setLoadedValue(pendingRoom)

                    HomeViewModel.replaceRoom(context, pendingRoom)

                    // Besides the replace call, every entry in rooms with the same id gets the new
                    // title and validation lists copied over and is marked changed, so the list
                    // published next shows the rename.
                    for (room in context.rooms as List<Room>) {
                        val updatedRoom = pendingRoom
                        if (updatedRoom.id == room.id) {
                            room.isChanged = true
                            room.title = updatedRoom.title
                            room.setValidationWarnings(updatedRoom.validationWarnings)
                            room.setValidationErrors(updatedRoom.validationErrors)
                        }
                    }
                    // Publishes the whole rooms list, not just the renamed room.
                    context.deviceState.setLoadedValue(context.rooms)
                    context.localServerState.showMessage(R.string.changes_saved)
                }
            }

            1 -> {
                val response = result as ApiResponse<*>
                // Controller removal: success resets the helper's session, while failure only
                // calls onFinished on it.
                val helper = secondary as RemovalResultCallback
                super.handleConflict(response)
                if (response.raw().isSuccessful) {
                    Logger.tree.info("Successfully removed controller LocalServer")
                    helper.resetSession()
                } else {
                    helper.onFinished()
                }
            }

            // Location change: success runs the DeviceUpdateTask in primary, failure runs the
            // UiActionRunnable in secondary, and the status code is logged in both cases.
            2 -> {
                val response = result as ApiResponse<*>
                super.handleConflict(response)
                val status = response.raw()
                val code = status.code
                if (status.isSuccessful) {
                    Logger.tree.info(
                        "changeLocation response: %s",
                        *arrayOf<Any?>(code)
                    )
                    (primary as DeviceUpdateTask).run()
                } else {
                    Logger.tree.warn(
                        "changeLocation rejected, code=%s",
                        *arrayOf<Any?>(code)
                    )
                    (secondary as UiActionRunnable).run()
                }
            }

            3 -> {
                val response = result as ApiResponse<*>
                val callback = secondary as RefreshCallback?
                val viewModel = primary as HomeDevicesViewModel
                super.handleConflict(response)
                val body = response.body()
                val status = response.raw()
                if (status.isSuccessful) {
                    // Device add: a non-null body is cast to Device and posted to deviceUpdates,
                    // and it is appended to devices only when it has router class. A successful
                    // empty body still marks the view model active and closes the callback.
                    if (body != null) {
                        val device = body as Device
                        Logger.tree.debug(
                            "Start adding device... %s",
                            *arrayOf<Any?>(device.id2)
                        )
                        viewModel.deviceUpdates.postSuccess(device)
                        if (device.isClassType(EDeviceClassType.ROUTER)) {
                            viewModel.devices.add(device)
                        }
                    }
                    viewModel.active = true
                    callback?.onClose()
                } else {
                    // On failure the numeric status is shown as text, so a code of 409 reaches the
                    // callback as the string 409.
                    callback?.onUpdateWithMessage(status.code.toString())
                }
            }

            else -> {
                val response = result as ApiResponse<*>
                // Controller rename: the Runnable in primary runs first, then the owner's
                // pendingMessage, if any, becomes the controller title.
                val saveReset = secondary as SaveResetActions?
                super.handleConflict(response)
                val status = response.raw()
                if (status.isSuccessful) {
                    (primary as Runnable).run()
                    saveReset?.let { actions ->
                        val owner = actions.owner
                        owner.pendingMessage?.let { message ->
                            owner.controller?.title = message
                        }
                        // Screen updates happen only while the owner is added: the model copy
                        // and the header TextView take the new name, and the hint uses irc_saved
                        // for an IR controller and changes_saved otherwise.
                        if (owner.isAdded) {
                            val screen = owner.screen
                            owner.pendingMessage?.let { message ->
                                screen.details = (screen.details as ControllerDetailsModel?)?.copy(label = message)
                                ((screen.binding as ControllerDetailsBinding).customToolbar.title as TextView).text = message
                            }
                            screen.showAlarm(
                                if (screen.state?.isIrc() == true) R.string.irc_saved else R.string.changes_saved,
                                R.drawable.ic_symbol_circle_check
                            )
                        }
                        // Cleared even when the owner is not added, so a later success cannot
                        // apply an old name again.
                        owner.pendingMessage = null
                    }
                } else {
                    Logger.tree.warn(
                        "renameController rejected, code=%s",
                        *arrayOf<Any?>(status.code)
                    )
                    // A rejected rename only reports through showSaveError, and pendingMessage
                    // keeps its value.
                    saveReset?.showSaveError()
                }
            }
        }
    }

    /**
     * Uses the same branches as onResult but never calls handleConflict, because there is no
     * response to inspect.
     */
    override fun onError(throwable: Throwable) {
        when (action) {
            0 -> {
                Logger.tree.error(throwable, "Rename room request error")
                (primary as HomeViewModel).platformState.setError(throwable)
            }

            1 -> {
                Logger.tree.error(throwable, "Remove controller LocalServer error")
                (primary as LoadCallback).onError()
                (secondary as RemovalResultCallback).onFinished()
            }

            2 -> {
                Logger.tree.error(throwable, "changeLocation onError")
                (secondary as UiActionRunnable).run()
            }

            3 -> {
                // Only this branch notifies the ConflictHandler owner; after logging, the
                // exception message, which may be null, goes to the refresh callback.
                callback?.onError()
                Logger.logException(throwable)
                (secondary as RefreshCallback?)?.onUpdateWithMessage(throwable?.message)
            }

            else -> {
                Logger.tree.error(throwable, "Rename controller onError")
                (secondary as SaveResetActions?)?.showSaveError()
            }
        }
    }
}
