/*
 * Serves the devices update screen as a single callback whose kind picks its job. Kind 0 reacts to
 * each Resource emission for the device list. It splits updatable devices into low-charge ones
 * (stored in activity.updateState) and the rest (stored in activity.devicesList), then switches
 * the visible sections and refreshes both adapters. It also drives the swipe-refresh spinner and
 * the error snackbar. Any other kind takes a string from a row click and, unless the guard dialog
 * must be shown, posts an update request for it. DevicesUpdateClickHandler later reads the
 * updateState stored here to decide which dialog to show.
 */
package app.devices.ui

import io.reactivex.android.schedulers.AndroidSchedulers
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.common.snackbar.AppUtils
import messages.makeSnackbar
import logging.Logger3
import app.ui.widgets.Edge
import app.ui.widgets.Orientation
import app.ui.widgets.SnackbarMargins
import org.cyberix.android.app.smart_home.ui.activity.devices.RemoveDeviceObserver
import org.cyberix.android.app.smart_home.ui.activity.update.DevicesUpdateActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButtonPlain
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.net.ApiServiceClient
import io.reactivex.schedulers.Schedulers
import app.resource.Resource
import app.resource.ResourceStatus

class DevicesUpdateHandler(
    private val activity: DevicesUpdateActivity,
    private val kind: Int
) : Function1<Any?, Unit> {
    override fun invoke(p0: Any?) {
        val monitor = activity

        when (kind) {
            0 -> {
                val resource = p0 as Resource<*>
                if (resource.status == ResourceStatus.SUCCESS) {
                    val swipeRefresh = monitor.binding.payButton as SwipeRefreshLayout
                    swipeRefresh.isRefreshing = false

                    val devices = resource.data as List<Device>?
                    val updatableDevices = devices?.filter {
                        // Only devices that support camera features and report that an update is
                        // required are counted; a null list counts as empty.
                        it.supportsCameraFeatures() && it.isUpdateRequired
                    } ?: emptyList()

                    // Step 1 — build updateState (low-charge devices)
                    val lowChargeDevices = updatableDevices.filter {
                        // A device counts as low-charge only if it has a battery, is below 80, and
                        // is not an MQTT device. For example, 79 qualifies and 80 does not.
                        it.hasBattery() && it.batteryLevel < 80 && !it.isMqttDevice
                    }.toMutableList()
                    monitor.updateState = lowChargeDevices  // 1. Store low-charge list

                    // Step 2 — compute filteredDevices
                    val lowChargeSet: Collection<Device> = lowChargeDevices.toSet()

                    // For example, updatable [A (battery 50), B (no battery)] gives updateState
                    // [A] and devicesList [B].
                    val filteredDevices = if (lowChargeSet.isEmpty()) {
                        updatableDevices.toList()
                    } else {
                        // Membership uses Device equality, so a device is removed only if it is
                        // equal to one in the low-charge set.
                        updatableDevices.filter { d ->               // 2. Subtract low-charge set
                            !lowChargeSet.contains(d)
                        }
                    }
                    monitor.devicesList = filteredDevices                     // 3. Store primary filtered list

                    // When nothing needs updating, the footer is shown and the content, title and
                    // button group are hidden.
                    if (updatableDevices.isEmpty()) {
                        // Step 3 — empty state
                        (monitor.binding.footerLayout as LinearLayout).visibility = View.VISIBLE
                        (monitor.binding.contentLayout as LinearLayout).visibility = View.GONE
                        (monitor.binding.titleText as TextView).visibility = View.GONE
                        (monitor.binding.badgeGroup as CyberixButtonPlain).visibility = View.GONE
                    } else {
                        // Step 4 — visibility gates filteredDevices
                        (monitor.binding.footerLayout as LinearLayout).visibility = View.GONE
                        (monitor.binding.contentLayout as LinearLayout).visibility = View.VISIBLE

                        val deviceListIsEmpty = filteredDevices.isEmpty()

                        val titleText = monitor.binding.titleText as TextView
                        titleText.visibility =
                            if (deviceListIsEmpty) View.GONE else View.VISIBLE

                        val avatar = monitor.binding.avatar as RecyclerView
                        avatar.visibility =
                            if (deviceListIsEmpty) View.GONE else View.VISIBLE

                        // The adapter receives its own statusMap, so only the list changes here.
                        // updateButtonVisibility runs after the rebind so it sees the new
                        // devicesList.
                        if (!deviceListIsEmpty) {
                            // Step 5 — rebind primary adapter then update state
                            val devicesAdapter = monitor.devicesAdapter
                            devicesAdapter.updateDevices(monitor.devicesList, devicesAdapter.statusMap)
                            monitor.updateButtonVisibility()
                        } else {
                            (monitor.binding.badgeGroup as CyberixButtonPlain).visibility = View.GONE
                        }

                        (monitor.binding.mediaGroup as LinearLayout).visibility =
                            if (monitor.updateState.isEmpty()) View.GONE else View.VISIBLE

                        val lowChargeAdapter = monitor.lowChargeAdapter
                        // The low-charge adapter shares the updateState list object and is fully
                        // redrawn, with no diff.
                        lowChargeAdapter.items = monitor.updateState  // 4. items → updateState, notifyDataSetChanged()
                        lowChargeAdapter.notifyDataSetChanged()
                    }
                } else if (resource.status == ResourceStatus.ERROR) {
                    val swipeRefresh = monitor.binding.payButton as SwipeRefreshLayout
                    swipeRefresh.isRefreshing = false
                    // An error stops the refresh spinner, logs resource.message and shows a
                    // snackbar whose bottom margin is monitor.retryLimit.
                    Logger3.instance.error(resource.message, "Error loading devices")
                    val layout = monitor.binding.root as LinearLayout
                    val background = layout
                    val text = monitor.getString(R.string.error)
                    val offset = SnackbarMargins(0, 0, 0, monitor.retryLimit)
                    val bar = AppUtils.makeSnackbar(
                        background,
                        text,
                        -1,
                        null,
                        Orientation.HORIZONTAL,
                        null,
                        offset,
                        Edge.BOTTOM,
                        null,
                        true
                    )
                    bar.show()
                } else if (resource.status == ResourceStatus.LOADING) {
                    val swipeRefresh = monitor.binding.payButton as SwipeRefreshLayout
                    // Loading only turns the spinner on; it is turned off again by the SUCCESS or
                    // ERROR branch.
                    if (!swipeRefresh.isRefreshing) {
                        (monitor.binding.payButton as SwipeRefreshLayout).isRefreshing = true
                    }
                }
            }
            else -> {
                val flag = p0 as String
                val guard2 = monitor.hasOnlineHouse()
                // While hasOnlineHouse() is true, no request is sent and the guard dialog is shown
                // instead.
                if (guard2) {
                    monitor.showGuardDialog()
                } else {
                    Logger3.instance.debug("Attempting to update device: %s", flag)
                    // Each click creates a new ApiServiceClient. The request runs on the
                    // background scheduler, and RemoveDeviceObserver(1) receives the result on the
                    // main thread.
                    ApiServiceClient(0).postUpdateSingleDevice2(flag)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(RemoveDeviceObserver(1))
                }
            }
        }
    }
}
