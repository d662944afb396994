/*
 * Bottom sheet listing where to buy devices of one class. show() wraps a new instance in a sheet,
 * passes the class type as an argument, and skips the call if a sheet with the same tag is already
 * shown. On view creation the fragment reads that type and sets up the list with a
 * MarketLinksAdapter. It shows the hub section only for hubs, observes deviceClassStates with the
 * type captured, and then requests loading of that one class.
 */
package app.scripts.templates

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import app.media.BottomSheets.newSheetFragment
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptViewModel
import org.cyberix.android.app.smart_home_services.R
import app.ui.window.DialogBarColors
import org.cyberix.android.app.smart_home_services.databinding.FragmentMarketsBottomsheetBinding
import org.cyberix.android.iotapi.entity.script.DeviceMarketUrls
import org.cyberix.android.iotapi.entity.script.EDeviceClassType
import browser.BrowserUtils

class DeviceMarketsFragment : Fragment() {
    private var binding: FragmentMarketsBottomsheetBinding? = null
    private lateinit var marketLinksAdapter: MarketLinksAdapter
    private val viewModel: ScriptViewModel by lazy { ViewModelProvider(requireActivity())[ScriptViewModel::class.java] }

    /**
     * Throws outside the window from onCreateView to onDestroyView, when binding is null.
     */
    fun getBinding(): FragmentMarketsBottomsheetBinding = requireNotNull(binding)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentMarketsBottomsheetBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Throws if the argument is missing; show() always sets it.
        val requiredType = requireNotNull(
            BundleCompat.getSerializable(
                requireArguments(),
                ARG_DEVICE_CLASS_TYPE,
                EDeviceClassType::class.java
            )
        )

        marketLinksAdapter = MarketLinksAdapter(onMarketClick = this::openMarket)

        getBinding().marketsList.let { view ->
            view.itemAnimator = DefaultItemAnimator()
            view.layoutManager = LinearLayoutManager(requireContext())
            view.isNestedScrollingEnabled = false
            view.adapter = marketLinksAdapter
        }

        // Only the HUB class shows the extra hub markets section.
        getBinding().hubMarketLayout.isVisible = requiredType == EDeviceClassType.HUB

        // The type comes from the arguments, so each emitted state is handled together with it.
        viewModel.deviceClassStates.observe(
            viewLifecycleOwner,
            Observer { state -> handleDeviceClassData(requiredType, state) }
        )

        // A one-element list, so only the class this sheet was opened for is requested.
        viewModel.loadDeviceClasses(listOf(requiredType))
    }

    private fun openMarket(url: String) {
        BrowserUtils.openUrlInBrowser(requireContext(), url)
    }

    /** Shows the markets loaded for this sheet's class; a state without it keeps the list as it is. */
    private fun handleDeviceClassData(type: EDeviceClassType, states: Map<*, *>?) {
        val markets = (states?.get(type) as? List<*>) ?: return
        with(marketLinksAdapter.markets) {
            clear()
            addAll(markets.filterIsInstance<DeviceMarketUrls.MarketsInfo>())
        }
        marketLinksAdapter.notifyDataSetChanged()
    }

    companion object {
        const val defaultFlag = 0
        private const val ARG_DEVICE_CLASS_TYPE = "deviceClassType"

        @JvmStatic
        fun show(
            context: Context,
            deviceClassType: EDeviceClassType,
            manager: FragmentManager
        ) {
            // The tag check means repeated calls, such as double taps, open at most one sheet.
            if (manager.findFragmentByTag("dl.l") != null) return
            val bottomSheet = newSheetFragment(
                DeviceMarketsFragment().apply {
                    arguments = bundleOf(ARG_DEVICE_CLASS_TYPE to deviceClassType)
                },
                context.getString(R.string.markets_title),
                withGrabber = true,
                isFullHeight = false,
                withCloseButton = false,
            )
            // The closed sheet gives the dialog window its navigation bar colour back, as the other
            // script sheets do (SendEvent1 stood here, a name nothing holds).
            bottomSheet.onViewDestroyedCallback = DialogBarColors(R.color.bg_surface, true)
            // Shown under the same tag that the check above looks for.
            bottomSheet.show(manager, "dl.l")
        }
    }
}
