/*
 * Produces one of three results, chosen by index: a copied rooms list, a navigate-up that returns
 * Unit, or a copied cameras list.
 */
package app.ir.wizard

import app.util3.AppUtils
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.setup.IRTemplateFragment

class IrSetupListProvider(val fragment: IRTemplateFragment, val index: Int) : () -> Any? {
    override fun invoke(): Any? {
        when(index) {
            1 -> {
                if (fragment.viewModel.roomsState.value?.data != null)
                {
                    // The list is copied before the state is cleared, so the returned list keeps
                    // its items after clearing.
                    return ArrayList(fragment.viewModel.roomsState.value!!.data!! as Collection<*>)
                        .also {
                            fragment.viewModel.roomsState.setIdleLoaded()
                        }
                } else {
                    fragment.viewModel.roomsState.setIdleLoaded()
                }
                // When rooms data is absent, the state is still cleared and an empty list comes
                // back.
                return ArrayList<Any?>()
            }

            0 -> {
                AppUtils.toGlideFragment(fragment).navigateUp()
                return Unit
            }

            else -> {
                var cameraList: ArrayList<*>
                val dataProducer = fragment.viewModel.camerasState.value
                // The lambda runs at once; either branch clears camerasState, and absent data
                // yields an empty list.
                cameraList = {
                    if (dataProducer?.data != null) {
                        ArrayList(fragment.viewModel.camerasState.value!!.data!! as Collection<*>).apply {
                            fragment.viewModel.camerasState.setIdleLoaded()
                        }
                    } else {
                        fragment.viewModel.camerasState.setIdleLoaded()
                        cameraList = ArrayList<Any?>()
                        cameraList
                    }
                }.invoke()
                return cameraList
            }
        }
    }
}
