/*
 * Shows the device-adding grid and its protocol badges, and routes a tapped tile to the matching
 * wizard, error snackbar or camera provisioning. onCreateView builds the binding from the inflated
 * layout, then onViewCreated reads calledFrom from the arguments. That value decides which badges
 * are hidden and which DeviceItem list buildItems returns. Each tile is tagged with its index in
 * that list, so onControllerStatus can find a tile again by calling buildItems a second time. That
 * lookup works only while buildItems returns items in the same order. EventBus delivers controller
 * status messages only between onStart and onStop.
 */
package app.cytador

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import app.dispatch4.ViewTripleBinding as ScreenViewHolder
import com.google.firebase.messaging.ThreeViewBinding
import app.network2.SslSocketFactoryProvider as DeviceSettings
import app.adapter.DeviceFilter
import fragments.BaseFragment
import app.util2.SharedHelpers
import app.home2.HomeViewModel
import home.ViewModelFactory
import app.dispatch5.WifiProvisionViewModel
import sheets.BottomSheetListener
import app.common.snackbar.AppUtils
import messages.makeSnackbar
import utils.AppSettings
import app.common.ui.WizardDeviceView
import app.ui.widgets.Edge
import org.cyberix.android.app.smart_home.ui.activity.devices.reportAddDeviceTypeItem
import app.ui.widgets.Orientation
import app.ui.widgets.SnackbarMargins
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.reportAddDeviceStart
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.IRWizardActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.WizardActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.controllers.ControllersWizardActivity
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet.CalledFrom
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet.MainBottomSheet
import org.cyberix.android.app.smart_home.ui.view.ProtocolBadgeView
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.house.Controller
import org.cyberix.android.iotapi.net.messages.ControllerStatusMessage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class WizardMainFragment() : BaseFragment() {
    lateinit var binding: ThreeViewBinding

    /**
     * Read from the arguments in onViewCreated. It stays null when the bundle has no
     * "KEY_CALLED_FROM" entry, and then buildItems falls into its else branch and returns an empty
     * list.
     */
    @JvmField
    var calledFrom: CalledFrom? = null

    /**
     * Set only in onAttach, and only when the parent fragment implements BottomSheetListener. The
     * IRC_DEVICE and NO_MATTER_HUBS paths cast it to MainBottomSheet.
     */
    @JvmField
    var listener: BottomSheetListener? = null

    final override fun onAttach(context: Context) {
        super.onAttach(context)
        if (parentFragment is BottomSheetListener) {
            listener = parentFragment as BottomSheetListener
        }
    }


    /**
     * Stores both values as fragment arguments because the system recreates fragments through the
     * no-argument constructor and restores only the arguments. houseId may be null; onItemSelected
     * then falls back to the current house id.
     */
    constructor(calledFrom: CalledFrom, houseId: String?) : this() {
        val bundle = Bundle()
        bundle.putSerializable("KEY_CALLED_FROM", calledFrom)
        bundle.putSerializable("houseId", houseId)
        arguments = bundle
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent. The root itself is returned as the fragment view, so the
        // container is never attached here.
        val view: View = inflater.inflate(R.layout.fragment_wizard_main, null, false)
        // i always holds the id of the view being looked up, so the exception at the end names the
        // first required view that is missing. For example, if devicesGrid is absent, the message
        // names R.id.devicesGrid.
        var i = R.id.addDevicesTitle
        val childViewById =
            SharedHelpers.findChildViewById(view, R.id.addDevicesTitle) as TextView?
        if (childViewById != null) {
            i = R.id.devicesGrid
            val childViewById2 =
                SharedHelpers.findChildViewById(view, R.id.devicesGrid) as GridLayout?
            if (childViewById2 != null) {
                i = R.id.protocolsSection
                val protocolsSection: View? =
                    SharedHelpers.findChildViewById(view, R.id.protocolsSection)
                if (protocolsSection != null) {
                    // Same idea as i, but for views inside protocolsSection. Its resource name is
                    // resolved through that section's resources.
                    var i4 = R.id.matter
                    val childViewById3 =
                        SharedHelpers.findChildViewById(protocolsSection, R.id.matter) as ProtocolBadgeView?
                    if (childViewById3 != null) {
                        i4 = R.id.protocolsTitle
                        // the title is only checked for presence, it is not kept in the binding
                        if ((SharedHelpers.findChildViewById(protocolsSection, R.id.protocolsTitle) as TextView?) != null) {
                            i4 = R.id.zigbee
                            val childViewById5 =
                                SharedHelpers.findChildViewById(protocolsSection, R.id.zigbee) as ProtocolBadgeView?
                            if (childViewById5 != null) {
                                val screenViewHolder =
                                    ScreenViewHolder(
                                        protocolsSection as LinearLayout,
                                        childViewById3,
                                        childViewById5,
                                        20
                                    )
                                // The layout root must be a NestedScrollView; any other root type
                                // makes this cast throw.
                                val nestedScrollView = view as NestedScrollView
                                binding =
                                    ThreeViewBinding(
                                        nestedScrollView,
                                        childViewById,
                                        childViewById2,
                                        screenViewHolder,
                                        16
                                    )
                                return nestedScrollView
                            }
                        }
                    }
                    // Reached when matter, protocolsTitle or zigbee is missing; i4 holds whichever
                    // lookup failed.
                    throw NullPointerException(
                        "Missing required view with ID: " + protocolsSection.resources.getResourceName(i4)
                    )
                }
            }
        }
        // Reached when addDevicesTitle, devicesGrid or protocolsSection is missing.
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(i)
        )
    }

    /**
     * Every call builds a new ViewModelProvider on this fragment's store. Only the first get
     * creates a HomeViewModel; later calls return the instance the store cached under the same
     * key.
     */
    fun housevViewModel(): HomeViewModel {
        val homeViewModel = ViewModelProvider(
            viewModelStore,
            ViewModelFactory(HomeViewModel.getInstance()),
            defaultViewModelCreationExtras
        )
        val kClass = HomeViewModel::class
        val cls = kClass.qualifiedName
        if (cls != null) {
            // This key is the one ViewModelProvider.get(Class) uses by default, so any default
            // lookup of HomeViewModel in this store gets the same instance.
            return homeViewModel.get(
                "androidx.lifecycle.ViewModelProvider.DefaultKey:" + cls,
                kClass.java
            )
        }
        throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
    }

    final override fun onStart() {
        super.onStart()
        // Registering in onStart and unregistering in onStop limits status messages to the time
        // the fragment is started. Registering twice without the matching unregister makes
        // EventBus throw.
        EventBus.getDefault().register(this)
    }

    final override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    /**
     * Runs on the main thread because it changes tile alpha. It rebuilds the item list only to
     * learn which grid indices hold type 9 tiles. If the message's controllerId equals the house's
     * zigbee controller id, those tiles become fully opaque for status "CONNECTED" and dimmed to
     * 0.2 for any other status. Nothing changes when zigbee is disabled.
     */
    open fun onControllerStatus(controllerStatusMessage: ControllerStatusMessage) {
        housevViewModel().loadCurrentHouse(false)
        // "Zigbee enabled" in this class's comments is the flag the wizard reads as
        // deviceSettings.isSlApi(): the app works against a local center (the checks it gates are
        // the center's models and firmware versions).
        if (DeviceSettings.deviceSettings.isSlApi()) {
            val build = buildItems()
            for (i in build.indices) {
                val item = build[i] as DeviceItem
                if (item.type == 9) {
                    val controller = housevViewModel().getHouse().zigbeeController
                    if (controller != null && controllerStatusMessage.controllerId.equals(controller.getId())) {
                        val findViewWithTag =
                            (binding.d as GridLayout).findViewWithTag<View>(i) as WizardDeviceView
                        val equals =
                            "CONNECTED" == controllerStatusMessage.status
                        val wizardAddingDeviceBinding =
                            findViewWithTag.binding
                        if (!equals) {
                            wizardAddingDeviceBinding.root.setAlpha(0.2f)
                        } else {
                            wizardAddingDeviceBinding.root.setAlpha(1.0f)
                        }
                    }
                }
            }
        }
    }

    /**
     * calledFrom must be set before the badge and grid code runs, because isMatterHidden,
     * isZigbeeHidden and buildItems all read it.
     */
    final override fun onViewCreated(view: View, bundle: Bundle?) {
        val createViewModelProvider = ViewModelProvider(
            viewModelStore,
            defaultViewModelProviderFactory,
            defaultViewModelCreationExtras
        )
        val kClass = WifiProvisionViewModel::class
        val cls = kClass.qualifiedName
        if (cls == null) {
            throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        }
        // The WifiProvisionViewModel obtained here is the same instance that onItemSelected later
        // fetches for type 2, because both use the default key on this fragment's store.
        createViewModelProvider.get(
            "androidx.lifecycle.ViewModelProvider.DefaultKey:" + cls,
            kClass.java
        ).scanSubject.observe(
            viewLifecycleOwner,
            WizardCameraObserver(this)
        )
        // The tiles and the wizards they start read the current house's controllers: it loads now.
        housevViewModel().loadCurrentHouse(false)
        reportAddDeviceStart(requireContext())
        try {
            // With null arguments, the !! throws, the exception is caught and MAIN is used. A
            // bundle that merely lacks the key yields null with no exception.
            this.calledFrom = arguments!!.getSerializable("KEY_CALLED_FROM") as CalledFrom?
        } catch (e: Exception) {
            this.calledFrom = CalledFrom.MAIN
        }
        // When shown, the Matter badge gets its label, its logo and a click listener built with
        // handler index 0. The Zigbee badge below follows the same steps with index 1.
        if (isMatterHidden) {
            ((binding.e as ScreenViewHolder).presenter as ProtocolBadgeView).setVisibility(8)
        } else {
            val wizardProtocolBadgeBinding =
                ((binding.e as ScreenViewHolder).presenter as ProtocolBadgeView).binding
            (wizardProtocolBadgeBinding.e as TextView).setText(R.string.matter)
            (wizardProtocolBadgeBinding.c as ImageView).setImageResource(
                R.drawable.logo_matter
            )
            val protocolBadgeView = (binding.e as ScreenViewHolder).presenter as ProtocolBadgeView
            val navigationInputHandler =
                ClickHandler(this, 0)
            (protocolBadgeView.binding.d as FrameLayout).setOnClickListener(
                BadgePopupClickListener(navigationInputHandler, protocolBadgeView)
            )
        }
        // GONE (8) removes the badge from layout, so a visible badge takes the freed space.
        if (this.isZigbeeHidden) {
            ((binding.e as ScreenViewHolder).state as ProtocolBadgeView).setVisibility(8)
        } else {
            val wizardProtocolBadgeBinding2 =
                ((binding.e as ScreenViewHolder).state as ProtocolBadgeView).binding
            (wizardProtocolBadgeBinding2.e as TextView).setText(R.string.zigbee)
            (wizardProtocolBadgeBinding2.c as ImageView).setImageResource(
                R.drawable.img_zigbee_device
            )
            val protocolBadgeView2 = (binding.e as ScreenViewHolder).state as ProtocolBadgeView
            val navigationInputHandler2 =
                ClickHandler(this, 1)
            (protocolBadgeView2.binding.d as FrameLayout).setOnClickListener(
                BadgePopupClickListener(navigationInputHandler2, protocolBadgeView2)
            )
        }
        // With both badges gone, the whole section is hidden as well, so it leaves no empty block.
        if (this.isMatterHidden && this.isZigbeeHidden) {
            ((binding.e as ScreenViewHolder).holder as LinearLayout).setVisibility(8)
        }
        // For IRC_DEVICE the sheet is asked to show the fragment for type 14 right away. The grid
        // below is still filled from the else branch of buildItems, which yields no tiles.
        if (this.calledFrom == CalledFrom.IRC_DEVICE) {
            (this.listener as MainBottomSheet).showFragmentForType(
                14,
                false
            )
        }
        // Example: 1080 px wide at density 2.625 is about 411.4 dp; 411.4 / 140 = 2.94, plus 0.5
        // gives 3.44, which truncates to 3 columns.
        val displayMetrics = requireContext().resources.displayMetrics
        // one column per 140dp of screen width, rounded
        val i = (displayMetrics.widthPixels / displayMetrics.density / 140.0f + 0.5).toInt()
        (binding.d as GridLayout).setColumnCount(i)
        val build = buildItems()
        // Each tile's tag is its index in the list. onControllerStatus relies on this to find a
        // tile later.
        for (i14 in 0 until build.size) {
            val item = build[i14] as DeviceItem
            val wizardDeviceView = WizardDeviceView(requireContext())
            wizardDeviceView.setTag(i14)
            val tag = wizardDeviceView.tag as Int
            // Tiles in the last column get no end margin, so rows end flush. With 3 columns, tags
            // 2, 5, 8 have (tag + 1) % 3 == 0 and get 0 dp; all other tiles get 6 dp.
            val dpToPx =  if ((tag + 1) % i != 0 ) AppSettings.dpToPx(
                wizardDeviceView,
                6
            ) else AppSettings.dpToPx(wizardDeviceView, 0)
            val dpToPx2 = AppSettings.dpToPx(wizardDeviceView, 12)
            val layoutParams = GridLayout.LayoutParams()
            // Int.MIN_VALUE is GridLayout.UNDEFINED, so the grid places the tile at the next free
            // cell. The weight of 1.0 makes all columns share the width equally.
            layoutParams.columnSpec = GridLayout.spec(Int.MIN_VALUE, 1.0f)
            layoutParams.height =
                wizardDeviceView.context.resources.getDimensionPixelSize(R.dimen.adding_device_title_height)
            layoutParams.setMarginEnd(dpToPx)
            layoutParams.bottomMargin = dpToPx2
            wizardDeviceView.setLayoutParams(layoutParams)
            val i2 = item.titleRes
            val i3 = item.imageRes
            val wizardAddingDeviceBinding2 =
                wizardDeviceView.binding
            // Placeholder items carry -1 for both resources. They are made INVISIBLE (4) rather
            // than GONE, so they still take a cell and keep a short last row aligned.
            if (i2 == -1 && i3 == -1) {
                wizardDeviceView.setVisibility(4)
                wizardDeviceView.setClickable(false)
                wizardDeviceView.setFocusable(false)
            } else {
                wizardAddingDeviceBinding2.label.setText(i2)
                wizardAddingDeviceBinding2.icon.setImageResource(i3)
            }
            val z = item.type
            // Type 8 tiles are always dimmed. Type 9 tiles are dimmed only when zigbee is enabled
            // and the house has no zigbee controller. All other types are opaque. Dimmed tiles
            // keep their click listener, and onItemSelected shows the matching error for them.
            val z2 =  if (z != 8) z == 9 &&
                    (housevViewModel().getHouse().zigbeeController == null) && DeviceSettings.deviceSettings.isSlApi() else true
            if (z2) {
                wizardAddingDeviceBinding2.root.setAlpha(0.2f)
            } else {
                wizardAddingDeviceBinding2.root.setAlpha(1.0f)
            }
            // Each tile's listener is built around its own DeviceItem, so the handler has the item
            // that was tapped.
            val sensorInputHandler: (View) -> Unit = { onTileSelected(item) }
            wizardAddingDeviceBinding2.root.setOnClickListener(
                DeviceViewClickListener(sensorInputHandler, wizardDeviceView)
            )
            (binding.d as GridLayout).addView(wizardDeviceView)
        }
    }

    /**
     * The && binds tighter than ||, so GUARD hides Matter only when
     * DeviceSettings.isSl10Eligible() is false. The hub-less and camera sources always hide it.
     */
    val isMatterHidden: Boolean
         get() = calledFrom == CalledFrom.NO_HUBS
                || calledFrom == CalledFrom.NO_ZWAVE_HUBS
                 || calledFrom == CalledFrom.NO_ZIGBEE_HUBS
                 || calledFrom == CalledFrom.CAMERAS
                 || calledFrom == CalledFrom.GUARD && !DeviceSettings.isSl10Eligible()

    /**
     * Same sources as isMatterHidden, except that GUARD hides Zigbee when
     * DeviceSettings.isOffline() is true.
     */
    val isZigbeeHidden: Boolean
         get() = calledFrom == CalledFrom.NO_HUBS
                 || calledFrom == CalledFrom.NO_ZWAVE_HUBS
                  || calledFrom == CalledFrom.NO_ZIGBEE_HUBS
                 || calledFrom == CalledFrom.CAMERAS
                  || calledFrom == CalledFrom.GUARD && DeviceSettings.isOffline()

    /**
     * A tapped tile: the controller (6), local hub (12), socket (0) and relay (1) tiles show their
     * model list on the sheet (the hub list, type 19, where the sheet was opened for want of a
     * Z-Wave hub); every other tile is reported and goes to onItemSelected.
     */
    fun onTileSelected(item: DeviceItem) {
        if (item.type == 6 || item.type == 0 || item.type == 1 || item.type == 12) {
            (listener as MainBottomSheet).showFragmentForType(if (calledFrom == CalledFrom.NO_ZWAVE_HUBS) 19 else item.type, true)
            return
        }
        reportAddDeviceTypeItem(requireContext(), item)
        onItemSelected(item.type)
    }

    /**
     * Checks the type from the outermost branch inward: 2 sends camera credentials, 8 shows the IR
     * error, 17 and 20 open WizardActivity, 5 opens the IR wizard and 6 the controller wizard.
     * Type 9 and type 4 can show a protocol error first. Every other type, including 0, 1, 3 and
     * 12, opens WizardActivity with the type as "extra_type_key".
     */
    fun onItemSelected(type: Int) {
        if (type != 2) {
            if (type != 8) {
                if (type != 17) {
                    if (type != 20) {
                        if (type != 5) {
                            if (type != 6) {
                                // Type 9 is refused with the zigbee error only when zigbee is
                                // enabled and the house has no zigbee controller, which matches
                                // the dimming rule in onViewCreated.
                                if (type != 9 || housevViewModel().getHouse().zigbeeController != null || !DeviceSettings.deviceSettings.isSlApi()) {
                                    // Type 4 is refused with the Z-Wave error when zigbee is
                                    // enabled and the house has no Zway controller. With zigbee
                                    // disabled it always opens the wizard.
                                    if (type != 4 || !DeviceSettings.deviceSettings.isSlApi() || housevViewModel().getHouse().hasZwayController()) {
                                        // Launched through the activity's createDeviceLauncher
                                        // rather than startActivity. The sheet is dismissed after
                                        // launching.
                                        val intent = Intent(requireActivity(), WizardActivity::class.java)
                                        intent.putExtra("extra_type_key", type)
                                        (requireActivity() as SmartHomeBaseActivity).createDeviceLauncher.launch(
                                            intent
                                        )
                                        dismissSheet()
                                        return
                                    }
                                    showError(R.string.zwave_unavailable)
                                    return
                                }
                                showError(R.string.zigbee_unavailable)
                                return
                            }
                            // Type 6 opens the controller wizard with start type 6. Here the sheet
                            // is dismissed before the activity starts.
                            val intent2 =
                                Intent(requireActivity(), ControllersWizardActivity::class.java)
                            intent2.putExtra("KEY_START_TYPE", 6)
                            val args = arguments
                            var string = args?.getString("houseId")
                            // An empty or missing houseId argument falls back to the current house
                            // id from HomeViewModel.
                            if (args == null || TextUtils.isEmpty(string)) {
                                string = housevViewModel().getCurrentHouseId()
                            }
                            intent2.putExtra("houseId", string)
                            dismissSheet()
                            startActivity(intent2)
                            return
                        }
                        // Type 5 only comes from addIrDeviceItem when some active controller
                        // survives the filter, so the wizard is told an IR controller is
                        // available.
                        val intent3 = Intent(requireActivity(), IRWizardActivity::class.java)
                        intent3.putExtra("obnoVoAvailable", true)
                        startActivity(intent3)
                        dismissSheet()
                        return
                    }
                    // Type 20 is the router item. The router found by HomeDevicesViewModel is
                    // passed under "device" along with the type.
                    val launcher = Intent(requireActivity(), WizardActivity::class.java)
                    launcher.putExtra("extra_type_key", type)
                    val devicesViewModelProvider = ViewModelProvider(
                        viewModelStore,
                        ViewModelFactory(HomeDevicesViewModel.getInstance()),
                        defaultViewModelCreationExtras
                    )
                    val kClass = HomeDevicesViewModel::class
                    val cls = kClass.qualifiedName
                    if (cls != null) {
                        val router =
                            devicesViewModelProvider
                                .get(
                                    "androidx.lifecycle.ViewModelProvider.DefaultKey:" + cls,
                                    kClass.java
                                ).findRouter()
                        launcher.putExtra("device", router)
                        (requireActivity() as SmartHomeBaseActivity).createDeviceLauncher.launch(
                            launcher
                        )
                        dismissSheet()
                        return
                    }
                    throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                }
                // Type 17, the smart speaker, opens WizardActivity with only the type.
                val intent4 = Intent(requireActivity(), WizardActivity::class.java)
                intent4.putExtra("extra_type_key", type)
                (requireActivity() as SmartHomeBaseActivity).createDeviceLauncher.launch(intent4)
                dismissSheet()
                return
            }
            // Type 8 is the dimmed IR item added when every active controller is filtered out.
            showError(R.string.error_ir_unavailable)
            return
        }
        // Type 2, the camera, starts no activity and does not dismiss the sheet; it only calls
        // sendCredentials with the "camera" argument.
        val createViewModelProvider = ViewModelProvider(
            viewModelStore,
            defaultViewModelProviderFactory,
            defaultViewModelCreationExtras
        )
        val kClass = WifiProvisionViewModel::class
        val cls2 = kClass.qualifiedName
        if (cls2 != null) {
            val wifiProvisionViewModel3 = createViewModelProvider.get(
                "androidx.lifecycle.ViewModelProvider.DefaultKey:" + cls2,
                kClass.java
            )
            val house = housevViewModel().getHouse()
            // An empty controller id is sent when the house has no MQTT controllers, or when none
            // of them has type "VirtualMQTT", compared ignoring case.
            if (!house.getMqttControllers().isEmpty()) {
                val mqttControllers = house.getMqttControllers()
                // the first MQTT controller of type "VirtualMQTT" is the one used
                for (controller in mqttControllers) {
                    if ((controller as Controller).getType().equals("VirtualMQTT", ignoreCase = true)) {
                        wifiProvisionViewModel3.sendCredentials(
                            (controller as Controller).id,
                            "camera"
                        )
                        return
                    }
                }
                wifiProvisionViewModel3.sendCredentials(
                    "",
                    "camera"
                )
                return
            }
            wifiProvisionViewModel3.sendCredentials(
                "",
                "camera"
            )
            return
        }
        throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
    }

    /**
     * Shows the message from string resource i with the xmark icon at the bottom of the scroll
     * view, 12 from the bottom edge.
     */
    fun showError(i: Int) {
        AppUtils.makeSnackbar(
            binding.b as NestedScrollView,
                getString(i), -1, requireContext().resources.getDrawable(
                R.drawable.ic_symbol_xmark,
                null
            ), Orientation.HORIZONTAL, null, SnackbarMargins(0, 0, 0, 12),  Edge.BOTTOM, null, true
        ).show()
    }

    /**
     * Builds the tiles for the current calledFrom; the position of each item becomes its tile tag.
     * The CLIMATE and NO_MATTER_HUBS branches also touch views or the listener, and that happens
     * again each time onControllerStatus calls this while zigbee is enabled. A null or unlisted
     * calledFrom returns an empty list.
     */
    fun buildItems(): java.util.ArrayList<DeviceItem?> {
        val arrayList = java.util.ArrayList<DeviceItem?>()
        when (calledFrom) {
            CalledFrom.MAIN -> {
                // With && binding tighter than ||, the router is added when offline, or on the
                // Sh130Pro/Sh131Pro models when zigbee is disabled or isVersionOrNewer("1.2") is
                // false. The inner !isSh130Pro && !isSh131Pro term is always false at that point.
                if (DeviceSettings.isOffline() || (DeviceSettings.isSh130Pro() || DeviceSettings.isSh131Pro()) && (!DeviceSettings.deviceSettings.isSlApi() || !DeviceSettings.isSh130Pro() && !DeviceSettings.isSh131Pro() || !AppSettings.isVersionOrNewer(
                        "1.2"
                    ))
                ) {
                    arrayList.add(
                        DeviceItem(
                            "",
                            R.string.router,
                            R.drawable.device_photo_router,
                            20
                        )
                    )
                }
                if (DeviceSettings.isOffline()) {
                    arrayList.add(
                        DeviceItem(
                            "",
                            R.string.controller,
                            R.drawable.device_photo_sh_10_20,
                            6
                        )
                    )
                }
                // The local hub item (type 12) appears only for a house that is not on the local
                // platform and only when zigbee is disabled.
                if (!housevViewModel().getHouse()
                        .isLocalPlatform() && !DeviceSettings.deviceSettings.isSlApi()
                ) {
                    arrayList.add(
                        DeviceItem(
                            "",
                            R.string.local_hub,
                            R.drawable.device_photo_sl_10,
                            12
                        )
                    )
                }
                arrayList.add(
                    DeviceItem(
                        "",
                        R.string.add_smart_socket_title,
                        R.drawable.device_photo_socket,
                        0
                    )
                )
                arrayList.add(
                    DeviceItem(
                        "",
                        R.string.add_smart_relay_title,
                        R.drawable.device_photo_relay2,
                        1
                    )
                )
                arrayList.add(
                    DeviceItem(
                        "",
                        R.string.smart_camera,
                        R.drawable.device_photo_camera,
                        2
                    )
                )
                arrayList.add(
                    DeviceItem(
                        "",
                        R.string.ir_hub,
                        R.drawable.device_photo_ir_hub,
                        3
                    )
                )
                // Adds the IR device item as type 5 or type 8, or adds nothing when the house has
                // no active controllers.
                addIrDeviceItem(
                    arrayList
                )
                // Both the switch and the sensor tile use type 4, so tapping either opens the same
                // wizard type, or shows the same Z-Wave error.
                if (!DeviceSettings.isSh131Pro()) {
                    arrayList.add(
                        DeviceItem(
                            "",
                            R.string.switch_title,
                            R.drawable.device_photo_smart_button,
                            4
                        )
                    )
                    arrayList.add(
                        DeviceItem(
                            "",
                            R.string.cyberix_sensor,
                            R.drawable.device_photo_climate,
                            4
                        )
                    )
                }
                // The speaker is shown whenever zigbee is disabled. Otherwise it is shown only
                // when the device is not Sl10 and the version is neither "1.0.0" nor "1.1.0".
                if (!DeviceSettings.deviceSettings.isSlApi() || !DeviceSettings.isSl10() && !AppSettings.isVersion(
                        "1.0.0"
                    ) && !AppSettings.isVersion(
                        "1.1.0"
                    )
                ) {
                    arrayList.add(
                        DeviceItem(
                            "",
                            R.string.smart_speaker,
                            R.drawable.device_photo_smart_speaker,
                            17
                        )
                    )
                }
            }

            CalledFrom.LIGHTNING -> {
                arrayList.add(
                    DeviceItem(
                        "",
                        R.string.add_smart_socket_title,
                        R.drawable.device_photo_socket,
                        0
                    )
                )
                arrayList.add(
                    DeviceItem(
                        "",
                        R.string.add_smart_relay_title,
                        R.drawable.device_photo_relay2,
                        1
                    )
                )
                // Two items plus one placeholder fill exactly one row at three columns.
                arrayList.add(
                    getEmptyItem()
                )
            }

            // On Sh131Pro the TextView at binding.c is hidden and no tiles are added; otherwise
            // the sensor plus two placeholders fill one row.
            CalledFrom.CLIMATE -> if (DeviceSettings.isSh131Pro()) {
                (binding.c as TextView).setVisibility(8)
            } else {
                arrayList.add(
                    DeviceItem(
                        "",
                        R.string.cyberix_sensor,
                        R.drawable.device_photo_climate,
                        4
                    )
                )
                arrayList.add(
                    getEmptyItem()
                )
                arrayList.add(
                    getEmptyItem()
                )
            }

            // Script-condition sources list socket, relay and camera, plus the sensor unless the
            // device is Sh131Pro. No placeholders are added here.
            CalledFrom.SCRIPT_IF, CalledFrom.SCRIPT_IF_LOCAL -> {
                arrayList.add(
                    DeviceItem(
                        "",
                        R.string.add_smart_socket_title,
                        R.drawable.device_photo_socket,
                        0
                    )
                )
                arrayList.add(
                    DeviceItem(
                        "",
                        R.string.add_smart_relay_title,
                        R.drawable.device_photo_relay2,
                        1
                    )
                )
                arrayList.add(
                    DeviceItem(
                        "",
                        R.string.smart_camera,
                        R.drawable.device_photo_camera,
                        2
                    )
                )
                if (!DeviceSettings.isSh131Pro()) {
                    arrayList.add(
                        DeviceItem(
                            "",
                            R.string.cyberix_sensor,
                            R.drawable.device_photo_climate,
                            4
                        )
                    )
                }
            }

            // Script-action sources also offer the IR hub and the IR device. The sensor appears
            // here only when offline.
            CalledFrom.SCRIPT_THEN -> {
                arrayList.add(
                    DeviceItem(
                        "",
                        R.string.add_smart_socket_title,
                        R.drawable.device_photo_socket,
                        0
                    )
                )
                arrayList.add(
                    DeviceItem(
                        "",
                        R.string.add_smart_relay_title,
                        R.drawable.device_photo_relay2,
                        1
                    )
                )
                arrayList.add(
                    DeviceItem(
                        "",
                        R.string.ir_hub,
                        R.drawable.device_photo_ir_hub,
                        3
                    )
                )
                addIrDeviceItem(
                    arrayList
                )
                arrayList.add(
                    DeviceItem(
                        "",
                        R.string.smart_camera,
                        R.drawable.device_photo_camera,
                        2
                    )
                )
                if (DeviceSettings.isOffline()) {
                    arrayList.add(
                        DeviceItem(
                            "",
                            R.string.cyberix_sensor,
                            R.drawable.device_photo_climate,
                            4
                        )
                    )
                }
            }

            // The local script-action source offers only socket, relay and the IR device item, if
            // any.
            CalledFrom.SCRIPT_THEN_LOCAL -> {
                arrayList.add(
                    DeviceItem(
                        "",
                        R.string.add_smart_socket_title,
                        R.drawable.device_photo_socket,
                        0
                    )
                )
                arrayList.add(
                    DeviceItem(
                        "",
                        R.string.add_smart_relay_title,
                        R.drawable.device_photo_relay2,
                        1
                    )
                )
                addIrDeviceItem(
                    arrayList
                )
            }

            CalledFrom.CAMERAS -> {
                arrayList.add(
                    DeviceItem(
                        "",
                        R.string.smart_camera,
                        R.drawable.device_photo_camera,
                        2
                    )
                )
                arrayList.add(
                    getEmptyItem()
                )
                arrayList.add(
                    getEmptyItem()
                )
            }

            // All hub-less sources offer only the controller (type 6), padded to one row. Both
            // protocol badges are hidden for them as well.
            CalledFrom.NO_HUBS, CalledFrom.NO_ZWAVE_HUBS, CalledFrom.NO_ZIGBEE_HUBS -> {
                arrayList.add(
                    DeviceItem(
                        "",
                        R.string.controller,
                        R.drawable.device_photo_sh_10_20,
                        6
                    )
                )
                arrayList.add(
                    getEmptyItem()
                )
                arrayList.add(
                    getEmptyItem()
                )
            }

            // No tiles are returned; the sheet is asked to show the fragment for type 18 instead.
            // This requires a non-null listener.
            CalledFrom.NO_MATTER_HUBS -> (listener as MainBottomSheet?)!!.showFragmentForType(
                18,
                false
            )

            // Camera first, then the sensor or a placeholder in its place on Sh131Pro, then one
            // more placeholder, so the row always has three cells.
            CalledFrom.GUARD -> {
                arrayList.add(
                    DeviceItem(
                        "",
                        R.string.smart_camera,
                        R.drawable.device_photo_camera,
                        2
                    )
                )
                if (!DeviceSettings.isSh131Pro()) {
                    arrayList.add(
                        DeviceItem(
                            "",
                            R.string.cyberix_sensor,
                            R.drawable.device_photo_climate,
                            4
                        )
                    )
                } else {
                    arrayList.add(
                        getEmptyItem()
                    )
                }
                arrayList.add(
                    getEmptyItem()
                )
            }

            else -> {}
        }
        return arrayList
    }

    /**
     * Requires the parent fragment to be a MainBottomSheet; with no parent the !! throws.
     */
    fun dismissSheet() {
        (parentFragment as MainBottomSheet?)!!.dismissBottomSheet()
    }

    /**
     * Adds nothing when the house has no active controllers. Otherwise it adds a type 5 item if
     * any controller is left after the filter, or a type 8 item, which is dimmed and shows an
     * error on tap, if none is left.
     */
    fun addIrDeviceItem(arrayList: java.util.ArrayList<DeviceItem?>) {
        if (!housevViewModel().getHouse()
                .getActiveControllers().isEmpty()
        ) {
            val controllers = housevViewModel().getHouse().getActiveControllers()
            // Removes from this list every controller that DeviceFilter(23) matches; only what
            // remains decides between type 5 and type 8.
            controllers.removeIf(DeviceFilter(23))
            if (controllers.isEmpty()) {
                arrayList.add(
                    DeviceItem(
                        "",
                        R.string.ir_device_patched,
                        R.drawable.device_photo_tv_on,
                        8
                    )
                )
                return
            }
            arrayList.add(
                DeviceItem(
                    "",
                    R.string.ir_device_patched,
                    R.drawable.device_photo_tv_on,
                    5
                )
            )
        }
    }

    companion object {
        // placeholder cell that keeps the grid aligned
        @JvmStatic
        fun getEmptyItem(): DeviceItem {
            // The four-Int constructor maps these values to titleRes -1, imageRes -1 and type -1,
            // which onViewCreated detects and turns into an invisible, unclickable cell.
            return DeviceItem(-1, -1, -1, 0)
        }
    }
}
