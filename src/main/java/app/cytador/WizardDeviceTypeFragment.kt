/*
 * Shows one step of the add-device wizard: a list of device models for the category in deviceType,
 * and a way to start WizardActivity for the chosen model. onCreateView inflates the layout and
 * builds vb, and onViewCreated relies on it. onViewCreated then attaches a fixed DeviceItem list,
 * or a filtered part of hubDevices, through MultiTypeAdapter with a DeviceTypeSelectListener that
 * points back at this fragment. openWizard passes the chosen type and any houseId argument to
 * WizardActivity, then tells the parent MainBottomSheet that the wizard is closed.
 */
package app.cytador

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.adapter.MultiTypeAdapter
import app.home2.HomeViewModel
import app.home2.ViewModelFactory
import app.ui.binding.LinearRecyclerBinding
import app.ui.widgets.TwoButtonDialog
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.WizardActivity
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet.MainBottomSheet
import org.cyberix.android.app.smart_home_services.R

/**
 * deviceType, kept across recreation, chooses the list in onViewCreated; the default 0 shows the socket models.
 */
internal class WizardDeviceTypeFragment(

    private val deviceType: Int = 0
) : Fragment() {

    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var vb: LinearRecyclerBinding
    var subscription : TwoButtonDialog? = null
    private var shownType = deviceType

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let { shownType = it.getInt("deviceType", shownType) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("deviceType", shownType)
    }

    /**
     * Dismisses any open dialog and drops the reference before the view is torn down, so no dialog
     * outlives the view.
     */
    override fun onDestroyView() {
        subscription?.dismiss()
        subscription = null
        super.onDestroyView()
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so only a missing or empty "houseId" argument
     * falls back to currentHouseId of the HomeViewModel obtained through ViewModelFactory.
     */
    fun resolveHouseId(): String? {
        val fromArgs = arguments?.getString("houseId")
        if (!TextUtils.isEmpty(fromArgs)) return fromArgs

        val homeViewModel = ViewModelProvider(this, ViewModelFactory(HomeViewModel.getInstance()))
            .get(HomeViewModel::class.java)
        return homeViewModel.currentHouseId
    }

    private val hubDevices = listOf(
        DeviceItem(R.string.controller_with_router, R.drawable.device_photo_router, 7, 0),
        DeviceItem(R.string.sh_10_wz_hub, R.drawable.device_photo_sh_10_20, 6, 0),
        DeviceItem(R.string.sh_20_wbz_hub, R.drawable.device_photo_sh_10_20, 10, 0),
        DeviceItem(R.string.sh_130_hub, R.drawable.device_photo_sh_130_pro, 14, 0),
        DeviceItem(R.string.sh_131_hub, R.drawable.device_photo_sh_130_pro, 18, 0),
    )

    // (A router-controller entry "registered with LazyUtils" at construction stood here: a registry
    // of another version that nothing reads, app.registry exists nowhere; the router tile is
    // hubDevices' first entry.)

    private val relayDevices = listOf(
        DeviceItem("SW-RLY01, SW-RLY02", R.string.wifi_relay, R.drawable.device_photo_relay2, 1),
        DeviceItem("SW-RLY11, SW-RLY12", R.string.matter_relay, R.drawable.device_photo_relay2, 13),
    )
    private val socketDevices = listOf(
        DeviceItem("SW-PLG01, SW-PLG02", R.string.wifi_socket, R.drawable.device_photo_socket, 0),
        DeviceItem("SW-PLG12", R.string.matter_socket, R.drawable.device_photo_socket, 13),
    )

    private val otherDevices = listOf(
        DeviceItem(R.string.sh_131_pro, R.drawable.device_photo_sh_130_pro, 21, 0),
        DeviceItem(R.string.sl_10, R.drawable.device_photo_sl_10, 12, 0),
    )

    /** The house the chosen device is added to; the list's click handler passes it on. */
    fun getHouseId(): String? = resolveHouseId()

    /**
     * Starts a device-adding activity (controllers wizard, QR capture) through the host's launcher,
     * which gets the added device back as openWizard's wizard does.
     */
    fun startActivityResult(intent: Intent) {
        (requireActivity() as SmartHomeBaseActivity).createDeviceLauncher.launch(intent)
    }

    /**
     * The type goes out as extra_type_key; houseId is copied only when the argument exists and is
     * not empty, so an empty value is never forwarded.
     */
    fun openWizard(type: Int) {
        val activity = requireActivity()
        val wizardIntent = Intent(activity, WizardActivity::class.java).apply {
            putExtra("extra_type_key", type)
            arguments?.getString("houseId")?.takeIf { it.isNotEmpty() }?.let {
                putExtra("houseId", it)
            }
        }
        (activity as SmartHomeBaseActivity).createDeviceLauncher.launch(wizardIntent)
        (parentFragment as MainBottomSheet).onWizardClosed()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView: View = inflater.inflate(R.layout.fragment_wizard_device_type, null, false)
        val recycler = ViewBindings.findChildViewById<RecyclerView>(rootView, R.id.recycler)
        // The layout needs a child with id recycler and a LinearLayout root; a missing recycler
        // throws NullPointerException naming the resource, and another root type fails the cast.
        if (recycler != null) {
            this.vb = LinearRecyclerBinding((rootView as LinearLayout), recycler, 0)
            return rootView
        } else {
            val missingId = rootView.resources.getResourceName(R.id.recycler)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each branch pairs a model list with a DeviceTypeSelectListener whose second argument
        // differs by category. Any deviceType not listed leaves the RecyclerView without an
        // adapter, so the list stays empty.
        when (shownType) {
            0 -> {
                vb.recycler.adapter =
                    MultiTypeAdapter(socketDevices, DeviceTypeSelectListener(this, 6))

            }
            1 -> {
                vb.recycler.adapter =
                    MultiTypeAdapter(relayDevices, DeviceTypeSelectListener(this, 4))
            }
            6 -> {
                vb.recycler.adapter =
                    MultiTypeAdapter(hubDevices, DeviceTypeSelectListener(this, 0))

            }

            // Whether 14 or 18 is passed, the filter keeps the same two hubDevices entries, those
            // with type 14 and type 18.
            14, 18 -> {
                val devices = hubDevices.filter {
                    it.type == 14 || it.type == 18
                }
                vb.recycler.adapter = MultiTypeAdapter(devices, DeviceTypeSelectListener(this, 2))

            }
            // Keeps every hub entry except type 18; of the types 7, 6, 10, 14 and 18, four are
            // shown.
            19 -> {
                val devices = hubDevices.filter {
                    it.type != 18
                }
                vb.recycler.adapter = MultiTypeAdapter(devices, DeviceTypeSelectListener(this, 5))
            }
            // getString needs an attached fragment, which holds once onViewCreated runs. Each
            // entry carries its requirement text as its first argument.
            13 -> {
                val devices = listOf(
                    DeviceItem(getString(R.string.matter_over_wifi_requirement), R.string.matter_over_wifi, R.drawable.logo_matter_over_wifi, 13),
                    DeviceItem(getString(R.string.matter_over_thread_requirement), R.string.matter_over_thread, R.drawable.logo_matter_over_thread, 16),
                )

                vb.recycler.adapter = MultiTypeAdapter(devices, DeviceTypeSelectListener(this, 3))

            }
            12, 15 -> {
                vb.recycler.adapter = MultiTypeAdapter(
                    otherDevices,
                    DeviceTypeSelectListener(this, 1)
                )
            }
            else -> {

            }
        }
    }
}
