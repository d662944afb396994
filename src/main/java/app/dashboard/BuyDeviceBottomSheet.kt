/*
 * Shows the market buttons screen. The view is inflated by hand and wrapped in
 * RouterDiscoveryHandler, then the activity-scoped StoriesViewModel feeds marketButtonsStories to
 * handleMarketButtons for as long as the view exists.
 */
package app.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import app.router.RouterDiscoveryHandler
import app.resource.Resource
import dispatch.AppUtils
import stories.MarketItemView
import stories.StoriesViewModel
import stories.Story
import org.cyberix.android.app.smart_home.ui.activity.devices.CallbackObserver
import org.cyberix.android.app.smart_home_services.R

class BuyDeviceBottomSheet : Fragment() {

    private val viewModel: StoriesViewModel by lazy {
        ViewModelProvider(requireActivity()).get(StoriesViewModel::class.java)
    }

    private var binding: RouterDiscoveryHandler? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_buy_device_bottom_sheet, container, false)
        // A missing marketsContainer fails at once, with the resource name in the message, instead
        // of failing later on a null.
        val marketsContainer = ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.marketsContainer)
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(R.id.marketsContainer)))
        // The cast requires the root of the layout to be a LinearLayout.
        binding = RouterDiscoveryHandler(rootView as LinearLayout, 4, marketsContainer)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment holds no view references between onDestroyView and a later
        // onCreateView.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.marketButtonsStories.observe(
            viewLifecycleOwner, CallbackObserver(::handleMarketButtons)
        )
    }

    /**
     * A loaded list puts one store item per market button of the stories' pages into the markets
     * container, in order; a tap opens the button's link. Other statuses leave the list as it is.
     */
    private fun handleMarketButtons(resource: Resource<List<Story>>?) {
        val container = binding?.routerInfo as LinearLayout? ?: return
        if (resource?.isSuccess != true) return
        container.removeAllViews()
        resource.data.orEmpty().flatMap { it.pages }.flatMap { it.banners }.forEach { banner ->
            val item = MarketItemView(requireContext(), banner)
            item.setOnClickListener { AppUtils.openUrlInBrowser(requireContext(), banner.link) }
            container.addView(item)
        }
    }
}
