/*
 * Shows a swipe-to-refresh list of cameras for one house section, lets the user tick which ones to
 * include, and sends the choice to the dashboards API. createContentView builds the binding.
 * onCreate wires the views and obtains the DashboardViewModel. onResume subscribes to suitableData
 * and requests a load, and applySettings turns the adapter's sections into a patch request.
 * houseId and sectionId are read once from the launch intent and used by both the load and the
 * save paths.
 */
package org.cyberix.android.app.smart_home.ui.activity.main.fragments.cameras

import app.lighting.settings.SectionItemsApplyObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.binding.ServerStatusBinding
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import androidx.viewbinding.ViewBindings
import app.camera4.CameraSettingsAdapter
import app.camera4.SettingsSaveCallback
import org.cyberix.android.app.smart_home_services.databinding.CamerasSettingsBinding
import timber.log.Timber
import androidx.recyclerview.widget.SimpleItemAnimator
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixBanner
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.designapi.CyberixSpinner
import org.cyberix.android.iotapi.entity.dashboards.SectionItem
import org.cyberix.android.iotapi.entity.dashboards.SectionItemBody
import org.cyberix.android.iotapi.net.ApiServiceClient
import org.cyberix.android.iotapi.net.IDashboards
import androidx.lifecycle.ViewModelProvider
import app.common.screen.ScreenActions
import app.common.screen.ScreenConfig
import app.home2.DashboardViewModel

open class CamerasSettingsActivity : SmartHomeBaseActivity(), ScreenActions {

    lateinit var refreshLayout: SwipeRefreshLayout
    lateinit var applyButton: CyberixButton
    lateinit var binding: CamerasSettingsBinding
    lateinit var adapter: CameraSettingsAdapter
    lateinit var progressBar: CyberixSpinner
    lateinit var viewModel: DashboardViewModel
    lateinit var recyclerView: RecyclerView
    /**
     * Both come from intent extras in onCreate and stay null if the extra is missing. They are
     * passed unchanged to loadSuitableCount and patchSectionItems.
     */
    @JvmField
    var houseId: String? = null
    @JvmField
    var sectionId: String? = null

    companion object {
        const val DEFAULT_INDEX = 0
    }

    final override fun getActivityColor(): Int {
        return R.color.bg
    }

