/*
 * Shows an IR hub's detail screen: an add-device button, a Wi-Fi level row, a promo banner and the
 * list of IR devices bound to the hub's controller. onCreateView resolves every required child
 * view into a binding, and onViewCreated wires the list adapter and subscribes to device updates.
 * onDeviceLoaded fills the rows once the hub device arrives. Both the observer and onDeviceLoaded
 * go through updateControllerDevices, which rebuilds the list only when the ids change. The
 * binding is cleared in onDestroyView, so the methods that use it must run only while the view
 * exists.
 */
package app.alarm

import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.adapter.MultiTypeAdapter
import app.session.CredentialVault
import org.cyberix.android.app.smart_home_services.databinding.FragmentIrHubBottomBinding
import org.cyberix.android.app.smart_home.ui.activity.devices.CallbackObserver
import org.cyberix.android.app.smart_home.ui.activity.devices.rssiToPercent
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceBaseFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceClickDispatcher
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceDetailsActivity2
import org.cyberix.android.app.smart_home.ui.activity.devices.card.BlockableContentLayout
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixBanner
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.script.EDeviceClassType

/**
 * IR-хаб: кнопка добавления ИК-устройства, уровень Wi-Fi, промо-баннер
 * и список ИК-устройств, привязанных к хабу (controllerId).
 */
class IrHubFragment : DeviceBaseFragment() {

    val fragmentType: Int = 12

    /**
     * This is read for the promo banner flag, which defaults to shown when it was never stored.
     */
    private val preferences: CredentialVault = CredentialVault()
    var binding: FragmentIrHubBottomBinding? = null
    /**
     * Holds the ids of the last list pushed to the adapter. Because it starts empty, the first
     * non-empty result always updates the adapter.
     */
    private var lastDeviceIds: List<Any?> = emptyList()
    /**
     * Holds the hub device from the latest onDeviceLoaded. It is null until then, and while null
     * updateControllerDevices does nothing.
     */
    private var device: Device? = null

    /** The devices of the current house, from the activity's HomeDevicesViewModel. */
    val deviceViewModel: HomeDevicesViewModel
        get() = getViewModel()

    /** The hub this sheet shows; read only once it has loaded. */
    val hubDevice: Device get() = device!!

    /**
     * Action code 1 makes a tap on a list item open that IR device.
     */
    private val adapter = MultiTypeAdapter(HubFragmentCallback(this, 1))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val bottomSheet = inflater.inflate(R.layout.fragment_ir_hub_bottom, container, false)

