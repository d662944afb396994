/*
 * Observers of Resource values for ScriptsListFragment, where the id picks which data the result
 * fills. Ids 0 and 1 store cloud scripts or local scripts and rebuild the list. Other ids pass
 * the data straight to the scripts adapter.
 */
package org.cyberix.android.app.smart_home.ui.activity.main.fragments

import app.resource.Resource
import app.resource.ResourceStatus as Status
import org.cyberix.android.iotapi.entity.script.Script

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
                    // Hub scripts are left out: they come with the local list, under their hubs.
                    fragment.cloudScripts =
                        (lbResource.data!! as List<*>).filterIsInstance<Script>().filterNot { it.isHubScript }

                    fragment.updateList()
                }
            }

            1 -> {
                if (
                    lbResource.status == Status.SUCCESS
                ) {
                    fragment.localScripts =
                        (lbResource.data!! as List<*>).filterIsInstance<Script>()
                }

                // Unlike id 0, this branch rebuilds the list on every status, so loading and error
                // updates also refresh it using the local scripts kept from the last success.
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
