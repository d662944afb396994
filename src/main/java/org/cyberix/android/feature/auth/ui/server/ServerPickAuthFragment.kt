/*
 * Shows the server choices: a fixed default cloud URL, an optional local server item, and user
 * server URLs read from SmartHomeHandler settings, with radio marks showing the picked server.
 * onCreateView binds the required views into vb. onViewCreated wires the toolbar, back press, add,
 * default, local and save clicks to dispatcher objects. onResume rebuilds the custom list,
 * refreshes visibility and radio state through updateServerList and registers an SSDP discovery
 * listener, which onStop unregisters. subscribeToDevices loads gate and platform information into
 * the most recent view model.
 */
package org.cyberix.android.feature.auth.ui.server

import app.ssdp2.DiscoveryCallback
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.observers.LambdaObserver
import org.cyberix.android.app.smart_home_services.databinding.FragmentAuthServerPickBinding
import app.lambda.BackPressCallback
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import actions.ClickDispatcher
import actions.ServerPickBackCallback
import actions.ServerPickClickListener
import app.session.AppDependencies
import app.session.DiscoveryListener
import app.session.MapRegistry
import app.controllers.wizard.MultiCallback
import app.account.callbacks.AccountInfoConsumer
import app.ssdp2.SsdpDiscovery
import logging.Logger3
import fragments.BaseFragment
import java.util.Locale
import app.ui.widgets.ListItemHeader
import app.ui.widgets.TwoButtonDialog
import app.smarthome.subtitles.SmartHomeHandler
import listitem.disableLeadingRadioClick
import listitem.setLeadingRadioChecked
import listitem.setTrailingIconButtonClick
import listitem.setTrailingIconButtonRes
import app.network2.SslSocketFactoryProvider
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.iotapi.net.ApiServiceClient
import app.auth.host.AuthScreensHost
import app.auth.password.AuthScreensHostOwner
import app.di.holders.ProviderHolder

class ServerPickAuthFragment : BaseFragment() {

    /**
     * Each read performs the screensHost cast and returns a new SmartHomeHandler(29). The settings
     * themselves are read through the static SmartHomeHandler.getPreferences().
     */
    val serverStore: SmartHomeHandler
        get() {
            screensHost
            return SmartHomeHandler(29)
        }

    // Read on every access; bare reads below keep the host cast check even when the value is unused
    val screensHost: AuthScreensHost
        get() = (requireActivity().application as AuthScreensHostOwner).appComponent

    /**
     * Dismissed in onPause when it is non-null.
     */
    var discoveryJob: TwoButtonDialog? = null
    /**
     * Serves as the fixed key in MapRegistry.cache. The put in onResume and the remove in onStop
     * must use this same instance, so it is created once per fragment.
     */
    val ssdpListener = LocalCenterFoundListener(this)
    lateinit var vb: FragmentAuthServerPickBinding

