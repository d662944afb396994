/*
 * Shows the local center settings as a list of rows, sends each tapped row to its own screen, and
 * keeps the push switch and the IR controllers row in step with repository data. createContentView
 * builds the screen holder, and onCreate then fills it with titles, icons and visible rows. Each
 * onStart attaches LiveData observers and asks the repository for user info, notification settings
 * and houses. The companion handlers apply those results to the activity, and onStop detaches the
 * observers again. awaitingHouseSelection links a houses tap made before any house is known to the
 * next house data, and settingsCoordinator owns the reboot dialog that onDestroy closes.
 */
package org.cyberix.android.app.smart_home.ui.activity.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.gateway.LocalCenterRows
import app.gateway.Section2
import app.gateway.SectionListener
import app.more.binding.MoreScreenBinding
import app.ui.events.DispatchConsumer
import app.common.RebootDialogHelper
import timber.log.Timber
import app.more.binding.MoreScreenController as ScreenViewHolder
import app.camera3.ActionDispatcher
import app.ui.widgets.ListItemHeader as ListHeader
import app.ui.widgets.TwoButtonDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import app.di.holders.ProviderHolder
import app.more.binding.selectMenuItem
import app.home2.HomeLocalObserver
import app.home2.LocalCenterSettingsObserver
import app.home2.TimezoneLoadHandler
import app.helpers.AppHelper
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home.ui.activity.home.houseInfo.HouseInfoActivity
import org.cyberix.android.app.smart_home.ui.activity.settings.AboutPlatformActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.house.HouseInfo
import org.cyberix.android.iotapi.entity.house.NotificationSettingsResponseNew
import org.cyberix.android.iotapi.net.ApiServiceClient
import org.cyberix.android.iotapi.net.RetryBackoffPolicy
import app.eventutil.DeviceEventHelper
import app.connection2.EmptyHouseSelection
import app.connection2.HouseGroup
import app.connection2.HouseSelected
import app.connection2.NoHouseSelection
import app.resource.Resource
import app.resource.ResourceStatus
import app.common.screen.ScreenActions
import app.common.screen.ScreenConfig

open class LocalCenterSettingsActivity : SmartHomeBaseActivity(), ScreenActions, SectionListener {

    /**
     * Set only in createContentView. onCreate and the companion handlers read it, so reading it
     * before the view is created throws for an uninitialized lateinit.
     */
    lateinit var screen: ScreenViewHolder
    /**
     * Created at the end of onCreate. The reboot row dereferences it with !!, and onDestroy uses
     * it to close any dialog it still holds.
     */
    var settingsCoordinator: RebootDialogHelper? = null
    /**
     * True after a houses tap found no house id. handleHouseInfoData opens the first house on the
     * next successful load and resets this flag on every success.
     */
    var awaitingHouseSelection = false
    var notificationSettings: NotificationSettingsResponseNew? = null

    override fun getActivityColor(): Int = R.color.bg_surface

    /**
     * Inflates the list layout with no parent and wraps it in a ScreenViewHolder with the back
     * button shown. The returned root becomes the activity content.
     */
    override fun provideBindingView(): View {
        val layoutInflater = layoutInflater
        val binding = MoreScreenBinding.inflate(layoutInflater, null)
        val viewHolder = ScreenViewHolder(binding, this)
        viewHolder.setup()
        viewHolder.setShowBack(true)
        screen = viewHolder
        return binding.root
    }

    override fun onServerRestored() {
        Timber.i("onServerAvailable")
    }

    override fun getScreenConfig() = ScreenConfig(R.color.bg_surface, R.color.bg_surface, true, true)

