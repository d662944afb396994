/*
 * One tick of the adding-operation poll: checks the operation whose id SslSocketFactoryProvider
 * keeps, reporting to a DelegatingCallback of kind 25 over the fragment and a DeviceActionHandler
 * of kind 1.
 */
package app.gateway

import app.dispatch.DelegatingCallback
import app.network2.SslSocketFactoryProvider
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceActionHandler
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.OperationProcessFragment

class OperationCheckTick(private val fragment: OperationProcessFragment) : (Any?) -> Unit {
    override fun invoke(tick: Any?) {
        fragment.wizardViewModel().checkOperation(
            SslSocketFactoryProvider.getAddingOperationId(),
            DelegatingCallback(25, fragment),
            DeviceActionHandler(1)
        )
    }
}
