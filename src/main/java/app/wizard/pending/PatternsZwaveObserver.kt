/*
 * Observes Resource results for the Z-Wave patterns screen and ignores every result that is not a
 * success. Kind 0 handles the device result. It keeps the device from the first success and asks
 * the activity-scoped DeviceSetupViewModel to load the data for that device's node, but only if no
 * state is loaded yet. Other kinds handle the pattern list: they replace the adapter's rows in
 * place, clear its extra set, refresh the adapter and hide the spinner.
 */
package app.wizard.pending

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.Observer
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceSetupViewModel as DeviceViewModel
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.zway.PatternsZWaveFragment
import org.cyberix.android.designapi.CyberixSpinner
import org.cyberix.android.iotapi.entity.device.Device
import app.resource.Resource

class PatternsZwaveObserver(
    @JvmField val fragment: PatternsZWaveFragment,
    @JvmField val kind: Int,
) : Observer<Any?> {
    override fun onChanged(resource: Any?) {
        val value = resource as Resource<*>

        when (this.kind) {
            0 -> {
                if (!value.isSuccess()) {
                    return
                }

                val fragment = this.fragment
                // Only the first successful device result is kept; later ones leave the stored
                // device and make no further request.
                if (fragment.device == null) {
                    fragment.device = value.data as Device

                    val activity = fragment.requireActivity()
                    val store = activity.viewModelStore
                    val factory = activity.defaultViewModelProviderFactory
                    val provider = ViewModelProvider(
                        store,
                        factory,
                        activity.defaultViewModelCreationExtras,
                    )
                    val modelClass = DeviceViewModel::class
                    val qualifiedName = modelClass.qualifiedName
                        ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                    val deviceViewModel = provider.get(
                        "androidx.lifecycle.ViewModelProvider.DefaultKey:$qualifiedName",
                        modelClass.java,
                    ) as DeviceViewModel

                    // The request is skipped when the shared DeviceViewModel already holds a
                    // state, for example one loaded by another fragment of the same activity, so
                    // the data is not fetched twice.
                    if (deviceViewModel.state.value == null) {
                        val requestActivity = fragment.requireActivity()
                        val requestStore = requestActivity.viewModelStore
                        val requestFactory = requestActivity.defaultViewModelProviderFactory
                        // A second provider is built on the same activity store, so it returns the
                        // same DeviceViewModel instance checked above.
                        val requestProvider = ViewModelProvider(
                            requestStore,
                            requestFactory,
                            requestActivity.defaultViewModelCreationExtras,
                        )
                        val requestClass = DeviceViewModel::class
                        val requestName = requestClass.qualifiedName
                            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                        (requestProvider.get(
                            "androidx.lifecycle.ViewModelProvider.DefaultKey:$requestName",
                            requestClass.java,
                        ) as DeviceViewModel).requestData(
                            fragment.hubKey,
                            fragment.device!!.nodeId,
                            null,
                        )
                    }
                }
            }

            else -> {
                if (!value.isSuccess()) {
                    return
                }

                val fragment = this.fragment
                val adapter = fragment.adapter
                val patterns = value.data as List<Any?>
                val data = adapter.data as ArrayList<Any?>

                // The adapter's own list is cleared and refilled rather than replaced, so any
                // holder of that list sees the new patterns. An empty result leaves the list
                // empty.
                data.clear()
                data.addAll(patterns)
                (adapter.extra as LinkedHashSet<*>).clear()
                adapter.notifyDataSetChanged()

                (fragment.binding!!.e as CyberixSpinner).setVisibility(View.GONE)
            }
        }
    }
}