    /**
     * requestCode is not checked, because every child started from here uses request code 0. A
     * child that returns result code 400 closes this screen as well, and any other result leaves
     * it open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Timber.d("onActivityResult $requestCode $resultCode")
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            400 -> finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.navigationBarColor = resources.getColor(R.color.bg_surface)
        // Observers are attached here and again in onStart. onStop removes every observer for this
        // owner, so the onStart copies are what keep updates flowing after the screen comes back
        // from the background.
        getRepository().startupResult.observe(this, LocalCenterSettingsObserver(this, 0))
        getRepository().localCenterResult.observe(this, LocalCenterSettingsObserver(this, 1))

        val viewHolder = screen
        val shownRows = LocalCenterRows.visibleRows
        val backAction = ActionDispatcher(21, this)
        val binding = viewHolder.binding as MoreScreenBinding
        viewHolder.setToolbar(getString(R.string.local_center_settings), backAction)
        // Every Section2 entry gets an explicit visibility, so a row is shown only when
        // LocalCenterRows.visibleRows contains it and all other rows are hidden.
        for (row in Section2.entries) {
            viewHolder.setRowVisible(row, LocalCenterRows.visibleRows.contains(row) && shownRows.contains(row))
        }
        for ((row, titleRes) in LocalCenterRows.headerTitles) {
            val title = getString(titleRes)
            DeviceEventHelper.selectMenuItem(binding, row).setHeader(ListHeader(title))
        }
        for ((row, iconRes) in LocalCenterRows.rowIcons) {
            AppHelper.setLeadingIconRes(DeviceEventHelper.selectMenuItem(binding, row), iconRes)
        }
        viewHolder.setCounter(0, "")
        viewHolder.setLoading(false, false)
        binding.settingsTitle.visibility = View.GONE
        viewHolder.updateRows()
        // The IR controllers row starts hidden and appears only once handleHouseInfoData finds a
        // house with an IRC controller. updateRows runs again to apply the change.
        screen.setRowVisible(Section2.IR_CONTROLLERS, false)
        screen.updateRows()

        settingsCoordinator = RebootDialogHelper(getRepository())
    }

    /**
     * Profile, IR controllers, remote access and house info are started for a result, so a 400
     * result from any of them also finishes this screen through onActivityResult.
     */
    override fun onSectionSelected(section: Section2) {
        when (section) {
            Section2.PROFILE -> {
                val profile = Intent(this, ProfileActivity::class.java)
                profile.addFlags(67108864)
                profile.putExtra("is_using_sl_api", true)
                startActivityForResult(profile, 0, null)
            }
            Section2.CONTROLLERS -> {
                val services = Intent(this, LocalServerServicesActivity::class.java)
                services.addFlags(67108864)
                services.putExtra("is_using_sl_api", true)
                // With no houses loaded, the services screen receives a HouseInfo built from two
                // empty strings and an empty list.
                val houses = getRepository().houseAccesses as List<HouseInfo>? ?: ArrayList()
                val firstHouse = if (houses.isNotEmpty()) houses[0] else HouseInfo("", "", emptyList())
                services.putExtra("houseInfo", firstHouse)
                startActivity(services)
            }
            Section2.IR_CONTROLLERS -> {
                val controllers = Intent(this, ControllersActivity::class.java)
                controllers.addFlags(67108864)
                controllers.putExtra("is_using_sl_api", true)
                startActivityForResult(controllers, 0, null)
            }
            Section2.HOUSES -> {
                val houses = getRepository().houseAccesses as List<HouseInfo>? ?: ArrayList()
                // Only the first house is used, and an empty list or an empty first id both give
                // EmptyHouseSelection. For example, with no houses the flag is set and houses are
                // reloaded; if that load succeeds with house h1, handleHouseInfoData opens h1.
                val firstHouseId = toHouseInfoItems(houses).firstOrNull()?.houseId.orEmpty()
                val selection = if (firstHouseId.isEmpty()) EmptyHouseSelection else HouseSelected(firstHouseId)
                when (selection) {
                    is HouseSelected -> openHouseInfo(selection.houseId)
                    else -> {
                        // No house known yet: open it once the houses are loaded
                        awaitingHouseSelection = true
                        getRepository().loadHouses()
                    }
                }
            }
            Section2.STORAGE_DEVICES -> {
                val devices = Intent(this, StorageDevicesActivity::class.java)
                startActivity(devices)
            }
            Section2.ABOUT_PLATFORM -> {
                val about = Intent(this, AboutPlatformActivity::class.java)
                about.putExtra("is_using_sl_api", true)
                startActivity(about)
            }
            Section2.REMOTE_ACCESS -> {
                val access = Intent(this, LocalServerRemoteSettingsActivity::class.java)
                access.addFlags(67108864)
                startActivityForResult(access, 0, null)
            }
            // Needs onCreate to have run, because settingsCoordinator is dereferenced with !!.
            Section2.REBOOT_LOCAL_CENTER -> settingsCoordinator!!.showRebootDialog(this,
                DispatchConsumer(2, this))
            else -> {
                Timber.d("row without destination on local center settings: %s", section)
            }
        }
    }

    /**
     * A dialog that is still showing is dismissed and the coordinator's reference is dropped
     * before super.onDestroy. This keeps the dialog from staying attached to the destroyed
     * activity.
     */
    override fun onDestroy() {
        settingsCoordinator?.let { coordinator ->
            val dialog = coordinator.second as TwoButtonDialog?
            if (dialog != null && dialog.isShowing()) {
                (coordinator.second as TwoButtonDialog).dismiss()
            }
            coordinator.second = null
        }
        super.onDestroy()
    }

