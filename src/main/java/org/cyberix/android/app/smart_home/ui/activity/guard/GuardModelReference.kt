/*
 * The function reference GuardActivity observes its emergency state with (handleGuardModelNew):
 * drives the guard screen's loader, empty state and device container from a Resource of
 * GuardDevicesNew. Written from that caller; it was one branch (15) of the merged camera3
 * ObserverDispatcher.
 */
package org.cyberix.android.app.smart_home.ui.activity.guard

import android.view.View
import app.resource.Resource
import app.resource.ResourceStatus
import kotlin.jvm.internal.FunctionReferenceImpl
import logging.Logger
import org.cyberix.android.iotapi.entity.house.EStatusCode
import org.cyberix.android.iotapi.entity.house.GuardDevicesNew

/** Function reference to [GuardActivity]'s guard devices handler; [callbackIndex] is kept as the caller passes it. */
class GuardModelReference(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    @JvmField val callbackIndex: Int,
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        handleGuardActivityDevices(p1)
        return kotlin.Unit
    }

    /**
     * Index 15 drives the guard screen's loader, empty state and device container from a Resource
     * of GuardDevicesNew. A pending result with no devices leaves the loader running so that a
     * later emission can finish it, while a settled empty list shows the empty guard state. Only a
     * non-empty list hides the loader, disposes its subscription and reveals the settings button
     * and container. A status other than IN_PROCESS clears the status-changing flag on both the
     * activity and its devices fragment.
     */
    private fun handleGuardActivityDevices(p1: Any?) {
        val result = p1 as Resource<*>
        val receiver = this.receiver as GuardActivity
        when (result.status) {
            ResourceStatus.SUCCESS -> {
                // Null data is logged and ignored, so every view stays exactly as it was before
                // this emission.
                val devices = result.data as GuardDevicesNew?
                if (devices == null) {
                    Logger.log.warn("GuardDevices is null")
                    return
                }
                // An empty list whose counts still report devices (hasDevices) is an intermediate
                // answer, so nothing changes until a settled result arrives; a settled empty list
                // shows the empty guard state instead.
                if (devices.getAllModels().isEmpty()) {
                    if (devices.hasDevices()) {
                        return
                    }
                    GuardActivity.showAddDeviceState(receiver)
                    return
                }
                // The loader is hidden and its disposable cancelled before the content is shown.
                // The error path below repeats the same steps without the settings button.
                receiver.guardLoader.setVisibility(View.GONE)
                receiver.guardDevicesDisposable?.dispose()
                receiver.guardSettingsButton.setVisibility(View.VISIBLE)
                receiver.guardDevicesContainer.setVisibility(View.VISIBLE)
                receiver.guardEmptyState.setVisibility(View.GONE)
                // The views have already been switched when the status is read, so a null status
                // only skips the flag reset and never hides the devices again.
                val status = devices.getGuardStatus()
                if (status == null) {
                    Logger.log.warn("GuardStatus is null")
                    return
                }
                // While the guard status is still IN_PROCESS the changing flag stays set on both
                // the activity and the fragment; any other code ends the change on both at once.
                if (status.getStatusCode() != EStatusCode.IN_PROCESS) {
                    receiver.isHoldPending = false
                    receiver.guardFragment?.isLoading = false
                }
            }
            ResourceStatus.ERROR -> {
                val error = result.error
                if (error != null) {
                    val message = error.message
                    // These are case-sensitive substring matches on the error message, because the
                    // ignoreCase argument is false. Either phrase is taken to mean the house has
                    // no guard zone, and the empty state is shown instead of the device container.
                    if (message != null && (message.contains("Not found divided zone", false) ||
                            message.contains("Zone not found", false))
                    ) {
                        GuardActivity.showAddDeviceState(receiver)
                        return
                    }
                }
                // Any other error, including one with a null error or message, still stops the
                // loader and shows the container, but leaves the settings button's visibility
                // untouched.
                receiver.guardLoader.setVisibility(View.GONE)
                receiver.guardDevicesDisposable?.dispose()
                receiver.guardDevicesContainer.setVisibility(View.VISIBLE)
                receiver.guardEmptyState.setVisibility(View.GONE)
            }
            else -> {}
        }
    }
}
