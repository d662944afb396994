/*
 * Shows the devices of one house section as a list the user can edit, reloads that list when the
 * screen resumes or is swiped, and sends the edited items back to the server when Apply is tapped.
 * The house and section ids come from the intent extras in onCreate and are passed to every load
 * and to the patch request. Observation of the dashboard view model's suitableData starts in
 * onResume and is removed in onPause, so handleSectionItems receives results only while the screen
 * is in the foreground, and each resume asks for a fresh load.
 */
package org.cyberix.android.app.smart_home.ui.activity.lighting.settings

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import app.home2.DashboardViewModel
import home.ViewModelFactory
import timber.log.Timber
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.CallbackObserver
import app.lighting.settings.SectionItemsApplyObserver
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixEmptyState
import org.cyberix.android.iotapi.net.ApiServiceClient
import org.cyberix.android.iotapi.net.IDashboards
import app.common.screen.ScreenActions
import app.common.screen.ScreenConfig
import sections.SectionsAdapter
import sections.toSectionItemBodies
import sections.SectionItemUtils.mapSections
import app.common.snackbar.AppUtils
import app.lighting.settings.InnerItemMapper
import app.resource.Resource
import app.resource.ResourceStatus
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet.CalledFrom
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet.MainBottomSheet
import org.cyberix.android.iotapi.entity.dashboards.SectionItem
import app.ui.widgets.ButtonStyle
import io.reactivex.schedulers.Schedulers

/**
 * Экран настройки осветительных приборов
 */
class LightingSettingsActivity : SmartHomeBaseActivity(), ScreenActions {
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: SectionsAdapter
    private lateinit var loadProgressBar: View
    private lateinit var devicesErrorView: CyberixEmptyState
    private lateinit var errorState: CyberixEmptyState
    private lateinit var applyButton: CyberixButton

    /**
     * Both ids stay null if the intent lacks the extra, and they are passed on unchanged to
     * loading and patching.
     */
    private var sectionId: String? = null
    private var houseId: String? = null

    private lateinit var dashboardViewModel: DashboardViewModel

    private lateinit var devicesViewModel: HomeDevicesViewModel

    /**
     * onApply converts whatever this list holds at the moment of the tap. Because it starts empty,
     * an apply before any data arrives sends the conversion of an empty list.
     */
    var sections: List<Any> = emptyList()

    override fun provideLayoutRes(): Int = R.layout.activity_lighting_settings

    override fun getActivityColor(): Int {
        return R.color.bg
    }

    override fun onServerRestored() {
        Timber.i("onServerAvailable")
    }

    override fun getScreenConfig(): ScreenConfig {
        return ScreenConfig(
            R.color.bg,
            R.color.bg
        )
    }

    fun onApply(view: View) {
        Timber.d("apply devices")
        applyButton.showLoading()
        val actionBodies = sections.toSectionItemBodies()
        // The helper is given the same bodies that are sent in the request, so both work from one
        // snapshot of the sections.
        val helper = SectionItemsApplyObserver(this, applyButton, actionBodies)
        // A new client is built on every tap. The cast throws ClassCastException if the service is
        // not an IDashboards.
        val completable = (ApiServiceClient(6).service as IDashboards)
            .patchSectionItems(
                houseId,
                sectionId,
                actionBodies
            )
            .subscribeOn(Schedulers.newThread())
        val scheduler = AndroidSchedulers.mainThread()
        completable.observeOn(scheduler).subscribe(helper)
    }

    fun onBackToHome(v: View?) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        houseId = intent.getStringExtra("houseId")
        sectionId = intent.getStringExtra("sectionId")

        recyclerView = findViewById(R.id.recyclerView)
        loadProgressBar = findViewById(R.id.loadProgressBar)
        devicesErrorView = findViewById(R.id.devicesErrorView)
        applyButton = findViewById(R.id.applyButton)

