/*
 * Bottom-sheet content listing hub purchase links from the shared ScriptViewModel. On view
 * creation it hides the parent's header and sets up the list. It fills the list at once from any
 * value rulesChanges already holds, then observes further changes through handleMarketsData. It
 * asks the view model to load the hub class only when nothing was available.
 */
package app.scripts.templates

import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptViewModel
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.app.smart_home_services.databinding.FragmentHubMarketsBottomSheetBinding
import org.cyberix.android.iotapi.entity.script.EDeviceClassType
import org.cyberix.android.iotapi.entity.script.DeviceMarketUrls
import app.resource.Resource
import browser.BrowserUtils

class HubMarketsFragment : Fragment() {
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: FragmentHubMarketsBottomSheetBinding? = null
    /**
     * Scoped to the activity, so this sheet shares state with the activity's other screens.
     */
    private val viewModel: ScriptViewModel by lazy { ViewModelProvider(requireActivity())[ScriptViewModel::class.java] }
    private lateinit var marketsAdapter: MarketLinksAdapter
    /**
     * 52 dp converted to pixels with the system density; for example, a density of 2.0 gives 104.
     */
    private val defaultMinHeight by lazy { (52 * Resources.getSystem().displayMetrics.density).toInt() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return FragmentHubMarketsBottomSheetBinding.inflate(
            inflater,
            container,
            false
        ).also {
            binding = it
        }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        parentFragment
            ?.view
            ?.findViewById<View>(R.id.headerLayout)
            ?.isVisible = false

        marketsAdapter = MarketLinksAdapter(onMarketClick = this::openMarket)

        requireNotNull(binding).marketsList.let { view ->
            view.itemAnimator = null
            view.layoutManager = LinearLayoutManager(requireContext())
            view.isNestedScrollingEnabled = false
            view.adapter = marketsAdapter
        }

        val event = viewModel.rulesChanges
        val data = event.value.toMarkets()
        if (data != null) {
            with(marketsAdapter.markets) {
                clear()
                addAll(data)
            }
            marketsAdapter.notifyDataSetChanged()
        } else {
            // Reserves space while data is still loading, so the list does not start at zero
            // height.
            requireNotNull(binding).marketsList.minimumHeight = defaultMinHeight
        }

        // Registered after the direct fill; LiveData also delivers the current value to this
        // observer once the view lifecycle becomes active.
        event.observe(viewLifecycleOwner, Observer(::handleMarketsData))

        if (data == null) {
            viewModel.loadDeviceClass(EDeviceClassType.HUB)
        }
    }

    private fun openMarket(url: String) {
        BrowserUtils.openUrlInBrowser(requireContext(), url)
    }

    /** The markets of a loaded device-class list; null while nothing has loaded. */
    private fun Resource<*>?.toMarkets(): List<DeviceMarketUrls.MarketsInfo>? =
        (this?.data as? List<*>)?.filterIsInstance<DeviceMarketUrls>()
            ?.flatMap { it.marketsInfo.filterIsInstance<DeviceMarketUrls.MarketsInfo>() }

    private fun handleMarketsData(state: Resource<Any?>?) {
        val data = state.toMarkets() ?: return
        with(marketsAdapter.markets) {
            clear()
            addAll(data)
        }
        marketsAdapter.notifyDataSetChanged()
        binding?.marketsList?.minimumHeight = 0
    }
}
