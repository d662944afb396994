/*
 * Serves as one callback type for several actions of HomeDevicesFragment, with the actionId fixed
 * at construction choosing the branch that invoke runs. Action 0 opens a device screen (camera
 * details, router web view or general details), 1 opens a device-group screen and 2 refreshes
 * ungrouped devices when a refresh is pending. Any other id
 * binds market items. Every branch returns Unit, and an argument of the wrong type for
 * the id fails on its cast.
 */
package app.dashboard

import timber.log.Timber
import android.content.Intent
import app.camera.util2.openDeviceDetails
import app.camera.util2.bindMarketItems
import app.resource.Resource
import dispatch.AppUtils
import app.ui.events.DispatchConsumer
import androidx.core.app.ActivityCompat
import org.cyberix.android.app.smart_home.ui.activity.RouterWebViewActivity
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.iotapi.entity.camera.CameraCommon
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.script.EDeviceClassType

/**
 * Обработчик действий экрана устройств; действие выбирается по [actionId].
 */
class DeviceActionHandler(
    val fragment: HomeDevicesFragment,
    val actionId: Int,
) : (Any?) -> Any {
    /**
     * The argument's type depends on actionId: Device for 0, DeviceGroupCard for 1 and Resource
     * for every other id apart from 2, which ignores it.
     */
    override fun invoke(x: Any?): Any {
        when (actionId) {
            0 -> {
                run {
                    val device = x as Device
                    // The flag is checked and then set before anything is launched, so further
                    // calls do nothing while it stays true.
                    if (!fragment.isViewResumed) {
                        fragment.isViewResumed = true
                        if (device.isVideoCapable()) {
                            // A video-capable device is wrapped in a CameraCommon built from its
                            // title and getId2, and the id, the title and the object itself are
                            // put in the intent extras.
                            val builder = CameraCommon().Builder()
                            builder.setTitle(device.title)
                            builder.setId(device.getId2())
                            val camera: CameraCommon = builder.camera
                            Timber.i(
                                "Launch camera details %s",
                                camera.getId(),
                            )
                            val intent: Intent =
                                Intent(fragment.requireContext(), CameraDetailsActivity::class.java)
                            // SINGLE_TOP lets a CameraDetailsActivity already on top receive the
                            // intent instead of starting a second copy.
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            intent.putExtra("camera_id", camera.getId())
                            intent.putExtra("camera_title", camera.getTitle())
                            intent.putExtra("camera", camera)
                            fragment.startActivity(intent)
                        } else if (device.isClassType(EDeviceClassType.ROUTER)) {
                            val intent: Intent =
                                Intent(
                                    fragment.requireActivity(),
                                    RouterWebViewActivity::class.java,
                                )
                            // Routers get CLEAR_TOP and the whole Device under the "device" extra.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            intent.putExtra("device", device)
                            ActivityCompat.startActivityForResult(fragment.requireActivity(), intent, 0, null)
                        } else {
                            fragment.requireContext().openDeviceDetails(device)
                        }
                    }
                    return Unit
                }
            }

            1 -> {
                val card = x as DeviceGroupCard
                val launcher = fragment.activityLauncher
                val context = fragment.requireContext()
                // The group intent is built from the fragment context, the current house id and
                // the card's id and title, and is then handed to the launcher.
                val houseId: String = fragment.homeViewModel.getCurrentHouseId()
                launcher
                    .launch(
                        AppUtils.buildDeviceGroupIntent(
                            context,
                            houseId,
                            card.id,
                            card.title,
                        ),
                    )
                return Unit
            }

            2 -> {
                // When no refresh is pending this action does nothing.
                if (fragment.pendingRefresh) {
                    fragment.updateUngroupedDevices()
                }
                return Unit
            }

            else -> {
                run {
                    // The Resource is bound into the fragment's market section, with a
                    // DispatchConsumer holding id 3 and the same fragment passed along.
                    (x as Resource<*>).bindMarketItems(
                        fragment.marketSection,
                        fragment.requireContext(),
                        DispatchConsumer(3, fragment),
                    )
                    return Unit
                }
            }
        }
    }
}