        adapter = SectionsAdapter()
        recyclerView.adapter = adapter
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        devicesErrorView.setLeftButtonLeftIconRes(R.drawable.ic_symbol_plus)
        devicesErrorView.setOnLeftButtonClick {
            // A null houseId falls back to an empty string here.
            navigateToAddingDevicesFromSettings(houseId ?: "")
        }

        errorState = findViewById(R.id.errorState)
        errorState.setLeftButtonStyle(ButtonStyle.BRAND_GHOST)
        errorState.setOnLeftButtonClick {
            // toString() on a null houseId gives the text "null", unlike the empty-string fallback
            // on the devices error view above.
            navigateToAddingDevicesFromSettings(houseId.toString())
        }

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setProgressViewOffset(false, 0, swipeRefreshLayout.progressCircleDiameter)
        swipeRefreshLayout.setOnRefreshListener {
            // The spinner is switched on explicitly, because the refresh also runs
            // provideViewModel() before reloading.
            swipeRefreshLayout.isRefreshing = true
            provideViewModel()
            dashboardViewModel.loadSuitableCount(houseId, sectionId, null)
        }

        // This runs after the refresh listener is set, but the listener reads dashboardViewModel
        // only on a swipe, which cannot happen before onCreate has finished.
        dashboardViewModel = ViewModelProvider(this)[DashboardViewModel::class.java]

        // The factory is built around the instance returned by getInstance, and the provider keeps
        // the result for this activity's lifetime.
        val devicesViewModelFactory = ViewModelFactory(HomeDevicesViewModel.getInstance())
        devicesViewModel = ViewModelProvider(this, devicesViewModelFactory)[HomeDevicesViewModel::class.java]
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the observe call in onResume, so repeated resumes do not stack observers.
        dashboardViewModel.suitableData.removeObservers(this)
    }

    override fun onResume() {
        super.onResume()
        dashboardViewModel.suitableData.observe(this, CallbackObserver<Any?>({ handleSectionItems(it) }))
        // Each resume reloads the current section, with null as the third argument.
        dashboardViewModel.loadSuitableCount(
            houseId, sectionId, null
        )
    }

    /** The wizard sheet for adding lighting devices, unless one is already shown. */
    private fun navigateToAddingDevicesFromSettings(houseId: String) {
        Timber.d("add devices for house %s", houseId)
        if (!AppUtils.hasFragmentOfType(supportFragmentManager, MainBottomSheet::class.java)) {
            MainBottomSheet(CalledFrom.LIGHTNING, MainBottomSheet.BottomSheetState.WIZARD)
                .show(supportFragmentManager, "")
        }
    }

    /** Takes the dashboard view model of this screen again (the swipe refresh reloads through it). */
    private fun provideViewModel() {
        dashboardViewModel = ViewModelProvider(this)[DashboardViewModel::class.java]
    }

    /**
     * Loaded sections become header and device rows, each row switching its item's inclusion; no
     * sections show the add-devices view, and a failed load the error state.
     */
    @Suppress("UNCHECKED_CAST")
    private fun handleSectionItems(value: Any?) {
        val result = value as Resource<*>? ?: return
        when (result.status) {
            ResourceStatus.SUCCESS -> {
                val sectionItems = (result.data as List<SectionItem>?).orEmpty()
                sections = sectionItems
                adapter.setItems(sectionItems.mapSections(InnerItemMapper(this)))
                loadProgressBar.visibility = View.GONE
                swipeRefreshLayout.isRefreshing = false
                errorState.visibility = View.GONE
                devicesErrorView.visibility = if (sectionItems.isEmpty()) View.VISIBLE else View.GONE
            }
            ResourceStatus.ERROR -> {
                Timber.e(result.error)
                loadProgressBar.visibility = View.GONE
                swipeRefreshLayout.isRefreshing = false
                errorState.visibility = View.VISIBLE
            }
            else -> {}
        }
    }
}
