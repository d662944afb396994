/*
 * Edits a house section's climate settings: the section items supplied by DashboardViewModel and
 * the emergency-push mute list inside the AdditionalSettings loaded by SettingsViewModel. onCreate
 * binds the views and starts the settings load. onResume subscribes to suitableData and reloads
 * it, and onPause drops that subscription, so sectionItems only follows the dashboard while the
 * screen is resumed. Both handlers cache the latest non-null payload, and onApply builds both
 * request bodies from those caches and hands the chained calls to ClimateSettingsApplyObserver.
 * Swipe-to-refresh and the error state's button repeat both loads.
 */
package org.cyberix.android.app.smart_home.ui.activity.climate.settings

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import common.StateLiveData
import app.home2.DashboardViewModel
import listitem.isTrailingSwitchChecked
import listitem.setTrailingSwitchChecked
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.model.StateData
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixEmptyState
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.iotapi.entity.house.AdditionalSettings
import org.cyberix.android.iotapi.entity.house.AdditionalSettingsBody
import app.resource.Resource
import org.cyberix.android.core.model.toStateData
import org.cyberix.android.iotapi.net.ApiServiceClient
import org.cyberix.android.iotapi.net.CloudApiClient
import org.cyberix.android.iotapi.net.IDashboards
import app.common.screen.ScreenActions
import app.common.screen.ScreenConfig
import sections.SectionsAdapter
import sections.toSectionItemBodies
import sections.SectionItemUtils.mapSections
import app.status.ClimateDeviceItem
import app.status.InnerItemMapper
import org.cyberix.android.iotapi.entity.dashboards.SectionItem
import app.devicesource.SettingsViewModel
import app.ui.widgets.ButtonStyle

class ClimateSettingsActivity : SmartHomeBaseActivity(), ScreenActions {

    override fun provideLayoutRes() = R.layout.activity_climate_settings
    
    override fun getActivityColor(): Int {
        return R.color.bg
    }

    /**
     * No reload happens when the server comes back; the screen keeps whatever it has cached.
     */
    override fun onServerRestored() {
        timber.log.Timber.i("onServerAvailable")
    }

    override fun getScreenConfig(): ScreenConfig {
        return ScreenConfig(
            R.color.bg,
            R.color.bg,
        )
    }

    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    lateinit var recyclerView: RecyclerView
    lateinit var adapter: SectionsAdapter
    lateinit var loadProgressBar: View
    lateinit var notificationSettings: View
    lateinit var devicesErrorView: CyberixEmptyState
    lateinit var errorState: CyberixEmptyState
    lateinit var applyButton: CyberixButton
    lateinit var notificationSwitch: CyberixListItem

    lateinit var dashboardViewModel: DashboardViewModel
    lateinit var settingsViewModel: SettingsViewModel

    /**
     * Null until the first successful settings load, and onApply aborts while it is null. Its mute
     * collection is changed in place by onApply, so repeated applies build on the same collection.
     */
    var additionalSettings: AdditionalSettings? = null
    /**
     * Both ids are read from the launching intent in onCreate and stay null if the caller left
     * them out; they go unchanged to the loads and to the item patch.
     */
    var houseId: String? = null
    var sectionId: String? = null

    /**
     * Starts empty, so an apply before the first suitableData delivery converts an empty list.
     */
    var sectionItems: List<Any?> = emptyList()
    var applying: Boolean = false

    /**
     * The button enters its loading state before the early-return check, so that branch has to
     * stop it again; on the normal path this method leaves it loading.
     */
    fun onApply(view: View) {
        val logger = timber.log.Timber.Forest
        logger.d("apply climate settings")

        applyButton.startLoading()

        val additionalSettings = additionalSettings ?: run {
            logger.w("additionalSettings uninitialized, waiting for handleSettingsData")
            applyButton.stopLoading()
            return
        }

        val mutedEmergencyPushCategories = additionalSettings.mutedEmergencyPushCategories
        // A checked switch means emergency pushes are wanted, so the three alarm categories are
        // taken out of the mute collection; an unchecked one adds them. Example: with
        // [SMOKE_ALARM] muted, switch on gives an empty collection, and switch off adds all three.
        if (notificationSwitch.isTrailingSwitchChecked()) {
            mutedEmergencyPushCategories.removeAll(
                listOf("LEAKAGE_ALARM", "SMOKE_ALARM", "FIRE_ALARM")
            )
        } else {
            mutedEmergencyPushCategories.addAll(
                listOf("LEAKAGE_ALARM", "SMOKE_ALARM", "FIRE_ALARM")
            )
        }
        additionalSettings.mutedEmergencyPushCategories = mutedEmergencyPushCategories

        // The bodies are built once and the same list goes both to the request and to
        // ClimateSettingsApplyObserver.
        val sectionItemBodies = this.sectionItems.toSectionItemBodies()
        val body = AdditionalSettingsBody(additionalSettings)

        // Fails fast when the dashboard view model has not been created yet
        dashboardViewModel

        val patchItems = (ApiServiceClient(6).service as IDashboards)
            .patchSectionItems(houseId, sectionId, sectionItemBodies)
        val backgroundScheduler = io.reactivex.schedulers.Schedulers.newThread()
        val patchItemsInBackground = patchItems.subscribeOn(backgroundScheduler)
        val mainScheduler = io.reactivex.android.schedulers.AndroidSchedulers.mainThread()

        val settingsViewModel = this.settingsViewModel
        // The client is created on the first apply and then kept on the view model, so later
        // applies reuse it.
        if (settingsViewModel.api == null) {
            settingsViewModel.api = CloudApiClient(4)
        }
        // The non-null assertion relies on the assignment just above.
        val patchSettings = settingsViewModel.api!!.patchNotificationSettings2(body)!!.subscribeOn(backgroundScheduler)
        val patchSettingsOnMain = patchSettings.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        val observer = ClimateSettingsApplyObserver(this, sectionItemBodies)

        // Section items are patched first, then the additional settings
        patchItemsInBackground.observeOn(mainScheduler).andThen(patchSettingsOnMain).subscribe(observer)
    }