    /**
     * Stays null when the argument is absent. In that case onViewCreated uses
     * ServerPickClickListener and BackPressCallback instead of the handlers that carry the restore
     * flag.
     */
    var restoreLocalCenter: Boolean? = null
    /**
     * True when the stored picked_server preference is 0. Then only the local item's radio is
     * checked.
     */
    var isDefaultServerPicked = false
    /**
     * Compared with the default URL and with each custom item's tag to decide which radio is
     * checked.
     */
    var serverUrl = ""
    @JvmField
    var hasPendingRestore = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // containsKey tells a missing argument apart from a stored false, since getBoolean would
        // return false for both.
        arguments?.let { args ->
            if (args.containsKey("restoreLocalCenter")) {
                restoreLocalCenter = args.getBoolean("restoreLocalCenter")
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_auth_server_pick, null, false)
        // Seven views are checked in a fixed order. The first missing one records its id, and the
        // exception at the end names it by resource name.
        var missingId: Int
        add@ run {
            val addServerButton = root.findViewById<CyberixButton>(R.id.addServerButton)
            if (addServerButton != null) {
                customServers@ run {
                    val customServersContainer = root.findViewById<LinearLayout>(R.id.customServersContainer)
                    if (customServersContainer != null) {
                        defaultServer@ run {
                            val defaultServerItem = root.findViewById<CyberixListItem>(R.id.defaultServerItem)
                            if (defaultServerItem != null) {
                                localServer@ run {
                                    val localServerItem = root.findViewById<CyberixListItem>(R.id.localServerItem)
                                    if (localServerItem != null) {
                                        save@ run {
                                            val saveServerButton = root.findViewById<CyberixButton>(R.id.saveServerButton)
                                            if (saveServerButton != null) {
                                                container@ run {
                                                    val serverListContainer = root.findViewById<LinearLayout>(R.id.serverListContainer)
                                                    if (serverListContainer != null) {
                                                        toolbar@ run {
                                                            val toolbar = root.findViewById<View?>(R.id.toolbar)
                                                            if (toolbar != null) {
                                                                val toolbarBinding = ToolbarBinding.bind(toolbar)
                                                                val rootLayout = root as LinearLayout
                                                                vb = FragmentAuthServerPickBinding(
                                                                    rootLayout,
                                                                    addServerButton,
                                                                    customServersContainer,
                                                                    defaultServerItem,
                                                                    localServerItem,
                                                                    saveServerButton,
                                                                    serverListContainer,
                                                                    toolbarBinding
                                                                )
                                                                return rootLayout
                                                            }
                                                            missingId = R.id.toolbar
                                                        }
                                                    } else {
                                                        missingId = R.id.serverListContainer
                                                    }
                                                }
                                            } else {
                                                missingId = R.id.saveServerButton
                                            }
                                        }
                                    } else {
                                        missingId = R.id.localServerItem
                                    }
                                }
                            } else {
                                missingId = R.id.defaultServerItem
                            }
                        }
                    } else {
                        missingId = R.id.customServersContainer
                    }
                }
            } else {
                missingId = R.id.addServerButton
            }
        }
        throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(missingId)}")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        serverStore
        // Holds the default URL until onResume replaces it with the stored user server URL.
        serverUrl = "https://smarthome.example"
        // With a restore flag, both the toolbar button and the system back press get handlers
        // carrying its value. Each back callback is tied to viewLifecycleOwner, so it is removed
        // together with the view.
        restoreLocalCenter?.let { restore ->
            (vb.toolbar as ToolbarBinding).backButton
                .setOnClickListener(ClickDispatcher(this, 1, restore))
            requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, ServerPickBackCallback(this, restore))
        } ?: run {
            (vb.toolbar as ToolbarBinding).backButton
                .setOnClickListener(ServerPickClickListener(this, 0))
            requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, BackPressCallback(1, this))
        }

        (vb.addServerButton as CyberixButton).setOnClickListener(ServerPickClickListener(this, 1))

        serverStore
        (vb.defaultServerItem as CyberixListItem).apply {
            setHeader(ListItemHeader("https://smarthome.example".stripHttpsPrefix().orEmpty()))
            // The radio's checked state is set only from updateServerList, and selection goes
            // through the item click listener with code 2.
            disableLeadingRadioClick()
            setOnClickListener(ServerPickClickListener(this@ServerPickAuthFragment, 2))
        }

        (vb.localServerItem as CyberixListItem).apply {
            disableLeadingRadioClick()
            setOnClickListener(ServerPickClickListener(this@ServerPickAuthFragment, 3))
        }

        (vb.saveServerButton as CyberixButton).setOnClickListener(ServerPickClickListener(this, 4))
    }

    override fun onResume() {
        super.onResume()
        serverStore
        // picked_server defaults to 1 when unset, so the local server counts as picked only after
        // a stored 0.
        isDefaultServerPicked = SmartHomeHandler.getPreferences().authPrefs.getInt("picked_server", 1) == 0
        serverStore
        // The custom container is cleared next, so repeated onResume calls rebuild the list
        // instead of adding duplicate items.
        serverUrl = SmartHomeHandler.getPreferences().getUserServerUrl()
        (vb.customServersContainer as LinearLayout).removeAllViews()

        val store = serverStore
        val userServerUrl: String = SmartHomeHandler.getPreferences().getUserServerUrl()
        // A user URL other than the default is passed to addCustomServerUrl before the list below
        // is built from serverUrls.
        if (userServerUrl != "https://smarthome.example") {
            store.addCustomServerUrl(userServerUrl)
        }

        for (url in SmartHomeHandler.getPreferences().getCustomServerUrls()) {
            val container = vb.customServersContainer as LinearLayout
            // Inflated with attachToRoot false so the container supplies layout params, then added
            // explicitly.
            val view = layoutInflater.inflate(R.layout.item_server_pick, container, false)
            container.addView(view)
            if (view == null) {
                throw NullPointerException("rootView")
            }
            (view as CyberixListItem).apply {
                tag = url
                setHeader(ListItemHeader(url.stripHttpsPrefix().orEmpty()))
                disableLeadingRadioClick()

                setTrailingIconButtonRes(0, R.drawable.ic_unsorted_trash_bin)
                // The trash button and the item click both capture url, through LambdaDispatcher
                // code 0 and ClickDispatcher code 0 respectively.
                setTrailingIconButtonClick(ServerDeleteAction(this@ServerPickAuthFragment, url))

                setOnClickListener(ClickDispatcher(this@ServerPickAuthFragment, 0, url))
            }
        }
        // Must run after the list is rebuilt, because it counts and checks the children just
        // added.
        updateServerList()

        screensHost
        // A new DiscoveryListener wrapping ssdpListener is created on each resume. Storing it
        // under ssdpListener lets onStop find and remove this exact instance.
        (MapRegistry.cache.remove(ssdpListener) as DiscoveryCallback?)?.let { SsdpDiscovery.getInstance().removeListener(it) }
        val discoveryListener = DiscoveryListener(0, ssdpListener)
        MapRegistry.cache[ssdpListener] = discoveryListener
        SsdpDiscovery.getInstance().addListener(discoveryListener)

        // A failure to start discovery is only logged, and the resume still completes.
        try {
            screensHost
            SsdpDiscovery.getInstance().startLocalCenterDiscovery()
        } catch (e: Exception) {
            Logger3.instance.error(e, "Failed to start ssdp")
        }
    }

    override fun onStop() {
        super.onStop()
        screensHost
        // Returns early when nothing is cached. Because remove also clears the entry, a second
        // onStop without a resume in between does nothing.
        val listener = MapRegistry.cache.remove(ssdpListener) as DiscoveryCallback? ?: return
        SsdpDiscovery.getInstance().removeListener(listener)
    }

    override fun onPause() {
        discoveryJob?.dismiss()
        super.onPause()
    }

    /**
     * Initializes view models through PROVIDER_5 and then reads lastViewModel. When it is
     * non-null, it loads gate controller info, cancels the pending load and subscribes a
     * LambdaObserver to the platform version request. That observer is stored in
     * infoSubscription on the model. When lastViewModel is null, nothing else happens.
     */
    fun subscribeToDevices() {
        screensHost
        AppDependencies.PROVIDER_5.initViewModels(this)
        screensHost
        val viewModel = AppDependencies.lastViewModel
        viewModel?.let { gateInfoModel ->
            val gateInfoInfoObservable =
                ApiServiceClient(7).getGateControllerInfo2()
            gateInfoModel.loadGateInfo(gateInfoInfoObservable)
            gateInfoModel.cancelPendingLoad()
            val gateInfoObservable = ApiServiceClient(7).getPlatformVersion2()
                .subscribeOn(ProviderHolder.providerThree)
                .observeOn(AndroidSchedulers.mainThread())
            val observable = AccountInfoConsumer(gateInfoModel, 0)
            val conObservable: LambdaObserver<Any?> =
                LambdaObserver(observable, MultiCallback(14), { }, { })
            gateInfoObservable.subscribe(conObservable)
            gateInfoModel.infoSubscription = conObservable
        }
    }

    /**
     * Sets visibility and radio state from isDefaultServerPicked, serverUrl and the current
     * children. The save button shows only when there are at least two choices: custom count, plus
     * one for the default, plus one if local is shown. For example, no custom URLs with local
     * hidden gives 1 and hides it, while one custom URL gives 2 and shows it. The local radio is
     * checked when it is picked. Otherwise the default radio is checked when serverUrl equals the
     * default, and each custom radio when its tag equals serverUrl.
     */
    fun updateServerList() {
        screensHost
        serverStore
        // The local item is shown when SslSocketFactoryProvider.trustAll is set or the slgate
        // preference is true, and that preference defaults to false.
        val isLocalServerEnabled = SslSocketFactoryProvider.trustAll ||
            SmartHomeHandler.getPreferences().authPrefs.getBoolean("slgate", false)
        (vb.localServerItem as CyberixListItem).visibility = if (isLocalServerEnabled) View.VISIBLE else View.GONE
        (vb.saveServerButton as CyberixButton).visibility =
            if (((vb.customServersContainer as LinearLayout).childCount + 1 + (if (isLocalServerEnabled) 1 else 0)) >= 2) View.VISIBLE else View.GONE

        (vb.localServerItem as CyberixListItem).setLeadingRadioChecked(isDefaultServerPicked)
        (vb.defaultServerItem as CyberixListItem).setLeadingRadioChecked(
            !isDefaultServerPicked && serverUrl == "https://smarthome.example"
        )

        val container = vb.customServersContainer as LinearLayout
        for (index in 0 until container.childCount) {
            // getChildAt returns null only for an index out of range, which the loop bounds
            // already exclude.
            val child = container.getChildAt(index) ?: throw IndexOutOfBoundsException()
            val listItem = child as CyberixListItem
            // The tag is the full URL set in onResume, so the comparison uses the unstripped form.
            listItem.setLeadingRadioChecked(!isDefaultServerPicked && listItem.tag == serverUrl)
        }
    }

    companion object {
        private fun String?.stripHttpsPrefix(): String? {
            this?.let {
                val lower = it.lowercase(Locale.getDefault())
                val index = lower.indexOf("https://")
                if (index >= 0) {
                    return it.substring(index + "https://".length)
                }
            }
            return this
        }
    }
}
