/*
 * Supplies values and actions for DevicesFragment by actionId. Ids 0 and 1 return the
 * "controllerId" and "nodeId" strings from fragment.arguments, or an empty string if either is missing. Id
 * 2 hides the empty state, shows the spinner and reloads devices. Any other id clears the search
 * bar.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.view.View

class DeviceListStateAction(val fragment: DevicesFragment, val actionId: Int) : () -> Any {
    override fun invoke(): Any {
        when (actionId) {
            0 -> {
                return fragment.arguments?.getString("controllerId") ?: ""
            }
            1 -> {
                return fragment.arguments?.getString("nodeId") ?: ""
            }
            2 -> with(fragment) {
                binding.emptyState.setVisibility(View.GONE)
                binding.spinner.setVisibility(View.VISIBLE)
                devicesViewModel.loadAvailableDeviceClasses(
                    houseId,
                    deviceId
                )
            }
            else -> with(fragment) {
                binding.searchBar.setText("")
                binding.searchBar.hideKeyboard()
            }
        }
        // The action branches return Unit to fill the Any result.
        return Unit
    }
}