    fun onBackToHome(view: View) {
        finish()
    }

    /**
     * Views are bound before any listener is attached, and settingsViewModel is assigned before
     * loadSettings runs. dashboardViewModel is assigned last, which still comes before onResume
     * and before any listener can fire.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        houseId = intent.getStringExtra("houseId")
        sectionId = intent.getStringExtra("sectionId")

        recyclerView = findViewById(R.id.recyclerView)
        loadProgressBar = findViewById(R.id.loadProgressBar)
        notificationSettings = findViewById(R.id.notificationSettings)
        devicesErrorView = findViewById(R.id.devicesErrorView)
        applyButton = findViewById(R.id.applyButton)
        notificationSwitch = findViewById(R.id.notificationSwitch)

        adapter = SectionsAdapter(0)
        recyclerView.adapter = adapter
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recyclerView.layoutManager = LinearLayoutManager(this)

        // Tapping anywhere on the row flips the switch. Nothing is sent until Apply, which reads
        // the switch state at that moment.
        notificationSwitch.setOnItemClickListener {
            notificationSwitch.setTrailingSwitchChecked(!notificationSwitch.isTrailingSwitchChecked())
        }

        devicesErrorView.setLeftButtonLeftIconRes(R.drawable.ic_symbol_plus)
        devicesErrorView.setOnLeftButtonClick {
        }

        errorState = findViewById(R.id.errorState)
        errorState.setLeftButtonStyle(ButtonStyle.BRAND_GHOST)
        // Retry repeats both loads; the view models are only read when the button is tapped, after
        // onCreate has assigned them.
        errorState.setOnLeftButtonClick {
            settingsViewModel.loadSettings()
            dashboardViewModel.loadSuitableCount(houseId, sectionId, null)
        }

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setProgressViewOffset(false, 0, swipeRefreshLayout.progressCircleDiameter)
        swipeRefreshLayout.setOnRefreshListener {
            settingsViewModel.loadSettings()
            dashboardViewModel.loadSuitableCount(houseId, sectionId, null)
            swipeRefreshLayout.isRefreshing = false
        }

        val viewModel = ViewModelProvider(this)[SettingsViewModel::class]
        settingsViewModel = viewModel
        // settingsData is only created when missing, so one kept by a retained view model keeps
        // its last value, and the new observer receives that value at once.
        if (viewModel.settingsData == null) {
            viewModel.settingsData = StateLiveData()
        }
        viewModel.settingsData!!.observe(this, ::handleSettingsData)

        settingsViewModel.loadSettings()

        dashboardViewModel = ViewModelProvider(this)[DashboardViewModel::class]
    }

    override fun onPause() {
        super.onPause()
        // Delivery stops while paused; onResume registers again, so sectionItems does not change
        // while another screen is on top.
        dashboardViewModel.suitableData.removeObservers(this)
    }

    override fun onResume() {
        super.onResume()
        dashboardViewModel.suitableData.observe(this) { handleSectionItems((it as Resource<*>?).toStateData()) }
        // The items are reloaded on every resume, so changes made on other screens are picked up.
        dashboardViewModel.loadSuitableCount(houseId, sectionId, null)
    }

    private fun handleSettingsData(stateData: StateData<AdditionalSettings>) {
        // Only non-null data replaces the cache, so loading and error states keep the previously
        // loaded settings.
        stateData.data?.let { additionalSettings = it }
        // The notification switch is on unless the three alarm pushes are all muted.
        stateData.data?.let { notificationSwitch.setTrailingSwitchChecked(!it.mutedEmergencyPushCategories.containsAll(listOf("LEAKAGE_ALARM", "SMOKE_ALARM", "FIRE_ALARM"))) }
    }

    private fun handleSectionItems(stateData: StateData<List<Any?>>) {
        // Like the settings, an update without data leaves the last list in place.
        stateData.data?.let { sectionItems = it }
        // Each room's readings become rows under its header, a row's switch its inclusion.
        @Suppress("UNCHECKED_CAST")
        stateData.data?.let { adapter.setItems((it as List<SectionItem>).mapSections(InnerItemMapper(1, this, ClimateSettingsActivity::class.java, "climateDeviceOf", "", 0) as (SectionItem.InnerItem) -> ClimateDeviceItem)) }
    }

    companion object {
    }
}
