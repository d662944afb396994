/*
 * Lets the user pick an IR device brand, either from one full vendor list or, when filtered by
 * device type, page by page with a search query. onViewCreated chooses the mode from the
 * activity's "device_type" extra or the hub and device type, wires the list, search bar and swipe
 * refresh, observes two view-model states, then calls loadVendors. The unfiltered path loads the
 * vendor list once into groupsState. The filtered path goes through getHubBrandsRequest, which
 * sets nextOffset, cancels earlier requests and pending delays, and lets fetchVendors query brands
 * into deviceClassesState. The binding exists only from onCreateView to onDestroyView, and pending
 * delayed fetches are removed there so none runs after the view is gone.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.setup

import io.reactivex.android.schedulers.AndroidSchedulers
import app.holders.IrVendorAdapter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.cyberix.android.app.smart_home_services.databinding.FragmentIrVendorPickBinding
import app.dispatch5.DelegatingConsumer
import io.reactivex.internal.observers.ConsumerSingleObserver
import app.model.DeviceType
import app.controllers.wizard.FocusChangeHandler
import app.factory.args.Preconditions
import logging.Logger3
import app.ui.stage.FunctionObserverAdapter
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.LambdaObserver
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixEmptyState
import org.cyberix.android.designapi.CyberixSearchBar
import org.cyberix.android.designapi.CyberixSpinner
import org.cyberix.android.iotapi.entity.device.Brand
import org.cyberix.android.iotapi.net.ApiServiceClient
import app.di.holders.ProviderHolder
import app.resource.Resource
import com.google.android.material.snackbar.Snackbar
import org.cyberix.android.app.smart_home.ui.activity.devices.errorMessageResId
import org.cyberix.android.core.model.StateData
import org.cyberix.android.core.model.toStateData
import org.cyberix.android.iotapi.entity.device.DeviceBrandsResponse
import vendors.VendorUpdater
import androidx.viewbinding.ViewBindings
import app.ir.wizard.IrVendorLambda as IRVendorActions
import app.ir.wizard.IRVendorSearchListener
import app.ir.wizard.IRWizardBaseFragment

class IRVendorFragment : IRWizardBaseFragment(), VendorUpdater {

    var binding: FragmentIrVendorPickBinding? = null

    /**
     * Offset of the brand page being requested; 0 means the list starts over from the first page.
     */
    var nextOffset: Int = 0

    /**
     * Chooses between the paged, query-filtered brand path and the single full vendor load; set
     * only in onViewCreated.
     */
    var isFiltered = false
    /**
     * Device type sent to getBrands2: "AC", "TV", or empty when the extra names any other type.
     */
    private var deviceTypeFilter = ""
    /**
     * Raw "device_type" extra from the activity, empty when absent or unreadable.
     */
    private var deviceType2: String? = null

    /**
     * Posts delayed fetches on the main thread; created on first use.
     */
    private val delayHandler by lazy { Handler(Looper.getMainLooper()) }

    companion object {
        const val defaultIndex = 0
    }

    /**
     * The adapter is built on the first getBrandAdapter call, and later calls return the same
     * instance.
     */
    private val brandAdapterLazy = lazy(IRVendorActions(this, 0))

    override fun getNextAction(): Int {
        return R.id.toTest
    }

    /** The picked brand is kept for the next steps (templates, naming), then the wizard moves on. */
    override fun onBrandPicked(brand: Brand) {
        selectedBrand = brand
        navigateToNextAction()
    }

    /**
     * If the intent cannot be read, the error is logged and the title falls back to the "adding"
     * form; AC and AC_SIMPLE share one plural, and unlisted types use the generic devices word.
     */
    override fun getScreenTitle(): String {
        var isFromSupportCenter = false
        try {
            isFromSupportCenter = requireActivity().intent.getBooleanExtra("from_support_center", false)
        } catch (e: Exception) {
            Logger3.log.error("Error getting activity intent")
        }

        return if (isFromSupportCenter) {
            getResourceString(R.string.device_brand)
        } else {
            getResourceString(R.string.adding_string) + " " +
                    when (deviceType) {
                        DeviceType.AC, DeviceType.AC_SIMPLE -> getResourceString(R.string.conditioners)
                        DeviceType.TV -> getResourceString(R.string.tvs)
                        DeviceType.TV_BOX -> getResourceString(R.string.tvboxs)
                        DeviceType.PROJECTOR -> getResourceString(R.string.projectors)
                        else -> getResourceString(R.string.devices)
                    }
        }
    }

    /**
     * With offset 0 the list is hidden, scrolled to the top and a full loading indicator shown;
     * with a later offset the list stays visible, its bottom placeholder becomes a loader row and
     * pull-to-refresh is disabled. Then earlier subscriptions and pending delayed fetches are
     * cancelled, so only the latest request can deliver results.
     */
    fun getHubBrandsRequest(offset: Int, needDelay: Boolean) {
        Logger3.log.debug("getHubBrandsRequest nextOffset: %s, needDelay: %s", offset, needDelay)

        (binding!!.emptyState as CyberixEmptyState).setVisibility(8)
        (binding!!.vendorRecycler as RecyclerView).setVisibility(if (offset != 0) 0 else 8)

        if (offset != 0) {
            getBrandAdapter().removeFromBottom(Brand.createShowMore())
            getBrandAdapter().addToBottom(Brand.createLoader())
            (binding!!.swipeRefreshLayout as SwipeRefreshLayout).setEnabled(false)
        } else {
            (binding!!.vendorRecycler as RecyclerView).scrollToPosition(0)
            startLoading()
        }

        nextOffset = offset

        viewModel.clearDisposables.clear()
        delayHandler.removeCallbacksAndMessages(null)
        if (needDelay) {
            // Calls made within one second of each other collapse into one fetch, because each
            // call removes the previous pending callback.
            delayHandler.postDelayed({ fetchVendors() }, 1000L)
        } else {
            fetchVendors()
        }
    }

    fun getBrandAdapter(): IrVendorAdapter {
        return brandAdapterLazy.value as IrVendorAdapter
    }

    /**
     * Reads nextOffset, the filter and the search text when it runs, not when it was scheduled, so
     * a delayed fetch uses the text current after the delay.
     */
    fun fetchVendors() {
        val viewModel = viewModel
        val deviceId = getObnoVo().id
        val effectiveDeviceType = deviceTypeFilter
        val currentFilter = (binding!!.searchBar as CyberixSearchBar).getText()

        val page = nextOffset
        viewModel.deviceClassesState.setLoading()

        val disposables = viewModel.clearDisposables
        // The request runs on providerTwo, and results come back on the main thread.
        val request = ApiServiceClient(0).getBrands2(deviceId, page, effectiveDeviceType, currentFilter)
            .subscribeOn(ProviderHolder.providerTwo)
            .observeOn(AndroidSchedulers.mainThread())
        // Each page goes to deviceClassesState as its loaded value, a failure as its error.
        val observer = LambdaObserver<Any?>(
            viewModel.deviceClassesState::setLoadedValue,
            viewModel.deviceClassesState::setError,
            Functions.EMPTY_ACTION,
            Functions.emptyConsumer(),
        )
        request.subscribe(observer)
        // Added to clearDisposables so the next getHubBrandsRequest can cancel this request.
        disposables.add(observer)
    }

    /**
     * Filtered mode restarts paging at offset 0 without delay; otherwise the whole vendor list for
     * typeName is requested once into groupsState.
     */
    fun loadVendors() {
        if (isFiltered) {
            getHubBrandsRequest(0, false)
            return
        }
        (binding!!.emptyState as CyberixEmptyState).setVisibility(8)
        (binding!!.vendorRecycler as RecyclerView).setVisibility(View.GONE)
        startLoading()

        val cleanFilter = viewModel
        val type = IRWizardBaseFragment.typeName

        val groupsState = cleanFilter.groupsState
        groupsState.setLoading()
        // Kept in disposables rather than clearDisposables, so clearing for a paged request does
        // not cancel this load.
        val disposables = cleanFilter.disposables
        val request = ApiServiceClient(0)
            .getIrDeviceVendor2(type)
            .subscribeOn(ProviderHolder.providerTwo)
        val mainScheduler = AndroidSchedulers.mainThread()
        // The vendor list goes to groupsState as its loaded value, a failure as its error.
        val subscriber = ConsumerSingleObserver<Any?>(groupsState::setLoadedValue, groupsState::setError)
        request.observeOn(mainScheduler).subscribe(subscriber)
        disposables.add(subscriber)
    }

    /**
     * In filtered mode the adapter's brand list is replaced in place, the current query reapplied
     * and the whole list redrawn; otherwise the adapter receives the data with an empty query.
     */
    fun updateVendors(result: List<Brand>) {
        if (isFiltered) {
            val adapter = getBrandAdapter()
            val query = (binding!!.searchBar as CyberixSearchBar).getText()
            Logger3.log.debug("setData")
            val brands = adapter.brands
            brands.clear()
            brands.addAll(result)
            adapter.updateVendorState(query)
            adapter.notifyDataSetChanged()
            return
        }
        getBrandAdapter().setDataAndFilter("", result)
    }

    /**
     * When pull-to-refresh is already spinning, the spinner is not shown, so only one indicator is
     * ever visible.
     */
    fun startLoading() {
        if (!(binding!!.swipeRefreshLayout as SwipeRefreshLayout).isRefreshing) {
            (binding!!.swipeRefreshLayout as SwipeRefreshLayout).setEnabled(false)
            (binding!!.loadProgressBar as CyberixSpinner).show()
        }
    }

    /**
     * Stops whichever indicator is active and removes the bottom loader row that a paged request
     * added.
     */
    fun finishLoading() {
        if ((binding!!.swipeRefreshLayout as SwipeRefreshLayout).isRefreshing) {
            (binding!!.swipeRefreshLayout as SwipeRefreshLayout).setRefreshing(false)
        }
        (binding!!.loadProgressBar as CyberixSpinner).hide()
        getBrandAdapter().removeFromBottom(Brand.createLoader())
    }

    /**
     * The full vendor list arrives as names; each becomes a Brand whose id is its name, as the
     * template step reads the name. Loading keeps the indicator that loadVendors started.
     */
    fun handleVendor(state: StateData<List<String>>) {
        when (state) {
            is StateData.Success -> {
                finishLoading()
                updateVendors(state.data.map { Brand(it, it) })
            }
            is StateData.Error -> {
                finishLoading()
                showLoadError(state.error)
            }
            else -> {}
        }
    }

    /**
     * A page requested from offset 0 replaces the list; a later page is appended to the brands
     * shown. While the server has more, a show-more row ends the list, and nextOffset becomes
     * where that row's next request starts. Pull-to-refresh reloads from offset 0 once a page is in.
     */
    fun handleBrands(state: StateData<DeviceBrandsResponse>) {
        when (state) {
            is StateData.Success -> {
                finishLoading()
                val page = state.data
                val shown = if (nextOffset == 0) emptyList()
                    else getBrandAdapter().brands.filter { !it.isLoader() && !it.isShowMore() }
                updateVendors(shown + page.brands)
                if (page.hasNext()) getBrandAdapter().addToBottom(Brand.createShowMore())
                nextOffset = page.nextOffset
                (binding!!.swipeRefreshLayout as SwipeRefreshLayout).setEnabled(true)
            }
            is StateData.Error -> {
                finishLoading()
                // A failed later page gives its show-more row back, so the same page can be retried.
                if (nextOffset != 0) getBrandAdapter().addToBottom(Brand.createShowMore())
                (binding!!.swipeRefreshLayout as SwipeRefreshLayout).setEnabled(true)
                showLoadError(state.error)
            }
            else -> {}
        }
    }

    private fun showLoadError(error: Throwable?) {
        Snackbar.make(binding!!.root, errorMessageResId(error), Snackbar.LENGTH_SHORT).show()
    }

    fun getResourceString(resId: Int): String {
        return resources.getString(resId)
    }

    /**
     * An empty query shows the generic "not found" text; otherwise the query is put into the
     * brand-not-found format, so "Foo" appears inside the message.
     */
    fun showSearchEmpty(searchQuery: String) = with(binding!!) {
        (vendorRecycler as RecyclerView).setVisibility(View.GONE)
        (emptyState as CyberixEmptyState).visibility = 0

        if (searchQuery.length == 0) {
            (emptyState as CyberixEmptyState).setDescriptionRes(R.string.brands_not_found)
        } else {
            (emptyState as CyberixEmptyState).setDescription(getString(R.string.brand_not_found).format(searchQuery))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Same fail-fast lookup as in the other wizard screens: each missing view throws with its
        // resource name.
        val root = inflater.inflate(R.layout.fragment_ir_vendor_pick, null, false)
        val dividerView = ViewBindings.findChildViewById<View>(root, R.id.divider) ?: run {
            val resName = root.resources.getResourceName(R.id.divider)
            throw NullPointerException("Missing required view with ID: $resName")
        }
        val emptyStateView = ViewBindings.findChildViewById<View>(root, R.id.emptyState) as CyberixEmptyState? ?: run {
            val resName = root.resources.getResourceName(R.id.emptyState)
            throw NullPointerException("Missing required view with ID: $resName")
        }
        val loadProgressBarView = ViewBindings.findChildViewById<View>(root, R.id.loadProgressBar) as CyberixSpinner? ?: run {
            val resName = root.resources.getResourceName(R.id.loadProgressBar)
            throw NullPointerException("Missing required view with ID: $resName")
        }
        val searchBarView = ViewBindings.findChildViewById<View>(root, R.id.searchBar) as CyberixSearchBar? ?: run {
            val resName = root.resources.getResourceName(R.id.searchBar)
            throw NullPointerException("Missing required view with ID: $resName")
        }
        val swipeRefreshLayoutView =
            ViewBindings.findChildViewById<View>(root, R.id.swipeRefreshLayout) as SwipeRefreshLayout? ?: run {
                val resName = root.resources.getResourceName(R.id.swipeRefreshLayout)
                throw NullPointerException("Missing required view with ID: $resName")
            }
        val vendorsList = ViewBindings.findChildViewById<View>(root, R.id.vendorRecycler) as RecyclerView? ?: run {
            val resName = root.resources.getResourceName(R.id.vendorRecycler)
            throw NullPointerException("Missing required view with ID: $resName")
        }
        // The layout root must be a ConstraintLayout, or this cast throws.
        val layout = root as ConstraintLayout
        binding = FragmentIrVendorPickBinding(
            layout,
            dividerView,
            emptyStateView,
            loadProgressBarView,
            searchBarView,
            swipeRefreshLayoutView,
            vendorsList
        )
        return layout
    }

    /**
     * Removes queued fetches so a delayed fetchVendors cannot reach the null binding.
     */
    override fun onDestroyView() {
        binding = null
        delayHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // An unreadable intent is logged and treated as no extra.
        var extraType = ""
        try {
            val stringExtra = requireActivity().intent.getStringExtra("device_type")
            if (stringExtra != null) {
                extraType = stringExtra
            }
        } catch (e: Exception) {
            Logger3.log.error("Error getting activity intent")
        }
        deviceType2 = extraType
        // With no extra, filtering turns on only for an IRC hub whose device type is AC or TV.
        // With any extra, filtering is always on; for example, "PROJECTOR" leaves deviceTypeFilter
        // empty but still uses the paged path.
        if (extraType.isEmpty()) {
            if (isIrcHub() && deviceType == DeviceType.AC) {
                isFiltered = true
                deviceTypeFilter = "AC"
            } else if (isIrcHub() && deviceType == DeviceType.TV) {
                isFiltered = true
                deviceTypeFilter = "TV"
            }
        } else {
            isFiltered = true
            val requestedType = deviceType2
            if (requestedType == "AC") {
                deviceTypeFilter = "AC"
            } else if (requestedType == "TV") {
                deviceTypeFilter = "TV"
            }
        }

        (binding!!.vendorRecycler as RecyclerView).let { recyclerView ->
            recyclerView.setItemAnimator(null)
            // The adapter's host and the search bar's text watcher are both IRVendorSearchListener
            // instances bound to this fragment.
            recyclerView.setLayoutManager(LinearLayoutManager(requireContext()))
            val adapter = getBrandAdapter()
            adapter.host = IRVendorSearchListener(this)
            recyclerView.setAdapter(adapter)
        }
        (binding!!.searchBar as CyberixSearchBar).setTextWatcher(IRVendorSearchListener(this))
        (binding!!.searchBar as CyberixSearchBar).setBackButtonVisibility(false)
        (binding!!.searchBar as CyberixSearchBar).setOnSearchFocusChangeListener(FocusChangeHandler(8, this))
        (binding!!.searchBar as CyberixSearchBar).setOnBackButtonClickListener(IRVendorActions(this, 1))
        // groupsState updates go to handleVendor, and paged brand updates in deviceClassesState go
        // to handleBrands, both tied to the view lifecycle.
        val pickRangeAggregator = viewModel.groupsState
        pickRangeAggregator.observe(getViewLifecycleOwner(), FunctionObserverAdapter({ handleVendor((it as Resource<*>?).toStateData()) }, 17))

        val nextPageStateData = viewModel.deviceClassesState
        nextPageStateData.observe(getViewLifecycleOwner(), FunctionObserverAdapter({ handleBrands((it as Resource<*>?).toStateData()) }, 17))

        (binding!!.swipeRefreshLayout as SwipeRefreshLayout).setEnabled(false)
        (binding!!.swipeRefreshLayout as SwipeRefreshLayout).setOnRefreshListener { getHubBrandsRequest(0, false) }

        // Runs last, after the adapter, listeners and state observers are in place;
        // pull-to-refresh was disabled just above and, when used, reloads from offset 0.
        loadVendors()
    }
}
