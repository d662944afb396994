/*
 * Handles the buttons of DevicesFragment. Id 0 sends the label of the adapter's selected type to
 * setDeviceClass, disabling the select button first; when no type is selected it does nothing. Any
 * other id calls finish() on requireActivity().
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.view.View

class DeviceClassClickListener(val fragment: DevicesFragment, val actionId: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when(actionId){
            0 -> with(fragment) {
                adapter.selectedType?.let {
                    binding.selectButton.setEnabled(false)
                    binding.selectButton.showLoading()
                    devicesViewModel.sendDeviceRename(
                        houseId,
                        deviceId,
                        it.label
                    )
                }
            }
            else -> fragment.requireActivity().finish()
        }
    }
}
