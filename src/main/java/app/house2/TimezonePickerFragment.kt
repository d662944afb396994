/*
 * Shows a searchable time zone list inside a parent bottom sheet and returns the chosen zone
 * through the sheet's fragment manager. onCreateView inflates the layout and binds its four
 * required views. onViewCreated wires the adapter and the search watcher, then observes a
 * timezones source: from the activity-scoped HomeViewModel when the cloud is in use, otherwise
 * from the HomeViewModelLocal singleton. Choosing an item converts it to a CityTimeZone, publishes it
 * under a fixed request key and dismisses the sheet.
 */
package app.house2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.widgets.ValueChangeListener
import fragments.BaseFragment
import app.home2.HomeViewModel
import app.home2.HomeViewModelLocal
import app.home2.ViewModelFactory
import app.hub.models.TimezoneOption
import org.koin.core.context.GlobalContext
import app.network2.ConnectionMode
import app.resource.Resource
import app.network2.SslSocketFactoryProvider
import app.ui.binding.StepCameraAbilityBinding
import app.ui.listeners.TimezoneRepository
import app.ui.widgets.BottomSheetFragment
import app.common.snackbar.AppUtils
import androidx.viewbinding.ViewBindings
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.designapi.CyberixSearchBar

class TimezonePickerFragment : BaseFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; onViewCreated dereferences it with !!
     * and so must run inside that window.
     */
    var binding: StepCameraAbilityBinding? = null

    val adapter: TimezoneAdapter

    init {
        adapter = TimezoneAdapter(::selectTimezone)
    }

    companion object {
        @JvmStatic
        fun getTimezoneRepository(): TimezoneRepository {
            val application = GlobalContext.getKoinApplicationOrNull()
            if (application == null) {
                throw IllegalStateException("KoinApplication has not been started")
            } else {
                return application.koin.get(TimezoneRepository::class, null, null)
            }
        }
    }

    fun selectTimezone(option: TimezoneOption) {
        val parent = parentFragment
        val parentSheet = parent as? BottomSheetFragment
        // The result can be delivered only through a BottomSheetFragment parent; under any other
        // parent a tap does nothing.
        if (parentSheet == null) return
        val fragmentManager = parentSheet.getParentFragmentManager()
        // Resolving the repository fails fast when Koin has not been started
        val zone = getTimezoneRepository().toCityTimeZone(option)
        // The receiver must listen on the sheet's parent fragment manager for request key
        // "timezone_picker_request" and read the zone under "timezone_picker_result_zone".
        val result = androidx.core.os.bundleOf(Pair("timezone_picker_result_zone", zone))
        fragmentManager.setFragmentResult("timezone_picker_request", result)
        // Dismissed only after the result is published, so the listener gets the zone before the
        // sheet closes.
        parentSheet.dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val inflate = inflater.inflate(R.layout.bottom_sheet_timezone_picker, container, false)
        // i always holds the id being looked up, so the exception names the first missing view; if
        // the search bar is absent, the message carries the resource name of R.id.searchBar.
        var i = R.id.autoTimezoneDivider
        val divider = ViewBindings.findChildViewById<View>(inflate, i)
        if (divider != null) {
            i = R.id.autoTimezoneItem
            val cyberixListItem = ViewBindings.findChildViewById<CyberixListItem>(inflate, i)
            if (cyberixListItem != null) {
                i = R.id.searchBar
                val cyberixSearchBar = ViewBindings.findChildViewById<CyberixSearchBar>(inflate, i)
                if (cyberixSearchBar != null) {
                    i = R.id.timezoneList
                    val recyclerView = ViewBindings.findChildViewById<RecyclerView>(inflate, i)
                    if (recyclerView != null) {
                        // The layout root must be a LinearLayout, or this cast throws.
                        val root = inflate as LinearLayout
                        binding = StepCameraAbilityBinding(root, divider, cyberixListItem, cyberixSearchBar, recyclerView)
                        return root
                    }
                }
            }
        }
        val missingId = inflate.getResources().getResourceName(i)
        throw NullPointerException("Missing required view with ID: " + missingId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the destroyed view hierarchy while the fragment itself
        // lives on.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val parent = parentFragment
        val parentSheet = if (parent is BottomSheetFragment) parent else null
        if (parentSheet != null) {
            // Applied only when hosted in a bottom sheet, matching the parent check in
            // selectTimezone.
            AppUtils.applyNavigationBarContrast(parentSheet, R.color.bg_surface)
        }
        val list = binding!!.extrasProducer as RecyclerView
        list.setLayoutManager(LinearLayoutManager(requireContext()))
        (binding!!.extrasProducer as RecyclerView).setAdapter(adapter)
        (binding!!.viewModel as CyberixSearchBar).setTextWatcher(ValueChangeListener { adapter.filter(it) })

        val repository = getTimezoneRepository()
        val a1 = arguments
        // Missing arguments, or a false flag, count as not using the local API.
        val usingLocal = if (a1 == null || !a1.getBoolean("is_using_local_api")) 0 else 1

        // Both conditions must hold for the cloud view model; LOCAL_ONLY mode or the local-API
        // flag alone switches to HomeViewModelLocal.
        val state = if (SslSocketFactoryProvider.getConnectionMode() != ConnectionMode.LOCAL_ONLY && usingLocal == 0) {
            val viewModel = HomeViewModel.getInstance()
            val factory = ViewModelFactory(viewModel)
            val activity = requireActivity()
            val store = activity.viewModelStore
            val extras = activity.defaultViewModelCreationExtras
            val provider = ViewModelProvider(store, factory, extras)
            val modelClass = HomeViewModel::class
            val className = modelClass.qualifiedName
            // qualifiedName is null for local and anonymous classes, which cannot be keyed in the
            // store.
            if (className == null) {
                throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
            }
            provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:" + className, modelClass.java).timezonesState
        } else {
            HomeViewModelLocal.getInstance().timezoneResult
        }

        val owner = getViewLifecycleOwner()
        // Observed with the view's lifecycle owner, so updates reach renderTimezones only while
        // the view exists.
        state.observe(owner, Observer<Any?> { resource -> repository.toOptions(resource as Resource<*>?)?.let { renderTimezones(it) } })
    }

    fun renderTimezones(zones: List<TimezoneOption>) {
        adapter.setZones(zones)
    }
}
