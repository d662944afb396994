/*
 * Lists the user's devices for updating and shows per-device upgrade progress and status.
 * getActivityView inflates the layout, checks every required child and stores them in binding.
 * onCreate reads that binding, so getActivityView must already have set it. onCreate then
 * wires the recyclers, pull-to-refresh, the update-all button and the toolbar. It also observes
 * the view model state to fill the full list and the low-battery list, and then starts the first
 * load. EventBus progress and status messages update devicesAdapter in place. Update-all goes
 * through a confirmation dialog before sendUpdateRequest sends the stream IDs of the last loaded
 * list.
 */
package org.cyberix.android.app.smart_home.ui.activity.update

import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import timber.log.Timber
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.binding.PaymentActivityBinding
import app.ui.binding.ServerStatusBinding
import app.devices.ui.DeviceListAdapter
import app.devices.ui.DevicesAdapter
import app.devices.ui.DevicesUpdateHandler
import app.util2.SharedHelpers
import state.events.setSystemBarColors
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.app.smart_home.ui.activity.devices.RemoveDeviceObserver
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButtonPlain
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.net.ApiServiceClient
import org.cyberix.android.iotapi.net.messages.DeviceUpgradeProgressMessage
import org.cyberix.android.iotapi.net.messages.DeviceUpgradeStatusMessage
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import app.ui.widgets.TwoButtonDialog
import app.home2.ViewModelFactory
import viewtools.ViewLookup

/**
 * Экран обновления устройств
 *
 * @see SmartHomeBaseActivity
 * @see DevicesAdapter
 */
class DevicesUpdateActivity: SmartHomeBaseActivity() {

    /** ViewBinding для доступа к views текущего экрана */
    lateinit var binding: PaymentActivityBinding

    /** Диалог, показываемый перед обновлением всех устройств */
    var guardDialog: TwoButtonDialog? = null

    /** ViewModel для управления данными на экране */
    private lateinit var devicesViewModel: HomeDevicesViewModel

    /** Adapter для отображения списка устройств */
    val devicesAdapter by lazy {
        // The adapter is created lazily, on first access when onCreate attaches it to the devices
        // recycler.
        DevicesAdapter(DevicesUpdateHandler(this, 1))
    }

    val retryLimit = 12

    /** Список устройств с низким зарядом АКБ */
    var updateState: List<Device> = emptyList()

    /** Список всех устройств пользователя, взятых из ViewModel */
    lateinit var devicesList: List<Device>

    /** Adapter для отображения списка устройств в блоке "Устройства с низким зарядом батареи" */
    val lowChargeAdapter by lazy {
        DeviceListAdapter()
    }