    override fun onStart() {
        getRepository().startupResult.observe(this, LocalCenterSettingsObserver(this, 0))
        getRepository().localCenterResult.observe(this, LocalCenterSettingsObserver(this, 1))

        val viewModel = getRepository()
        val userInfoState = viewModel.userInfoResult
        Timber.d("loadUserInfo")
        // A still-live earlier user-info subscription is disposed and the state is cleared before
        // a new HomeLocalObserver is stored. This stops results from a previous start from landing
        // in userInfoState.
        val disposable = viewModel.loadObserver
        if (disposable != null && !disposable.isDisposed) {
            Timber.d("dispose disposableUserInfo")
            disposable.dispose()
        }
        userInfoState.reset()
        Timber.d("create new observer")
        viewModel.loadObserver = HomeLocalObserver(viewModel, 0)
        userInfoState.setLoading()
        Timber.i("getUserInfo")
        // The chain ends in the observer stored in disposableUserInfo just above, which is why
        // that field is assigned before the request is built.
        val request = ApiServiceClient(2).getUserInfo2()
            .subscribeOn(ProviderHolder.providerThree)
            .flatMap(TimezoneLoadHandler(viewModel, 0), Int.MAX_VALUE)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError(TimezoneLoadHandler(viewModel, 1))
        val retryPolicy = RetryBackoffPolicy()
        request.retryWhen(retryPolicy).subscribe(viewModel.loadObserver)

        // Both results arrive through the repository LiveData observed at the top of this method.
        getRepository().loadActiveUsb()
        getRepository().loadHouses()
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
        getRepository().startupResult.removeObservers(this)
        getRepository().localCenterResult.removeObservers(this)
    }

    /**
     * Passes settings_context_house_id from this activity's own intent straight through, so the
     * extra is null when this screen was opened without it.
     */
    fun openHouseInfo(houseId: String) {
        val intent = Intent(this, HouseInfoActivity::class.java)
        intent.addFlags(67108864)
        intent.putExtra("house_id", houseId)
        intent.putExtra("is_using_sl_api", true)
        intent.putExtra("settings_context_house_id", getIntent().getStringExtra("settings_context_house_id"))
        startActivityForResult(intent, 0, null)
    }

    companion object {

        const val DEFAULT_INDEX = 0

        @JvmStatic
        fun toHouseInfoItems(houses: List<HouseInfo>?): ArrayList<HouseGroup> {
            return (houses ?: ArrayList()).mapTo(ArrayList()) { house ->
                HouseGroup(house.houseId, house.controllers.mapTo(ArrayList()) { controller -> controller.typeController })
            }
        }

        @JvmStatic
        fun handleNotificationSettingsData(activity: LocalCenterSettingsActivity, response: Resource<*>) {
            Timber.d("handleNotificationSettingsData %s", response.status)

            when (response.status) {
                ResourceStatus.SUCCESS -> {
                    val data = response.data as NotificationSettingsResponseNew
                    activity.notificationSettings = data
                    val section = activity.screen
                    val isByPush = data.isByPush()
                    val pushCallback = LocalCenterPushSwitch(activity)
                    // Detach the listener so setting the initial state does not trigger it
                    section.pushListener = null
                    section.binding.switchNotifications.setSwitchChecked(isByPush)
                    section.pushListener = pushCallback
                }
                ResourceStatus.ERROR -> Timber.e(response.error, "handleNotificationSettingsData")
                else -> Unit
            }
        }

        @JvmStatic
        fun handleHouseInfoData(activity: LocalCenterSettingsActivity, response: Resource<*>) {
            Timber.d("handleHouseInfoData %s", response.status)

            when (response.status) {
                ResourceStatus.SUCCESS -> {
                    val houses = toHouseInfoItems(response.data as List<HouseInfo>?)
                    // The IR controllers row is shown only if some house has an IRC controller
                    val hasIrControllers = houses.any { house ->
                        house.controllerModels.any { controller -> controller.contains("IRC") }
                    }
                    // The check is a case-sensitive substring match on typeController, so IRC2
                    // counts and irc does not.
                    activity.screen.setRowVisible(Section2.IR_CONTROLLERS, hasIrControllers)

                    activity.screen.updateRows()
                    val firstHouseId = houses.firstOrNull()?.houseId.orEmpty()
                    // A house opens only when a houses tap is pending and the first group has an
                    // id. For example, with the flag set and groups [h1, h2], h1 opens; with the
                    // flag unset, routing is NoHouseSelection.
                    val routing = if (activity.awaitingHouseSelection && firstHouseId.isNotEmpty()) {
                        HouseSelected(firstHouseId)
                    } else {
                        NoHouseSelection
                    }
                    // Reset on every successful load, whether or not a house opened, so a later
                    // refresh from onStart does not navigate.
                    activity.awaitingHouseSelection = false
                    when (routing) {
                        is HouseSelected -> activity.openHouseInfo(routing.houseId)
                        else -> Unit
                    }
                }
                ResourceStatus.ERROR -> Timber.e(response.error, "handleHouseInfoData")
                else -> Unit
            }
        }
    }
}
