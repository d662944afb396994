/*
 * One tick of the adding-operation poll: checks the operation whose id SslSocketFactoryProvider
 * keeps; the answer goes to the fragment's operation handling, a failed request is dropped
 * (DeviceActionHandler of kind 1).
 */
package app.gateway

import app.network2.SslSocketFactoryProvider
import io.reactivex.functions.Consumer
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceRequestLog as DeviceActionHandler
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.OperationProcessFragment
import org.cyberix.android.iotapi.entity.house.Operation

class OperationCheckTick(private val fragment: OperationProcessFragment) : (Any?) -> Unit {
    override fun invoke(tick: Any?) {
        fragment.wizardViewModel().checkOperation(
            SslSocketFactoryProvider.getAddingOperationId(),
            Consumer<Operation> { operation ->
                fragment.handleOperationEvent(operation.operationStatus ?: Operation.OperationStatus.UNKNOWN, operation)
            },
            DeviceActionHandler(1)
        )
    }
}