    override fun provideBindingView(): View {
        val view = layoutInflater.inflate(R.layout.activity_update_devices, null, false)
        // Same pattern as the other screens: missingId always holds the ID currently being
        // checked, so the exception reports the first missing view.
        var missingId = R.id.deviceList
        val deviceList = ViewLookup.findChildViewById(view, R.id.deviceList) as LinearLayout?
        if (deviceList != null) {
            missingId = R.id.devicesRecycler
            val devicesRecycler = ViewLookup.findChildViewById(view, R.id.devicesRecycler) as RecyclerView?
            if (devicesRecycler != null) {
                missingId = R.id.lowChargeRecycler
                val lowChargeRecycler = ViewLookup.findChildViewById(view, R.id.lowChargeRecycler) as RecyclerView?
                if (lowChargeRecycler != null) {
                    missingId = R.id.lowChargeSection
                    val lowChargeSection = ViewLookup.findChildViewById(view, R.id.lowChargeSection) as LinearLayout?
                    if (lowChargeSection != null) {
                        missingId = R.id.noUpdates
                        val noUpdates = ViewLookup.findChildViewById(view, R.id.noUpdates) as LinearLayout?
                        if (noUpdates != null) {
                            missingId = R.id.serverAvailability
                            val serverAvailability: View? = ViewLookup.findChildViewById(view, R.id.serverAvailability)
                            if (serverAvailability != null) {
                                ServerStatusBinding.bind(serverAvailability)
                                missingId = R.id.swipeRefreshLayout
                                val swipeRefreshLayout = ViewLookup.findChildViewById(view,
                                    R.id.swipeRefreshLayout) as SwipeRefreshLayout?
                                if (swipeRefreshLayout != null) {
                                    missingId = R.id.toolbar
                                    val toolbarView: View? = ViewLookup.findChildViewById(view, R.id.toolbar)
                                    if (toolbarView != null) {
                                        // The bound toolbar goes into the binding, and onCreate
                                        // later reads it back through the header field.
                                        val toolbar = ToolbarBinding.bind(toolbarView)
                                        missingId = R.id.updateAllButton
                                        val updateAllButton = ViewLookup.findChildViewById(view,
                                            R.id.updateAllButton) as CyberixButtonPlain?
                                        if (updateAllButton != null) {
                                            missingId = R.id.updatesAvailable
                                            val updatesAvailable = ViewLookup.findChildViewById(view,
                                                R.id.updatesAvailable) as TextView?
                                            if (updatesAvailable != null) {
                                                // The root must be a LinearLayout; any other root
                                                // type throws a ClassCastException here.
                                                val root = view as LinearLayout
                                                binding = PaymentActivityBinding(root, deviceList, devicesRecycler,
                                                    lowChargeRecycler, lowChargeSection, noUpdates, swipeRefreshLayout,
                                                    toolbar, updateAllButton, updatesAvailable)
                                                return root
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The provider is scoped to this activity's viewModelStore, and the factory receives the
        // instance returned by HomeDevicesViewModel.getInstance().
        val factory = ViewModelFactory(HomeDevicesViewModel.getInstance())
        val provider = ViewModelProvider(viewModelStore, factory, defaultViewModelCreationExtras)
        devicesViewModel = provider[HomeDevicesViewModel::class.java]

        // barColor is a colour resource ID, not a colour value, and the same ID is passed for both
        // system bars below.
        val barColor: Int? = R.color.bg
        // Reading binding throws if getActivityView has not assigned it before
        // this point.
        val b = binding!!
        val devicesRecycler = b.mediaGroup as RecyclerView
        devicesRecycler.layoutManager = LinearLayoutManager(this)
        devicesRecycler.adapter = devicesAdapter
        (devicesRecycler.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        val lowChargeRecycler = b.footerLayout as RecyclerView
        lowChargeRecycler.layoutManager = LinearLayoutManager(this)
        lowChargeRecycler.adapter = lowChargeAdapter
        SharedHelpers.setSystemBarColors(window, barColor, barColor, true)
        val swipeRefresh = b.imageView as SwipeRefreshLayout
        swipeRefresh.isEnabled = true
        // The refresh spinner is cleared right after the reload is requested, not when the new
        // state arrives. The pull-to-refresh reload passes true, unlike the initial load in
        // onCreate.
        swipeRefresh.setOnRefreshListener { devicesViewModel.loadDevices(true); swipeRefresh.isRefreshing = false }
        (b.badgeGroup as CyberixButtonPlain).setOnClickListener { showGuardDialog() }

        val header = b.titleText as ToolbarBinding
        (header.backButton as CyberixIconButton).setOnClickListener { finish() }
        (header.divider as View).setBackgroundColor(getColor(R.color.border_secondary))
        (header.title as TextView).text = getString(R.string.update_processes)

        devicesViewModel.state.observe(this) { deviceUpdateState ->
            // Стейт обновления устройств
            updateState = when (deviceUpdateState) {
                is DeviceUpdateState.Success -> {
                    // devicesList is assigned only on Success. Other states leave the previous
                    // list in place for sendUpdateRequest.
                    devicesList = deviceUpdateState.response
                    // A device is kept only if it has a battery charged below 80. Any
                    // non-Success state empties this list, which hides the low-charge section.
                    deviceUpdateState.response.filter { device ->
                        device.hasBattery() && device.batteryLevel < 80
                    }
                }

                else -> { emptyList() }
            }

            // Список всех устройств
            (deviceUpdateState as? DeviceUpdateState.Success)?.response?.let { devices ->
                devicesAdapter.updateDevices(devices, emptyMap())
            }

            // Список устройств с низким зарядом
            lowChargeAdapter.items = updateState; lowChargeAdapter.notifyDataSetChanged()

            // Заглушка, которая отображается если в списке устройств нет ни одного устройства
            val noUpdateLayout = b.header as View
            // The placeholder shows only for a Success with an empty device list; every other
            // state hides it, even though devicesAdapter keeps its previous devices.
            noUpdateLayout.visibility = if ((deviceUpdateState as? DeviceUpdateState.Success)?.response?.isEmpty() == true) {
                View.VISIBLE
            } else {
                View.GONE
            }

            // Блок устройств с низким зарядом скрывается, если таких устройств нет
            (b.payButton as View).visibility = if (updateState.isEmpty()) View.GONE else View.VISIBLE

            // Кнопка для обновления всех устройств
            updateButtonVisibility()
        }

        // The first load starts after the observer is attached, so its result reaches the observer
        // above.
        devicesViewModel.loadDevices(false)
    }

    /**
     * The dialog is dismissed while the activity is still valid.
     */
    override fun onDestroy() {
        guardDialog?.dismiss()
        super.onDestroy()
    }

    /**
     * EventBus delivers this on the main thread, so the adapter and view changes below need no
     * thread switch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceUpgradeProgressMessage(msg: DeviceUpgradeProgressMessage) {

        // Обновляение состояния прогреса
        Timber.d("onDeviceUpgradeProgressMessage deviceId %s progress %s", msg.deviceId, msg.progress)
        // The progress value is handed to the view model through setDeviceTemperature, keyed by
        // the message's deviceId.
        devicesViewModel.setDeviceTemperature(msg.deviceId, msg.progress)

        // Вызов адаптера для смены вьюхи
        val adapter = devicesAdapter
        val deviceId = msg.deviceId
        // The adapter's own devices and statuses are re-submitted unchanged, and then only the
        // matching row is refreshed.
        adapter.updateDevices(adapter.devices, adapter.statusMap)
        // The message ID is matched against either streamId or id, so both identifiers work. When
        // no device matches, the index is -1 and no row is notified.
        val index = adapter.devices.indexOfFirst { device -> device.streamId == deviceId || device.id == deviceId }
        if (index != -1) {
            adapter.notifyItemChanged(index)
        }

        // Вызов кнопки для обновления всех устройств
        updateButtonVisibility()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceUpgradeStatusMessage(msg: DeviceUpgradeStatusMessage) {

        // Обновляенее состояния прогреса
        Timber.d("onDeviceUpgradeStatusMessage deviceId %s status %s", msg.deviceId, msg.status)
        // The map plus operator builds a new map in which this entry replaces any earlier status
        // for the same device. For example, {a→X} plus (a to Y) gives {a→Y}.
        devicesAdapter.updateDevices(devicesAdapter.devices, devicesAdapter.statusMap + (msg.deviceId to msg.status))

        // Вызов кнопки для обновления всех устройств
        updateButtonVisibility()
    }

    /**
     * Метод для открытия диалога перед обновлением всех устройств
     */
    fun showGuardDialog() {
        val title      = getString(R.string.guard_dialog_title)
        val hintText   = getString(R.string.guard_hint)
        val cancelTxt  = getString(R.string.cancel)
        val neutralTxt = getString(R.string.disarm)

        // The dialog is kept in guardDialog so that onDestroy can dismiss it; calling this again
        // replaces the stored reference. Its right button triggers sendUpdateRequest.
        guardDialog = TwoButtonDialog(this, title, hintText, cancelTxt, neutralTxt).apply {
            rightClickAction = { sendUpdateRequest() }
        }.also { it.show() }
    }

    /**
     * Метод, который отправляет запрос на обновление всех устройств
     */
    fun sendUpdateRequest() {
        // Every device from the last Success state is sent, not only the low-battery ones.
        // devicesList is lateinit, so calling this before any Success state throws
        // UninitializedPropertyAccessException.
        val streamIds = devicesList.map { device -> device.streamId }
        Timber.d("Attempting to update device: %s", streamIds)

        // Запрос к endpoint на обновление
        ApiServiceClient(0).postUpdateMultipleDevice2(ArrayList(streamIds))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(RemoveDeviceObserver(2))
    }

    /**
     * Метод для отображения кнопки, чтобы обновить все устройства
     */
    fun updateButtonVisibility() {
        (binding!!.badgeGroup as View).visibility =
            if (devicesViewModel.hasUpdatableDevice()) View.INVISIBLE else View.VISIBLE
    }
}
