/*
 * Returns one part of the host activity's view-model setup, chosen by mode: SWITCH gives its
 * ViewModelStore, DELETE its default CreationExtras, and any other mode its default factory. It
 * throws if the fragment is not attached.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

class DeviceSettingsProvider(
    private val deviceFragment: BaseDeviceFragment,
    private val mode: Int
): Function0<Any> {

    override fun invoke(): Any {
        when(mode) {
            SWITCH -> {
                return deviceFragment.requireActivity().viewModelStore
            }

            DELETE -> {
                return deviceFragment.requireActivity().defaultViewModelCreationExtras
            }

            else -> {
                return deviceFragment.requireActivity().defaultViewModelProviderFactory
            }
        }
    }

    companion object {
        const val SWITCH = 0
        const val DELETE = 1
    }
}
