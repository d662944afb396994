/*
 * Shows a read-only about-device screen. It inflates its layout, binds the required child views by
 * hand into a FragmentAboutDeviceSettingsBinding, titles the toolbar and keeps the latest copy of
 * its device from the view model. The binding exists only between onCreateView and onDestroyView, so setupViews
 * and onViewCreated, which dereference it with !!, must run inside that window.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import org.cyberix.android.app.smart_home_services.databinding.FragmentAboutDeviceSettingsBinding
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixBanner
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.iotapi.entity.device.Device
import app.network2.SslSocketFactoryProvider
import androidx.viewbinding.ViewBindings

class AboutDeviceFragment : BaseDeviceFragment() {


    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null outside the view's lifetime.
     */
    var binding: FragmentAboutDeviceSettingsBinding? = null

    /**
     * Latest update whose id matched deviceId; null until the first such update arrives.
     */
    var device: Device? = null

    override fun setupListeners() {
        // Tied to viewLifecycleOwner, so the observer is removed when the fragment's view is
        // destroyed.
        viewModel.deviceUpdates.observe(viewLifecycleOwner, { state ->
            // deviceUpdates carries a Resource; only a loaded device is taken.
            val device = state?.data as? Device ?: return@observe
            if (device.id != getDeviceId()) return@observe

            this.device = device

        })
    }

    override fun setupViews() {
        val tvTitle = binding!!.toolbar.title as TextView
        tvTitle.setText(R.string.about_device)
    }

    /**
     * Joins the sh130_pro or sh130 string, chosen by SslSocketFactoryProvider.isSh130Pro(), with the
     * sh131 string around a slash. The result is passed as the argument of the hub format string.
     */
    fun getHubTitle(): String {
        val sh13xId =
            if (SslSocketFactoryProvider.isSh130Pro()) R.string.sh130_pro else R.string.sh130

        val sh13xDesc = getString(sh13xId) + "/" + getString(R.string.sh131)
        return getString(R.string.hub, sh13xDesc)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent, so the returned view is the layout's own root.
        val rootView = inflater.inflate(R.layout.fragment_about_device_settings, null, false)
        // Id of the view being looked up, reported if it is missing
        var missingId: Int = R.id.connectionTypeItem
        // Each lookup first records its id in missingId and leaves the apply block on null, so the
        // exception below names the first absent view; e.g. a missing hubItem yields a message
        // with R.id.hubItem's resource name.
        rootView.apply {
            val connectionTypeItem: CyberixListItem
            connectionTypeItem = (ViewBindings.findChildViewById<View>(this, R.id.connectionTypeItem)
                ?: return@apply) as CyberixListItem
            val customToolbar: ToolbarBinding
            missingId = R.id.customToolbar
            customToolbar = ToolbarBinding.bind(
                ViewBindings.findChildViewById<View>(this, R.id.customToolbar) ?: return@apply
            )
            val deviceTypeItem: CyberixListItem
            missingId = R.id.deviceTypeItem
            deviceTypeItem = (ViewBindings.findChildViewById<View>(this, R.id.deviceTypeItem)
                ?: return@apply) as CyberixListItem
            val homeItem: CyberixListItem
            missingId = R.id.homeItem
            homeItem = (ViewBindings.findChildViewById<View>(this, R.id.homeItem)
                ?: return@apply) as CyberixListItem
            val hubItem: CyberixListItem
            missingId = R.id.hubItem
            hubItem = (ViewBindings.findChildViewById<View>(this, R.id.hubItem)
                ?: return@apply) as CyberixListItem
            val irLocationHint: CyberixBanner
            missingId = R.id.irLocationHint
            irLocationHint = (ViewBindings.findChildViewById<View>(this, R.id.irLocationHint)
                ?: return@apply) as CyberixBanner
            val irLocationItem: CyberixListItem
            missingId = R.id.irLocationItem
            irLocationItem = (ViewBindings.findChildViewById<View>(this, R.id.irLocationItem)
                ?: return@apply) as CyberixListItem
            val lastActivityItem: CyberixListItem
            missingId = R.id.lastActivityItem
            lastActivityItem = (ViewBindings.findChildViewById<View>(this, R.id.lastActivityItem)
                ?: return@apply) as CyberixListItem
            val serialNumberItem: CyberixListItem
            missingId = R.id.serialNumberItem
            serialNumberItem = (ViewBindings.findChildViewById<View>(this, R.id.serialNumberItem)
                ?: return@apply) as CyberixListItem
            val versionItem: CyberixListItem
            missingId = R.id.versionItem
            versionItem = (ViewBindings.findChildViewById<View>(
                this, R.id.versionItem
            ) ?: return@apply) as CyberixListItem
            // The layout root must be a LinearLayout, or this cast throws.
            binding = FragmentAboutDeviceSettingsBinding(
                this as LinearLayout,
                connectionTypeItem,
                customToolbar,
                deviceTypeItem,
                homeItem,
                hubItem,
                irLocationHint,
                irLocationItem,
                lastActivityItem,
                serialNumberItem,
                versionItem
            )
            // Returns only when every view was found; any early exit from the apply block reaches
            // the throw below.
            return this@AboutDeviceFragment.binding?.root
        }
        throw NullPointerException(
            "Missing required view with ID: ".plus(
                rootView.resources.getResourceName(missingId)
            )
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Any later binding!! access throws until onCreateView runs again.
        this.binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.root.apply {
            setOnClickListener(null)
            isClickable = false
            isFocusable = false
        }
    }

    companion object {

        @JvmStatic
        fun setHintOrDash(hint: String?, item: CyberixListItem) {
            if (hint.isNullOrEmpty()) {
                item.setHint("—")
            } else {
                item.setHint(hint)
            }
            item.setVisibility(View.VISIBLE)
        }
    }
}
