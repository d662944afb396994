/*
 * Runs the IR device-adding wizard in the fragHostIr navigation host and chooses the first screen
 * from which controller is already known. onCreate assigns navController, subscribes handleTitle
 * to roomsLiveData, and then picks a controller from lazily read values and the house's controller
 * lists. It then sets the graph's start destination and arguments. A controller chosen
 * automatically is also written back into the intent as obnoVoId. The toolbar back button
 * and the back dispatcher share one BackAction, and the overlay and deviceViewModel handle
 * image-load and device-added events.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.obnovo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.NavController
import androidx.navigation.Navigation
import app.ui.binding.IrActivityBinding
import androidx.core.os.bundleOf
import app.obnovo.ui.AuthBackCallback
import app.obnovo.ui.IRWizardInitializer
import app.obnovo.ui.IrNavigationCallback
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.CallbackObserver
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceClickDispatcher
import org.cyberix.android.app.smart_home.ui.activity.devices.IRControlsViewModel
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.iotapi.net.messages.DeviceAddedMessage
import org.greenrobot.eventbus.ThreadMode
import app.common.screen.ScreenActions
import app.common.screen.ScreenConfig
import tooltip.CameraImageOverlayPresenter
import tooltip.DelayedShowRunnable
import app.network.ImageLoadCallback
import app.util2.SharedHelpers
import org.greenrobot.eventbus.Subscribe

public class IRWizardActivity : SmartHomeBaseActivity(), ImageLoadCallback, ScreenActions {
    lateinit var binding: IrActivityBinding
    private lateinit var navController: NavController
    /**
     * Each value is computed on first access by IRWizardInitializer, told apart only by its second
     * argument.
     */
    private val preselectedControllerId: String by lazy { IRWizardInitializer(this, 0)() as String }
    private val preferFirstController: Boolean by lazy { IRWizardInitializer(this, 1)() as Boolean }
    private val needPromote: Boolean by lazy { IRWizardInitializer(this, 2)() as Boolean }
    var wizardStep = 0
    val overlay: CameraImageOverlayPresenter by lazy { IRWizardInitializer(this, 3)() as CameraImageOverlayPresenter }
    private val deviceViewModel: IRControlsViewModel by lazy { IRWizardInitializer(this, 4)() as IRControlsViewModel }
    /** The current house's IR hubs, read afresh on each use. */
    private val house: IrWizardHouse get() = IrWizardHouse(houseViewModel.house)

    /**
     * Any pending overlay is dismissed and replaced, so only the latest host is kept. The offset
     * is 0 for a grid host and -16 otherwise.
     */
    override fun onLoadStarted(owner: String, host: View, isGrid: Boolean) {
        val presenter = overlay
        val yOffset = if (isGrid) 0 else -16
        presenter.dismiss()
        val pending = DelayedShowRunnable(presenter, owner, host, yOffset)
        presenter.pendingDismiss = pending
        presenter.pendingHost = host
        // Показываем с задержкой 200 мс.
        host.postDelayed(pending, 200L)
    }

    override fun onLoadFinished(owner: String, host: View, isGrid: Boolean) {
        overlay.show(
            owner,
            host,
            if (isGrid) 0 else -16,
            -1,
        )
    }

    override fun getNavHostFragment(): NavHostFragment? {
        return supportFragmentManager.findFragmentById(R.id.fragHostIr) as? NavHostFragment
    }

    /**
     * Swipe-back needs both a touch outside the content and a visible toolbar back button.
     */
    override fun swipeBackAllowedAt(x: Float, y: Float): Boolean {
        return SharedHelpers.isTouchOutsideContent(this, x, y) &&
            (binding.toolbar.backButton as CyberixIconButton).visibility == View.VISIBLE
    }

    override fun isFullscreen(): Boolean {
        return true
    }

    override fun isCameraScreen(): Boolean {
        return true
    }

    override fun getScreenConfig(): ScreenConfig {
        return ScreenConfig(R.color.bg_surface, R.color.bg_surface)
    }

    override fun provideBindingView(): View {
        binding = IrActivityBinding.inflate(LayoutInflater.from(this))
        return binding.root
    }

    override fun getAnchorView(): View {
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        navController = Navigation.findNavController(this, R.id.fragHostIr)
        navController.addOnDestinationChangedListener(IrNavigationCallback(1, this))

        // Registered in onCreate with the activity as owner, so titles are delivered only while
        // the activity is started.
        deviceViewModel.roomsLiveData.observe(
            this,
            CallbackObserver(::handleTitle, 13),
        )

        timber.log.Timber.d("prepareWizardRoot")

        // The cases are tried in order. A non-empty preferred list wins when preferFirstController
        // is set, then an explicit preselected id, then a house with exactly one controller.
        // Example: flag false, empty id and two controllers give null. Flag true with an empty
        // preferred list falls through to the later cases.
        val selectedController = when {
            preferFirstController && house.controllers.preferred.isNotEmpty() -> {
                house.controllers.preferred[0].also {
                    intent.putExtra("obnoVoId", it.getId())
                }
            }
            preselectedControllerId.isNotEmpty() -> {
                house.findController(preselectedControllerId)
            }
            house.controllers.all.size == 1 -> {
                house.controllers.all[0].also {
                    intent.putExtra("obnoVoId", it.getId())
                }
            }
            else -> null
        }

        val graph = navController.navInflater.inflate(R.navigation.nav_graph_wizard_ir)

        if (selectedController != null) {
            // The start screen follows the flag and not the case that matched. With
            // preferFirstController true, a controller found through the single-controller case
            // still opens vendorFragment.
            graph.setStartDestination(
                if (preferFirstController) R.id.vendorFragment else R.id.typeDeviceFragment,
            )
            navController.setGraph(
                graph,
                bundleOf(
                    "obnoVo" to selectedController,
                    "irNeedPromote" to needPromote,
                ),
            )
        } else {
            // With no controller resolved, the wizard starts at controller selection, and only
            // irNeedPromote is passed.
            graph.setStartDestination(R.id.irHubSelectFragment)
            navController.setGraph(
                graph,
                bundleOf("irNeedPromote" to needPromote),
            )
        }

        // The toolbar button and the system back dispatcher share one BackAction, so both back
        // paths behave the same.
        val addBackCallback = IrBackAction(this)
        (binding.toolbar.backButton as CyberixIconButton).setOnClickListener(
            DeviceClickDispatcher(25, addBackCallback),
        )

        this.onBackPressedDispatcher.addCallback(
            AuthBackCallback(1, addBackCallback),
        )
        onContentReady()
    }

    override fun onDestroy() {
        overlay.dismiss()
        // Releases the view model's subscriptions before the base class tears the activity down.
        deviceViewModel.disposeAll()
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onDeviceAddedMessage(deviceAddedMessage: DeviceAddedMessage) {
        val deviceInfo = deviceAddedMessage.deviceInfo
        // A message without deviceInfo still reaches the view model, and an empty id is logged.
        timber.log.Timber.d("onDeviceAddedMessage id %s", if (deviceInfo != null) deviceInfo.id else "")
        deviceViewModel.onDeviceAdded(deviceAddedMessage)
    }

    public override fun onStop() {
        // Hides any overlay when the screen stops, so it is not left over a host that is no longer
        // shown.
        overlay.dismiss()
        super.onStop()
    }

    /** Shows the title the current step publishes through roomsLiveData; no title keeps the old one. */
    fun handleTitle(state: app.resource.Resource<Any>?) {
        (state?.data as? String)?.let { binding.toolbar.title.text = it }
    }

    fun updateBorderColor(show: Boolean) {
        // Setting the color to transparent hides the divider without changing the layout.
        val color = if (show) R.color.border_secondary else R.color.transparent

        binding.toolbar.divider.setBackgroundColor(getColor(color))
    }

    private companion object {
        private const val DEFAULT_FLAG = 0
    }
}
