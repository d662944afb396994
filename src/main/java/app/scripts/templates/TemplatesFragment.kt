/*
 * Hosts the script templates page: it inflates the page, builds category chips and feeds a
 * TemplatesAdapter from the activity-scoped ScriptViewModel. Two ScriptsEventHandler observers
 * registered in onViewCreated react to the filtered templates and to the device list from
 * HomeDevicesViewModel. They toggle the skeleton, error and list views and call
 * updateTemplatesList. That method splits templates into available and unavailable sections with
 * headers and caps each section at four rows. The binding exists only between onCreateView and
 * onDestroyView, and the with_chips and with_empty_banner arguments shape the layout.
 */
package app.scripts.templates

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.network2.SslSocketFactoryProvider
import app.session.ObserverAdapter
import org.cyberix.android.app.smart_home_services.databinding.FragmentScriptsTemplatesPageBinding
import app.ui.widgets.ButtonStyle
import app.ui.widgets.DeletableChip
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptViewModel
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.DiagonalLineShimmerLayout
import org.cyberix.android.designapi.CyberixEmptyState
import org.cyberix.android.iotapi.entity.script.ScriptTemplateItem

class TemplatesFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; every binding!! access assumes the view is
     * alive.
     */
    var binding: FragmentScriptsTemplatesPageBinding? = null
    lateinit var scriptViewModel: ScriptViewModel
    lateinit var templatesAdapter: TemplatesAdapter
    /**
     * Chip views paired with their categories; cleared together with the view because the chips
     * belong to it.
     */
    val chipViews = mutableListOf<Pair<ScriptTemplateItem.ECategory, DeletableChip>>()
    /**
     * Whether any device or camera exists. When no template is available, it picks the
     * missing-devices header over the add-devices one, and it starts true until device data is
     * seen.
     */
    var hasTemplates = true

    fun updateTemplatesList() {
        // Returns without change until a filtered result carrying data exists.
        val filteredTemplatesRes = scriptViewModel.filteredChanges.value ?: return
        @Suppress("UNCHECKED_CAST") val templates = filteredTemplatesRes.data as List<ScriptTemplateItem>? ?: return

        val adapter = templatesAdapter

        val availableTitle = getString(R.string.available_templates)
        val missingDevicesTitle = getString(R.string.string_without_devices)
        val addDevicesTitle = getString(R.string.add_devices_for_templates)

        val hasDeviceAdded = hasTemplates

        val minVisibleItems = 4

        val avTitle = availableTitle
        val missTitle = missingDevicesTitle
        val addTitle = addDevicesTitle
        val withDevices = hasDeviceAdded

        // Assumes available templates come first: every template from the first unavailable one
        // onward is placed in the missing section.
        val divideIndex = templates.indexOfFirst { !it.isAvailable }

        val availableList = templates.subList(0, if (divideIndex == -1) templates.size else divideIndex)
        val missingList = templates.subList(if (divideIndex == -1) templates.size else divideIndex, templates.size)

        val list = mutableListOf<ScriptTemplateItem>()

        // Available templates are capped at four only when a missing section follows. With 6
        // available and 3 missing, the list becomes an available header with hasMore true, 4 rows,
        // then a missing header with hasMore false and 3 rows.
        val visibleCount = if (missingList.isEmpty()) availableList.size else minVisibleItems

        when {
            availableList.isEmpty() && missingList.isNotEmpty() -> { // all not available
                if (withDevices) {
                    list.add(ScriptTemplateItem(missTitle, missingList.size > minVisibleItems))
                    list.addAll(missingList.take(minVisibleItems))
                } else {
                    list.add(ScriptTemplateItem(addTitle, false))
                    list.addAll(missingList)
                }
            }
            availableList.isNotEmpty() -> {
                list.add(ScriptTemplateItem(avTitle, availableList.size > visibleCount))
                list.addAll(availableList.take(visibleCount))

                if (missingList.isNotEmpty()) {
                    list.add(ScriptTemplateItem(missTitle, missingList.size > minVisibleItems))
                    list.addAll(missingList.take(minVisibleItems))
                }
            }
        }

        // Replaces the whole content; when both sections are empty no branch above runs and the
        // adapter ends up empty.
        adapter.items.clear()
        adapter.items.addAll(list)
        adapter.notifyDataSetChanged()
    }

    fun updateContentVisibility(hide: Boolean) {
        // Passing false leaves the content alone once the adapter has rows. The banner slot counts
        // as a row, so with with_empty_banner set, the skeleton appears here only when hide is
        // true.
        if (!hide && ::templatesAdapter.isInitialized && templatesAdapter.itemCount >= 1) {
            return
        }

        binding!!.chipsScroll.visibility = View.GONE
        binding!!.templatesRecycler.visibility = View.GONE
        binding!!.errorState.visibility = View.GONE
        binding!!.templatesSkeleton.visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to the activity, so the same ScriptViewModel instance is shared with other
        // fragments of that activity and outlives this fragment's view.
        scriptViewModel = ViewModelProvider(requireActivity())[ScriptViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_scripts_templates_page, container, false)

        // missingId always holds the view about to be looked up, so the thrown error names the
        // first one absent from the layout.
        var missingId = R.id.chipsRow
        val chipsRow = ViewBindings.findChildViewById<LinearLayout>(view, R.id.chipsRow)
        if (chipsRow != null) {
            missingId = R.id.chipsScroll
            val chipsScroll = ViewBindings.findChildViewById<HorizontalScrollView>(view, R.id.chipsScroll)
            if (chipsScroll != null) {
                missingId = R.id.errorState
                val errorState = ViewBindings.findChildViewById<CyberixEmptyState>(view, R.id.errorState)
                if (errorState != null) {
                    missingId = R.id.templatesRecycler
                    val templatesRecycler = ViewBindings.findChildViewById<RecyclerView>(view, R.id.templatesRecycler)
                    if (templatesRecycler != null) {
                        missingId = R.id.templatesSkeleton
                        val templatesSkeleton =
                            ViewBindings.findChildViewById<DiagonalLineShimmerLayout>(view, R.id.templatesSkeleton)
                        if (templatesSkeleton != null) {
                            val root = view as FrameLayout
                            this.binding = FragmentScriptsTemplatesPageBinding(
                                root, chipsRow, chipsScroll, errorState, templatesRecycler, templatesSkeleton
                            )
                            return root
                        }
                    }
                }
            }
        }

        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        this.chipViews.clear()
    }

    override fun onResume() {
        super.onResume()
        if (!SslSocketFactoryProvider.deviceSettings.isDemoMode()) {
            // Requested again on every resume outside demo mode.
            scriptViewModel.loadHouseInfo()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (requireArguments().getBoolean("with_chips", true)) {
            val categories = listOf(
                ScriptTemplateItem.ECategory.ALL to R.string.all_string,
                ScriptTemplateItem.ECategory.LIGHTING to R.string.lighting_service,
                ScriptTemplateItem.ECategory.CONTROL to R.string.comfort_service,
                ScriptTemplateItem.ECategory.GUARD to R.string.security_service,
            )

            // The chip whose category index matches the view model's current category starts
            // selected.
            val selectedIndex = scriptViewModel.category.index

            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).also {
                it.marginEnd = resources.getDimensionPixelSize(R.dimen.spacing_1x)
            }

            for ((category, title) in categories) {
                val newChip = DeletableChip(requireContext())

                newChip.text = getString(title)
                newChip.setCheckable(false)
                newChip.setSelected(category.index == selectedIndex)
                newChip.setOnClickListener {
                    scriptViewModel.setCategory(category)
                    chipViews.forEach { (chipCategory, chip) -> chip.setSelected(chipCategory == category) }
                }

                binding!!.chipsRow.addView(newChip, layoutParams)

                chipViews.add(category to newChip)
            }
        }

        // The skeleton's chip placeholder is shown only when real chips are.
        binding!!.templatesSkeleton.findViewById<View>(R.id.skeletonChipsRow)?.visibility =
            if (requireArguments().getBoolean("with_chips", true)) View.VISIBLE else View.GONE

        val filteredChanges = scriptViewModel.filteredChanges.value
        val isDemo = SslSocketFactoryProvider.deviceSettings.isDemoMode()

        // Shows the skeleton only while templates are neither loaded nor failed, and never in demo
        // mode.
        if (!isDemo && (filteredChanges == null || !filteredChanges.isSuccess() && !filteredChanges.isError())) {
            updateContentVisibility(false)
            scriptViewModel.configurationChanges()
        }

        binding!!.errorState.setLeftButtonStyle(ButtonStyle.BRAND_GHOST)
        binding!!.errorState.setOnLeftButtonClick {
            // Retrying from the error state forces a refresh of the configuration.
            scriptViewModel.configurationChanges(isForceRefresh = true)
        }

        binding!!.templatesRecycler.layoutManager = LinearLayoutManager(requireContext())

        val listener = TemplatesListener(this)
        val withEmptyBanner = requireArguments().getBoolean("with_empty_banner", false)
        val withChips = requireArguments().getBoolean("with_chips", true)

        // The adapter must be assigned before the observers below, because both handlers may call
        // updateTemplatesList, which reads the lateinit templatesAdapter.
        templatesAdapter = TemplatesAdapter(listener, withEmptyBanner, withChips)
        binding!!.templatesRecycler.adapter = templatesAdapter

        // hasTemplates is taken from device data already cached, so the first template result can
        // use it even if the device observer has not run yet.
        val devicesRes = HomeDevicesViewModel.getInstance().devicesLiveData.value
        if (devicesRes != null) {
            val devicesList = devicesRes.data as List<*>?
            if (devicesList != null) {
                val cameras = HomeDevicesViewModel.getInstance().getCameras()
                hasTemplates = !devicesList.isEmpty() || cameras.isNotEmpty()
            }
        }

        // Both observers are bound to viewLifecycleOwner, so they stop together with the view that
        // binding refers to.
        scriptViewModel.filteredChanges.observe(
            viewLifecycleOwner,
            ObserverAdapter(ScriptsEventHandler(this, 0), 4)
        )

        HomeDevicesViewModel.getInstance().devicesLiveData.observe(
            viewLifecycleOwner,
            ObserverAdapter(ScriptsEventHandler(this, 1), 4)
        )
    }
}
