/*
 * Observers of Resource values for ScriptsListFragment, where the id picks which data the result
 * fills. Ids 0 and 1 store generated scripts or automations and rebuild the list. Other ids pass
 * the data straight to the scripts adapter.
 */
package org.cyberix.android.app.smart_home.ui.activity.main.fragments

import app.resource.Resource
import app.resource.ResourceStatus as Status

class ScriptsListCallback(
    val fragment: ScriptsListFragment,
    val id: Int
) : (Any?) -> Any? {

    override fun invoke(t: Any?): Any {
        val lbResource = t as Resource<*>

        when (id) {
            0 -> {
                if (
                    lbResource.status == Status.SUCCESS
                ) {
                    // The data is force-unwrapped, so a SUCCESS resource with null data throws.
                    fragment.generatedScripts =
                        lbResource.data!! as List<*>

                    fragment.updateList()
                }
            }

            1 -> {
                if (
                    lbResource.status == Status.SUCCESS
                ) {
                    fragment.automations =
                        lbResource.data!! as List<*>
                }

                // Unlike id 0, this branch rebuilds the list on every status, so loading and error
                // updates also refresh it using the automations kept from the last success.
                fragment.updateList()
            }

            else -> {
                if (
                    lbResource.status == Status.SUCCESS
                ) {
                    // Device data is passed as null until the devices view model reports it
                    // loaded, so the adapter must accept a null.
                    fragment.mScriptsAdapter.setItems(
                        lbResource.data!! as List<*>,
                        fragment.mDevicesViewModel.getDevices(),
                        if (
                            !fragment.mDevicesViewModel.isLoaded
                        ) null
                        else fragment.mDevicesViewModel.loadedData
                    )
                }
            }
        }

        return Unit
    }
}
