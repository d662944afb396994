/*
 * Shows a grid of IR device icons and lets the user pick one. When the "with_request" argument is
 * true (the default), a tap only marks an icon and the save button sends the choice through the
 * view model; the reply comes back to the deviceUpdates observer. When it is false, the toolbar,
 * divider and save button are hidden, and a tap hands the icon straight to DevicesActivity.
 * onCreateView must run first to build the binding, then onViewCreated resolves the preselected
 * icon and calls showIcons.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.TextView
import org.cyberix.android.app.smart_home_services.databinding.FragmentDeviceIconSettingsBinding
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import androidx.appcompat.app.AppCompatActivity
import app.common.snackbar.AppUtils
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.irdevices.IRDeviceIcon
import androidx.viewbinding.ViewBindings

class DeviceIconSettingsFragment : BaseDeviceFragment() {
    /**
     * Assigned only in onCreateView; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentDeviceIconSettingsBinding
    /**
     * Icon resolved from the "chosen_icon_name" argument, null when the name is absent or matches
     * no entry; the save button is enabled and sends only while this is non-null.
     */
    var selectedIcon: IRDeviceIcon? = null
    /**
     * Its current icon is compared with the chosen one when save is pressed.
     */
    var device: Device? = null

    override fun setupViews() {
        ((binding.toolbar as ToolbarBinding).title as TextView).setText(R.string.device_icon)
    }

    /**
     * Builds a fresh adapter, wires the grid and shows or hides the save controls for the current
     * mode; it is called once, from onViewCreated.
     */
    fun showIcons(newSelectedIcon: IRDeviceIcon?) {
        val args = requireArguments()
        val withRequest = args.getBoolean("with_request", true)
        with(binding.scriptIcons as GridView) {
            val adapter = DeviceIconAdapter(requireActivity() as AppCompatActivity).apply {
                // The passed icon wins; when it is null the fragment's own selection is used for
                // the adapter's highlight.
                selectedIcon = newSelectedIcon ?: this@DeviceIconSettingsFragment.selectedIcon
            }

            // Writes false back into this fragment's own arguments, so later reads of
            // "need_load_device" see false.
            args.putBoolean("need_load_device", false)

            this.adapter = adapter
            (binding.toolbar as ToolbarBinding).root.visibility =
                if (withRequest) View.VISIBLE else View.GONE
            (binding.titleDivider as View).visibility = if (withRequest) View.VISIBLE else View.GONE
            (binding.saveAction as CyberixButton).visibility = if (withRequest) View.VISIBLE else View.GONE
            if (withRequest) {
                (binding.saveAction as CyberixButton).isEnabled = selectedIcon != null
                (binding.saveAction as CyberixButton).setOnClickListener { button ->
                    // With no icon selected the click does nothing.
                    val iconToSend = selectedIcon ?: return@setOnClickListener

                    // The same icon name means nothing changed, so the screen closes and no
                    // request is sent.
                    if (device?.settings?.iconName == iconToSend.iconName) {
                        lockSettings()
                    } else {
                        // Loading is shown before the request; the result arrives through
                        // UiStateUpdater code 3.
                        DeviceClickDispatcher(3, this@DeviceIconSettingsFragment).onClick(button)
                    }
                }
            } else {
                // Without a save button the grid gets a 24 dp bottom margin, converted to pixels
                // for the current screen density.
                val params = layoutParams as ViewGroup.MarginLayoutParams
                params.bottomMargin = AppUtils.dpToPx(24, requireContext())
                layoutParams = params
            }

            // In request mode a tap only moves the highlight and enables the save button; in
            // picker mode it hands the icon back as a fragment result.
            onItemClickListener = IconItemClickListener(this@DeviceIconSettingsFragment, adapter, withRequest)
        }
    }

    override fun setupListeners() {
        // Bound to viewLifecycleOwner, so the observer is removed when the fragment's view is
        // destroyed.
        viewModel.deviceUpdates.observe(
            viewLifecycleOwner,
            CallbackObserver(
                DeviceIconObserver(this),
                4
            )
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_device_icon_settings, null, false)
        // id always holds the view being looked up, so a failed lookup names the first missing
        // one; the order is toolbar, save button, icon grid, divider.
        var id = R.id.customToolbar
        val toolbarView = ViewBindings.findChildViewById<View>(view, R.id.customToolbar)
        if (toolbarView != null) {
            val toolbar = ToolbarBinding.bind(toolbarView)
            id = R.id.saveAction
            val saveAction = ViewBindings.findChildViewById<View>(view, R.id.saveAction) as CyberixButton?
            if (saveAction != null) {
                id = R.id.scriptIcons
                val scriptIcons = ViewBindings.findChildViewById<View>(view, R.id.scriptIcons) as GridView?
                if (scriptIcons != null) {
                    id = R.id.titleDivider
                    val titleDivider = ViewBindings.findChildViewById<View>(view, R.id.titleDivider)
                    if (titleDivider != null) {
                        binding = FragmentDeviceIconSettingsBinding(
                            view as LinearLayout, toolbar, saveAction, scriptIcons, titleDivider
                        )
                        return binding.root as LinearLayout
                    }
                }
            }
        }
        // Reached only when a required view is missing from the inflated layout.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (binding.root as LinearLayout).setBackgroundColor(resources.getColor(R.color.bg_accent, null))

        // Matches the argument against each entry's iconName; the first match is taken.
        selectedIcon = IRDeviceIcon.entries.find {
            it.iconName == requireArguments().getString("chosen_icon_name")
        }

        showIcons(selectedIcon)

        // In picker mode the status bar is set to the plain background.
        if (!requireArguments().getBoolean("with_request", true)) {
            activity?.window?.statusBarColor = resources.getColor(R.color.bg, null)
        }
    }
}
