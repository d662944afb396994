/*
 * Drives the Wi-Fi list screen. createView must run first because it fills viewBinding, which
 * binding and every later UI call require. setUpViews then connects the adapter and click
 * handlers. registerWifiReceiver listens for network state broadcasts, which refresh the list
 * through renderUi, and it also launches the permission request. The permission result,
 * pull-to-refresh and updateList all call the presenter, which navigator supplies again on every
 * access. updateWifiControls switches between the list and the alternative image views, depending
 * on permission, location and Wi-Fi state.
 */
package feature.camera.wifi

import android.content.Context
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import feature.camera.wifi.WifiListBinding as MultiLayoutBinding
import app.ui.binding.NoGeoBinding
import com.google.firebase.messaging.WifiChangeReceiver
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment as e0_2
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton

/**
 * View for choosing wifi network
 */
class WifiListView2(
    val host: e0_2,
    val navigator: () -> WifiListView
) {

    val adapter = WifiListAdapter(::onNetworkChosen, ::startScan)
    /**
     * Created on first use from host.requireContext(), so host must be able to supply it by then.
     */
    val wifiHelper: WifiManagerProvider by lazy { WifiManagerProvider(host.requireContext()) }
    var viewBinding: MultiLayoutBinding? = null
    var wifiReceiver: WifiChangeReceiver? = null
    /**
     * After the permission request returns, controls are refreshed only if permissions are now
     * granted. The list is rescanned only if the returned result grants the WIFI_SCAN group too.
     */
    private val permissionLauncher = host.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        if (presenter.isWifiEnabled()) {
            updateWifiControls()
            if (presenter.hasPermissions(result)) {
                updateList()
            }
        }
    }

    val presenter: WifiListView get() = navigator()
    /**
     * requireNotNull throws if this is read before createView has set viewBinding.
     */
    val binding: MultiLayoutBinding get() = requireNotNull(viewBinding)

    fun createView(inflater: LayoutInflater): LinearLayout {
        val rootView = inflater.inflate(R.layout.feature_camera_fragment_wifi_list, null, false)
        // id always holds the last ID that was looked up, so when a lookup fails, the exception
        // below names the view that was missing.
        var id = R.id.manual
        val manualButton = ViewBindings.findChildViewById<CyberixButton>(rootView, id)
        if (manualButton != null) {
            id = R.id.no_geo
            val noGeo = ViewBindings.findChildViewById<View>(rootView, id)
            if (noGeo != null) {
                val parentNoGeo = NoGeoBinding.bind(noGeo)
                id = R.id.refresh
                val refresh = ViewBindings.findChildViewById<SwipeRefreshLayout>(rootView, id)
                if (refresh != null) {
                    id = R.id.support_recommendation
                    val supportRecommendation = ViewBindings.findChildViewById<TextView>(rootView, id)
                    if (supportRecommendation != null) {
                        id = R.id.wifi_container
                        val wifiContainer = ViewBindings.findChildViewById<LinearLayout>(rootView, id)
                        if (wifiContainer != null) {
                            id = R.id.wifiHelp
                            val wifiHelp = ViewBindings.findChildViewById<CyberixButton>(rootView, id)
                            if (wifiHelp != null) {
                                id = R.id.wifi_list_title
                                val title = ViewBindings.findChildViewById<TextView>(rootView, id)
                                if (title != null) {
                                    id = R.id.wifiRecycler
                                    val wifiRecycler = ViewBindings.findChildViewById<RecyclerView>(rootView, id)
                                    if (wifiRecycler != null) {
                                        viewBinding = MultiLayoutBinding(
                                            rootView as LinearLayout,
                                            manualButton,
                                            parentNoGeo,
                                            refresh,
                                            supportRecommendation,
                                            wifiContainer,
                                            wifiHelp,
                                            title,
                                            wifiRecycler
                                        )
                                        return binding.rootLayout
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        val missingId = rootView.getResources().getResourceName(id)

        throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }

    fun updateList() {
        presenter.showResults()
        if (!wifiHelper.isLocationEnabled()) {
            // When location is off, the scan still starts, but a dialog also appears whose confirm
            // button opens location settings.
            presenter.postOnReady(::openLocationSettings)
        }
    }

    private fun renderUi() {
        // isOn is false, so only the prefix filter in the adapter removes networks from the list.
        adapter.updateNetworks(NetworkScanner.getWifiFromScanResult(wifiHelper), isOn = false)
        updateWifiControls()
    }

    fun registerWifiReceiver() {
        // The receiver gets renderUi as its callback, so network state broadcasts rebuild the
        // list.
        wifiReceiver = WifiChangeReceiver(wifiHelper, ::renderUi).also { receiver ->
            wifiHelper.context.registerReceiver(receiver, IntentFilter("android.net.wifi.STATE_CHANGE"))
        }
        updateWifiControls()
        permissionLauncher.launch(presenter.getPermissions().filterNotNull().toTypedArray())
    }

    fun updateWifiControls() {
        // All three must hold. For example, with permissions granted and location on but Wi-Fi
        // off, this is false: the list, footer and action button are hidden, and the primary and
        // quaternary image views are shown instead.
        val isFlowAvailable = presenter.isWifiEnabled() && wifiHelper.isLocationEnabled() &&
            (wifiHelper.context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).isWifiEnabled
        binding.footerButton.setVisibility(if (isFlowAvailable) View.VISIBLE else View.GONE)
        binding.actionButton.setVisibility(if (isFlowAvailable) View.VISIBLE else View.GONE)
        binding.wifiContainer.setVisibility(if (isFlowAvailable) View.VISIBLE else View.GONE)
        binding.imageView.primary.setVisibility(if (isFlowAvailable) View.GONE else View.VISIBLE)
        binding.imageView.quaternary.setVisibility(if (isFlowAvailable) View.GONE else View.VISIBLE)
    }

    private fun startScan() = presenter.startScan2()

    /**
     * Always returns true once the presenter has been told the chosen SSID.
     */
    private fun onNetworkChosen(network: ScannedWifi): Boolean = presenter.showMessage(network.ssid).let { true }

    fun setUpViews() {
        binding.wifiRecycler.setLayoutManager(LinearLayoutManager(host.requireContext()))
        binding.wifiRecycler.setAdapter(adapter)
        binding.refresh.setOnRefreshListener { updateList() }
        // Sources 0 and 1 both trigger startScan2; source 2 on the secondary view opens the app's
        // settings page.
        binding.actionButton.setOnClickListener(WifiButtonClickListener(this, 0))
        binding.imageView.tertiary.setOnClickListener(WifiButtonClickListener(this, 1))
        binding.wifiListTitle.setText(presenter.getTexts().titleRes)
        // A resource ID of 0 means no recommendation text, so the view is hidden instead of set.
        if (presenter.getTexts().supportRecommendationRes != 0) {
            binding.supportRecommendation.setText(presenter.getTexts().supportRecommendationRes)
        } else {
            binding.supportRecommendation.setVisibility(View.GONE)
        }
        binding.imageView.secondary.setOnClickListener(WifiButtonClickListener(this, 2))
    }

    fun openLocationSettings() {
        wifiHelper.openLocationSettings()
        // Controls are re-evaluated right after the settings request, rather than waiting for the
        // user to return.
        updateWifiControls()
    }
}