        // Идентификатор первого не найденного view — для сообщения об ошибке
        var missingId = R.id.addIrDevice
        // Each lookup is nested inside the previous one's success, and missingId is moved to the
        // next id first, so the first absent view is the one reported. For example, a layout
        // lacking hubContent throws an error naming hubContent.
        val addIrDevice = ViewBindings.findChildViewById<CyberixButton>(bottomSheet, R.id.addIrDevice)
        if (addIrDevice != null) {
            missingId = R.id.advancedBaseLabel
            val advancedBaseLabel = ViewBindings.findChildViewById<TextView>(bottomSheet, R.id.advancedBaseLabel)
            if (advancedBaseLabel != null) {
                missingId = R.id.devicesRecycler
                val devicesRecycler = ViewBindings.findChildViewById<RecyclerView>(bottomSheet, R.id.devicesRecycler)
                if (devicesRecycler != null) {
                    missingId = R.id.devicesTitle
                    if (ViewBindings.findChildViewById<TextView>(bottomSheet, R.id.devicesTitle) != null) {
                        missingId = R.id.devicesTitleContainer
                        val devicesTitleContainer =
                            ViewBindings.findChildViewById<LinearLayout>(bottomSheet, R.id.devicesTitleContainer)
                        if (devicesTitleContainer != null) {
                            missingId = R.id.hubContent
                            val hubContent =
                                ViewBindings.findChildViewById<BlockableContentLayout>(bottomSheet, R.id.hubContent)
                            if (hubContent != null) {
                                missingId = R.id.promoteIrAdvanced
                                val promoteIrAdvanced =
                                    ViewBindings.findChildViewById<CyberixBanner>(bottomSheet, R.id.promoteIrAdvanced)
                                if (promoteIrAdvanced != null) {
                                    missingId = R.id.wifiLevel
                                    val wifiLevel =
                                        ViewBindings.findChildViewById<CyberixListItem>(bottomSheet, R.id.wifiLevel)
                                    if (wifiLevel != null) {
                                        // The root is cast to NestedScrollView, so the inflated
                                        // layout's root must be of that type.
                                        val root = bottomSheet as NestedScrollView
                                        binding = FragmentIrHubBottomBinding(
                                            root, addIrDevice, advancedBaseLabel, devicesRecycler,
                                            devicesTitleContainer, hubContent, promoteIrAdvanced, wifiLevel
                                        )
                                        return root
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // This is reached only when some required view is null; the resource name of missingId
        // goes into the exception message.
        val resourceName = bottomSheet.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (binding!!.devicesRecycler as RecyclerView).layoutManager = LinearLayoutManager(requireContext())
        (binding!!.devicesRecycler as RecyclerView).adapter = adapter
        // Action code 0 means each device list emission refreshes the IR list. That refresh has
        // effect only after the hub device has been stored.
        deviceViewModel.devicesLiveData.observe(
            viewLifecycleOwner,
            CallbackObserver(HubFragmentCallback(this, 0), 10)
        )
        deviceViewModel.loadDevices(false)

    }

    override fun onDeviceLoaded(device: Device) {
        this.device = device
        (binding!!.hubContent as BlockableContentLayout).isVisible = true
        (binding!!.addIrDevice as CyberixButton).setOnClickListener(DeviceClickDispatcher(21, this))
        (binding!!.addIrDevice as CyberixButton).isEnabled = device.isActive

        // The Wi-Fi value is the first WIFI_SIGNAL_LEVEL property parsed as an Int. A missing
        // property or a non-numeric value gives null and hides the row.
        val signalValue = device.properties
            ?.firstOrNull { it.kind == "WIFI_SIGNAL_LEVEL" }
            ?.value?.toString()?.toIntOrNull()
        (binding!!.wifiLevel as CyberixListItem).isVisible = signalValue != null
        // While the hub is inactive the row still shows, with the unavailable text and the
        // tertiary color instead of a percentage.
        if ((binding!!.wifiLevel as CyberixListItem).isVisible && signalValue != null) {
            val text: String
            if (device.isActive) {
                val percent = rssiToPercent(signalValue)
                text = "$percent%"
            } else text = getString(R.string.status_unavailable)
            bindTextItem(binding!!.wifiLevel as CyberixListItem, getString(R.string.wi_fi_level), text)
            val signalColor: Int
            if (device.isActive) {
                val percent = rssiToPercent(signalValue)
                // The color thresholds are: below 20 percent is critical, above 75 is success, and
                // 20 through 75 inclusive is secondary. For example, exactly 20 or 75 stays
                // secondary.
                signalColor = if (percent < 20) R.color.text_critical
                else if (percent > 75) R.color.text_success
                else R.color.text_secondary
            } else {
                signalColor = R.color.text_tertiary
            }
            setHeaderTextColor(binding!!.wifiLevel as CyberixListItem, signalColor)
        }

        (binding!!.advancedBaseLabel as TextView).isVisible =
            device.isClassType(EDeviceClassType.IRC) && device.isMqttProxy
        // Промо не для МПП хаба:
        val promoVisible = device.isClassType(EDeviceClassType.IRC) && !device.isMqttProxy &&
            preferences.prefs.getBoolean("promoteIsVisible", true) &&
            (requireActivity() as DeviceDetailsActivity2).getHouseViewModel().getHouseInfos().isNotEmpty()
        (binding!!.promoteIrAdvanced as CyberixBanner).isVisible = promoVisible
        // One listener class serves both the close button and the left button, so either of them
        // opens the info sheet.
        if (promoVisible) {
            (binding!!.promoteIrAdvanced as CyberixBanner).setCloseButtonClickListener(PromoteBannerListener(this))
            (binding!!.promoteIrAdvanced as CyberixBanner).setLeftButtonClickListener(PromoteBannerListener(this))
        }

        // This call is needed because the device observer may have fired before the hub was
        // stored, and at that time the refresh returned early.
        updateControllerDevices()

        // Не блокировать список устройств и промо-баннер
        (binding!!.hubContent as BlockableContentLayout).exemptViews = arrayOf(
            binding!!.devicesRecycler as RecyclerView,
            binding!!.promoteIrAdvanced as CyberixBanner
        ).toList()

        // Вырезы в шторке: список устройств и промо-баннер
        (binding!!.hubContent as BlockableContentLayout).veilCutoutViews = listOf(
            binding!!.devicesRecycler as RecyclerView,
            binding!!.promoteIrAdvanced as CyberixBanner
        )

        (binding!!.hubContent as BlockableContentLayout).setBlocked(!device.isActive)
        (binding!!.hubContent as BlockableContentLayout).onBlockedTouch = { showMessage(R.string.device_no_connection_hint) }

    }

    fun updateControllerDevices() {
        val hub = device ?: return
        // For an IRC_HUB the match key is its controllerId; otherwise it is the hub's own
        // deviceId. Each IR device's controllerId is compared against that value.
        val controllerId = (if (hub.isClassType(EDeviceClassType.IRC_HUB)) hub.controllerId else hub.id)
        val irDevices = deviceViewModel.devices
            .filter { (it.isIrDevice || it.isHubIrDevice) && it.controllerId == controllerId }

        (binding!!.devicesTitleContainer as LinearLayout).isVisible = irDevices.isNotEmpty()
        (binding!!.devicesRecycler as RecyclerView).isVisible = irDevices.isNotEmpty()

        val ids = irDevices.map { it.id }
        // Only the id list is compared. A device whose other fields change while the ids stay in
        // the same order does not refresh the adapter; an added, removed or reordered device does.
        if (ids != lastDeviceIds) {
            lastDeviceIds = ids
            adapter.extra = irDevices
            adapter.notifyDataSetChanged()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is dropped so the destroyed view hierarchy is not held. Any binding!! access
        // after this point would throw.
        binding = null
    }
}
