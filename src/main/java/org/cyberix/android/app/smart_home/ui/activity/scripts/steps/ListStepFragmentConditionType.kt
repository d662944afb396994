/*
 * Lists a device's primary property and, when one exists, its paired action property for choosing
 * a script condition. setupViews reads the device and property from the arguments and resolves the
 * pair. onResume reloads the device from the activity-scoped HomeDevicesViewModel, matches both
 * properties by id, refills the adapter and decides whether the banner is shown. viewModel4 is set
 * in onCreate and binding in onCreateView, and both are required before setupViews and onResume
 * run.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts.steps

import app.ui.widgets.Callback
import org.cyberix.android.app.smart_home.ui.activity.scripts.DevicePropertyCallback
import app.ui.binding.ScreenBinding
import app.ui.binding.ViewStateHolder
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.scripts.ui.ScriptPatchLogger
import app.scripts.ui.ScriptStepFragment
import app.home2.ViewModelFactory
import androidx.lifecycle.ViewModelProvider
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.app.smart_home.ui.activity.scripts.ConditionTypeAdapter
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixBanner
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DeviceProperty

open class ListStepFragmentConditionType : ScriptStepFragment() {
    lateinit var binding: ScreenBinding
    lateinit var device: Device
    lateinit var primaryProperty: DeviceProperty
    /**
     * Null when the device has no action pair, or when a reload no longer contains that property.
     */
    var secondaryProperty: DeviceProperty? = null

    lateinit var viewModel4: HomeDevicesViewModel
    lateinit var adapter: ConditionTypeAdapter

    override fun setupViews() {
        (binding.footerView as RecyclerView).layoutManager = LinearLayoutManager(requireContext())
        (binding.footerView as RecyclerView).itemAnimator = null

        device = requireArguments().getSerializable("device") as Device

        primaryProperty = requireArguments().getSerializable("deviceProperty") as DeviceProperty

        // A property of any kind other than ON_OFF is replaced by the device's on/off pair before
        // the action pair is looked up.
        if (primaryProperty.kind != "ON_OFF") {
            primaryProperty = device.findOnOffPair(primaryProperty)
        }

        secondaryProperty = device.findActionPair(primaryProperty)

        // The adapter is created with writing not allowed and a callback that points back to this
        // fragment.
        adapter = ConditionTypeAdapter(
            DevicePropertyCallback { onPropertySelected(it) },
            requireContext(),
            false,
        )

        (binding.footerView as RecyclerView).adapter = adapter
        ((binding.toolbarView as ViewStateHolder).secondary as TextView).setText(R.string.condition_selection)
        (binding.actionButton as CyberixBanner).setTitleResource(R.string.click_unavailable_banner_title_selection)
    }

    /**
     * A picked property goes on to the final step with the channel text and the property in the
     * step arguments, as the device list step hands them on.
     */
    fun onPropertySelected(deviceProperty: DeviceProperty) {
        val args = requireArguments()
        args.putString("channelNumber", deviceProperty.getChannelNumberText())
        args.putSerializable("deviceProperty", deviceProperty)
        navigateToStep(ScriptStepScreen.LIST_FINAL, args)
    }

    override fun setupListeners() {
        viewModel.scriptChanges.observe(viewLifecycleOwner, ScriptPatchLogger(12))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Uses the activity's viewModelStore, so fragments in the same activity share this
        // instance.
        val factory = ViewModelFactory(HomeDevicesViewModel.getInstance())
        val activity = requireActivity()
        val provider = ViewModelProvider(
            activity.viewModelStore,
            factory,
            activity.defaultViewModelCreationExtras,
        )
        val modelClass = HomeDevicesViewModel::class
        val className = modelClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        viewModel4 = provider.get(
            "androidx.lifecycle.ViewModelProvider.DefaultKey:$className",
            modelClass.java,
        ) as HomeDevicesViewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ScreenBinding.inflateStepList(inflater).apply { binding = this }.bodyView as LinearLayout

    override fun onResume() {
        super.onResume()

        // Reloads the device on every resume so that the list reflects its latest properties.
        device = viewModel4.getDeviceById(device.id, false)

        // Keeps the previous primary property if the reloaded device has none with that id.
        primaryProperty = device.findPropertyById(primaryProperty.id) ?: primaryProperty

        // Drops the secondary property when the reloaded device no longer contains it.
        secondaryProperty = secondaryProperty
            ?.let { property ->
                device.findPropertyById(property.id)
            }

        val secondProperty = secondaryProperty
        adapter.viewType = 5
        adapter.device = device
        // The item list is cleared before refilling, so repeated resumes never add duplicate rows;
        // it ends with one or two items.
        val items = adapter.items
        items.clear()
        items.add(primaryProperty)
        if (secondProperty != null) {
            items.add(secondProperty)
        }
        adapter.notifyDataSetChanged()

        // The banner is hidden when there is no secondary property or when the device treats the
        // primary property as button-like. With a pair present and no button-like property, the
        // banner is shown.
        val hideBanner = secondaryProperty == null || device.isButtonLike(primaryProperty)
        (binding.actionButton as CyberixBanner).visibility = if (hideBanner) View.GONE else View.VISIBLE

        if (!hideBanner) {
            // The button-logic property for the primary property goes to the banner's left button
            // listener.
            val logicProperty = device.findButtonLogicProperty(primaryProperty)

            (binding.actionButton as CyberixBanner).setLeftButtonClickListener(
                Callback { logicProperty?.let { openDeviceSettings(device, it) } }
            )
        }
    }
}