    final override fun provideBindingView(): View {
        val view = layoutInflater.inflate(R.layout.activity_cameras_settings, null, false)
        // id always holds the view about to be checked, so when a check fails the exception below
        // names that first missing view. The order of the checks decides which name is reported.
        var id = R.id.applyButton
        val button = ViewBindings.findChildViewById<View>(view, R.id.applyButton) as CyberixButton?
        if (button != null) {
            id = R.id.cameraSettingsHint
            if (ViewBindings.findChildViewById<View>(view, R.id.cameraSettingsHint) as CyberixBanner? != null) {
                id = R.id.camerasRecyclerView
                val recycler = ViewBindings.findChildViewById<View>(view, R.id.camerasRecyclerView) as RecyclerView?
                if (recycler != null) {
                    id = R.id.loadProgressBar
                    val spinner = ViewBindings.findChildViewById<View>(view, R.id.loadProgressBar) as CyberixSpinner?
                    if (spinner != null) {
                        id = R.id.serverAvailability
                        val serverView = ViewBindings.findChildViewById<View>(view, R.id.serverAvailability) as View?
                        if (serverView != null) {
                            ServerStatusBinding.bind(serverView)
                            id = R.id.swipeRefreshLayout
                            val refresh = ViewBindings.findChildViewById<View>(view, R.id.swipeRefreshLayout) as SwipeRefreshLayout?
                            if (refresh != null) {
                                id = R.id.toolbar
                                val toolbarView = ViewBindings.findChildViewById<View>(view, R.id.toolbar) as View?
                                if (toolbarView != null) {
                                    val toolbar = ToolbarBinding.bind(toolbarView)
                                    // The layout's root must be a LinearLayout; any other root
                                    // type makes this cast throw.
                                    val root = view as LinearLayout
                                    binding = CamerasSettingsBinding(root, button, recycler, spinner, refresh, toolbar)
                                    return root
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    final override fun onServerRestored() {
        Timber.i("onServerAvailable")
    }

    final override fun getScreenConfig(): ScreenConfig {
        return ScreenConfig(R.color.bg, R.color.bg, true, true)
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        // binding is lateinit and is assigned only in provideBindingView, so that method must have
        // run before these reads or they throw UninitializedPropertyAccessException.
        super.onCreate(savedInstanceState)
        ((binding.toolbar as ToolbarBinding).title as TextView).setText(R.string.cameras_to_display)
        ((binding.toolbar as ToolbarBinding).backButton as CyberixIconButton).setOnClickListener {
            super.onBackPressed()
        }
        recyclerView = binding.recyclerView as RecyclerView
        applyButton = binding.applyButton as CyberixButton
        adapter = CameraSettingsAdapter()
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.setHasFixedSize(true)
        progressBar = binding.progressBar as CyberixSpinner
        progressBar.visibility = View.VISIBLE
        refreshLayout = binding.refreshLayout as SwipeRefreshLayout
        // The apply button starts disabled and the spinner visible, both set before onResume
        // requests any data.
        applyButton.isEnabled = false
        // The adapter callback and the refresh listener are two separate SettingsSaveCallback
        // instances, each holding this activity.
        adapter.callback = SettingsSaveCallback(this)
        houseId = intent.getStringExtra("houseId")
        sectionId = intent.getStringExtra("sectionId")
        refreshLayout.setOnRefreshListener(SettingsSaveCallback(this))
        applyButton.setOnClickListener {

            applySettings(it)
        }

        val provider = ViewModelProvider(viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras)
        val modelClass = DashboardViewModel::class
        val qualifiedName = modelClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        // The key uses the same format as ViewModelProvider's default lookup, so this call returns
        // the same DashboardViewModel instance a plain get for this class would. A local or
        // anonymous class has no qualified name and is rejected above.
        viewModel = provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:$qualifiedName", modelClass.java)

    }

    open fun applySettings(it: View) {
        Timber.d("apply climate settings")
        // The tapped view is disabled at once so it cannot start a second request; the same view
        // is handed to SectionItemsApplyObserver below (codes 21/20 the cameras tab reads).
        it.isEnabled = false
        //handle save
        val adapter = adapter
        val items = ArrayList<SectionItemBody>()
        // Every section yields one body, even with nothing ticked. For example, section s1 with
        // items a (included) and b (excluded) becomes SectionItemBody(s1, [a]). A null section
        // list sends an empty list.
        for (section in (adapter.sections ?: emptyList<SectionItem>()) as List<SectionItem>) {
            val selectedIds = ArrayList<String>()
            for (item in section.innerItems) {
                if (item.isIncluded) {
                    selectedIds.add(item.id)
                }
            }
            items.add(SectionItemBody(section.id, selectedIds))
        }

        val observer = SectionItemsApplyObserver(this, it, items, 21, 20) { it.isEnabled = true }
        val completable = (ApiServiceClient(6).service as IDashboards).patchSectionItems(
            houseId,
            sectionId,
            items
        )
            .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
        val mainThread = AndroidSchedulers.mainThread()
        // Delivers the result on the main thread
        completable.observeOn(mainThread).subscribe(observer)
    }

    final override fun onPause() {
        super.onPause()
        viewModel.suitableData.removeObservers(this)
    }

    final override fun onResume() {
        super.onResume()
        // Runs on every resume, so the StateObserver is attached again and the suitable count is
        // requested again with the stored houseId and sectionId each time the screen comes back.
        viewModel.suitableData.observe(this, CamerasSettingsSectionsObserver(this))
        viewModel.loadSuitableCount(houseId, sectionId, null)
    }
}
