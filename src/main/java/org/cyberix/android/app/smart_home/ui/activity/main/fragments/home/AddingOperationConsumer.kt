/*
 * The root main screen's answer to the status of a device adding left in progress (the operation id
 * kept in the settings, HomeDevicesViewModel.loadRooms): a finished operation reports its device as
 * added (snackbar and acknowledgement through RootMainFragment.onDeviceAdded); one still running or
 * failed is left alone.
 */
package org.cyberix.android.app.smart_home.ui.activity.main.fragments.home

import io.reactivex.functions.Consumer
import org.cyberix.android.iotapi.entity.house.Operation
import retrofit2.Response

class AddingOperationConsumer(private val fragment: RootMainFragment) : Consumer<Any?> {

    override fun accept(value: Any?) {
        val operation = (if (value is Response<*>) value.body() else value) as? Operation ?: return
        if (operation.operationStatus == Operation.OperationStatus.SUCCESS) {
            fragment.onDeviceAdded(operation.operationInfo.title)
        }
    }
}
