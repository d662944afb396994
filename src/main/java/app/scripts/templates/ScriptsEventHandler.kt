/*
 * Reacts to LiveData emissions for the templates screen, and eventType chooses how. With 0 it
 * treats the resource as the filtered templates state and switches between the list, error and
 * skeleton views; with any other value it treats the resource as the device list. Both paths can
 * end in fragment.updateTemplatesList, so the fragment's adapter must exist before either observer
 * is registered.
 */
package app.scripts.templates

import app.resource.Resource
import app.resource.ResourceStatus as Status
import app.network2.SslSocketFactoryProvider
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel

class ScriptsEventHandler(val fragment: TemplatesFragment, val eventType: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val resource = value as Resource<*>
        when (eventType) {
            0 -> {
                val status: Status = resource.status
                val templatesFragment = fragment
                when (status.ordinal) {
                    Status.SUCCESS.ordinal -> {
                        // 0 and 8 are View.VISIBLE and View.GONE; the chips row comes back only
                        // when the with_chips argument, default true, allows it.
                        templatesFragment.binding!!.errorState.visibility = 8
                        templatesFragment.binding!!.templatesSkeleton.visibility = 8
                        templatesFragment.binding!!.chipsScroll.visibility = if (templatesFragment.requireArguments().getBoolean("with_chips", true)) 0 else 8
                        templatesFragment.binding!!.templatesRecycler.visibility = 0
                        templatesFragment.updateTemplatesList()
                    }
                    Status.ERROR.ordinal -> {
                        templatesFragment.binding!!.templatesRecycler.visibility = 8
                        templatesFragment.binding!!.templatesSkeleton.visibility = 8
                        templatesFragment.binding!!.chipsScroll.visibility = if (templatesFragment.requireArguments().getBoolean("with_chips", true)) 0 else 8
                        templatesFragment.binding!!.errorState.visibility = 0
                    }
                    else -> {
                        if (!SslSocketFactoryProvider.deviceSettings.isDemoMode()) {
                            templatesFragment.updateContentVisibility(false)
                        }
                    }
                }
            }
            else -> {
                val devices: List<*>? = resource.data as List<*>?
                if (devices != null) {
                    val cameras: List<*> = HomeDevicesViewModel.getInstance().getCameras()
                    fragment.hasTemplates = !devices.isEmpty() || !cameras.isEmpty()
                }
                if (resource.data != null) {
                    val filteredChanges = fragment.scriptViewModel.filteredChanges.value
                    // The list is rebuilt only once templates have loaded successfully, so device
                    // updates that arrive earlier change nothing else.
                    if (filteredChanges != null && filteredChanges.isSuccess()) {
                        fragment.updateTemplatesList()
                    }
                }
            }
        }
    }
}
