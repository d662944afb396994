/*
 * A Runnable whose kind picks the job. Kind 0 casts its untyped fields and passes them to
 * cancelPreload. Any other kind reads them as a devices view model, two id lists, a location
 * string and an update callback. Each device whose id2 equals an id in either list gets its
 * location set, then the callback's onUpdate runs and the devices list and location are published
 * through the model's holders.
 */
package app.chat

import android.os.Handler
import androidx.fragment.app.Fragment
import java.util.Collections
import kotlin.jvm.internal.Ref
import app.util3.cancelPreload
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceActionRunnable
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.iotapi.entity.device.Device

/**
 * Вариант 0 завершает предзагрузку, остальные проставляют расположение устройствам
 * из обоих списков идентификаторов и обновляют модель.
 */
class DeviceUpdateTask(
    val addedIds: Any?,
    val removedIds: Any?,
    val devices: Any?,
    val stateDevices: Any?,
    val state: Any?,
    val kind: Int,
) : Runnable {
    override fun run() {
        when(kind) {
            // The fields must be in cancelPreload's argument order, because a wrong type throws
            // ClassCastException here.
            0 -> cancelPreload(addedIds as Ref.BooleanRef, removedIds as Handler, devices as Fragment, stateDevices as LifecycleCallbacks, state as Runnable)
            else -> {
                val model = addedIds as HomeDevicesViewModel
                val location = devices as String
                for (index in 0 until model.devices.size) {
                    // Both lists are scanned again for every device. A device found in both lists
                    // just gets the same location set twice.
                    var ids = removedIds as ArrayList<String>
                    var idIndex = 0
                    val removedCnt = ids.size
                    while (idIndex < removedCnt) {
                        val item = ids[idIndex++]
                        if ((model.devices[index] as Device).id2 == item) {
                            // An empty location clears the device's locations; any other value
                            // becomes its only entry.
                            if (location.isEmpty()) {
                                (model.devices[index] as Device).setDeviceLocation(Collections.emptyList<String>())
                            } else {
                                (model.devices[index] as Device).setDeviceLocation(listOf(location))
                            }
                        }
                    }

                    ids = stateDevices as ArrayList<String>
                    idIndex = 0
                    val stateCnt = ids.size
                    while (idIndex < stateCnt) {
                        val item = ids[idIndex++]
                        if ((model.devices[index] as Device).id2 == item) {
                            if (location.isEmpty()) {
                                (model.devices[index] as Device).setDeviceLocation(Collections.emptyList<String>())
                            } else {
                                (model.devices[index] as Device).setDeviceLocation(listOf(location))
                            }
                        }
                    }
                }
                (state as DeviceActionRunnable).onUpdate()

                // Published only after every device has been updated, so observers receive the
                // whole list at once.
                model.devicesLiveData.setIdleWithValue(model.devices)
                model.statusState.value = location
            }
        }

    }
}
