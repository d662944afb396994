/*
 * Hosts the IR device command screens in the fragHostIr navigation host and picks the starting
 * screen from the launching intent. onCreate assigns navController before it calls handleIntent,
 * which builds the graph, sets the start destination and arguments, links the toolbar back button
 * and the back dispatcher to one BackAction, and then calls onContentReady. handleIntent runs
 * again from onNewIntent, so each new intent rebuilds the navigation graph. Image-load callbacks
 * drive a shared overlay presenter that is dismissed on stop and destroy, and deviceViewModel
 * takes device-added events and feeds the toolbar title through roomsLiveData.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.obnovo

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.NavController
import androidx.navigation.Navigation
import app.ui.binding.IrActivityBinding
import androidx.core.os.bundleOf
import app.obnovo.ui.AuthBackCallback
import app.obnovo.ui.IRDevicesInitializer
import app.obnovo.ui.IrNavigationCallback
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.CallbackObserver
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceClickDispatcher
import org.cyberix.android.app.smart_home.ui.activity.devices.IRControlsViewModel
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.manual.IRCommandsModeEnum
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

public class IRDevicesActivity : SmartHomeBaseActivity(), ImageLoadCallback, ScreenActions {
    public lateinit var navController: NavController
    public lateinit var vb: IrActivityBinding
    private var backCallback: AuthBackCallback? = null
    /**
     * Both are built lazily by IRDevicesInitializer, told apart only by its second argument, so
     * nothing is created until first access.
     */
    public val deviceViewModel: IRControlsViewModel by lazy { IRDevicesInitializer(this, 0)() as IRControlsViewModel }
    public val overlay: CameraImageOverlayPresenter by lazy { IRDevicesInitializer(this, 1)() as CameraImageOverlayPresenter }

    override fun onLoadStarted(
        owner: String,
        host: View,
        isGrid: Boolean,
    ) {
        // The presenter is dismissed before a new pending runnable and anchor are stored, so only
        // the most recent host is shown.
        val presenter = overlay
        // A grid host gets offset 0 and any other host gets -16, and onLoadFinished uses the same
        // rule so the overlay sits in the same place in both calls.
        val yOffset = if (isGrid) 0 else -16
        presenter.dismiss()
        val pending = DelayedShowRunnable(presenter, owner, host, yOffset)
        presenter.pendingDismiss = pending
        presenter.pendingHost = host
        // Показываем с задержкой 200 мс.
        host.postDelayed(pending, 200L)
    }

    override fun onLoadFinished(
        owner: String,
        host: View,
        isGrid: Boolean,
    ) {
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

    override fun onServerRestored() {
        // Ничего не делаем.
    }

    override fun swipeBackAllowedAt(x: Float, y: Float): Boolean {
        // Swipe-back is allowed only when SharedHelpers reports the touch outside the content and
        // the toolbar back button is visible. A hidden back button therefore also turns off the
        // gesture.
        return SharedHelpers.isTouchOutsideContent(this, x, y) &&
            (vb.toolbar.backButton as CyberixIconButton).visibility == View.VISIBLE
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
        vb = IrActivityBinding.inflate(LayoutInflater.from(this))
        return vb.root
    }

    override fun getAnchorView(): View {
        return vb.root
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only this exact pair of request code 100 and result code 124 leads to navigation; every
        // other result is ignored.
        if (requestCode == 100 && resultCode == 124) {
            // Возвращаемся по стеку навигации, а если некуда — закрываем экран.
            if (!navController.popBackStack()) {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must come before handleIntent, which reads the lateinit navController and would throw if
        // it were not yet assigned.
        navController = Navigation.findNavController(this, R.id.fragHostIr)
        navController.addOnDestinationChangedListener(IrNavigationCallback(0, this))

        handleIntent(intent)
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
        // A message without deviceInfo is still passed on, and an empty string is logged in place
        // of the id.
        timber.log.Timber.d("onDeviceAddedMessage id %s", if (deviceInfo != null) deviceInfo.id else "")
        deviceViewModel.onDeviceAdded(deviceAddedMessage)
    }

    protected override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    public override fun onStart() {
        super.onStart()
        // The activity is the lifecycle owner, so LiveData delivers rooms to handleTitle only
        // while the activity is started.
        deviceViewModel.roomsLiveData.removeObservers(this)
        deviceViewModel.roomsLiveData.observe(
            this,
            CallbackObserver(::handleTitle, 12),
        )
    }

    public override fun onStop() {
        overlay.dismiss()
        super.onStop()
    }

    /** Shows the title the current step publishes through roomsLiveData; no title keeps the old one. */
    fun handleTitle(state: app.resource.Resource<Any>?) {
        (state?.data as? String)?.let { vb.toolbar.title.text = it }
    }

    fun updateBorderColor(show: Boolean) {
        // Setting the color to transparent hides the divider without changing the layout.
        val color = if (show) R.color.border_secondary else R.color.transparent

        vb.toolbar.divider.setBackgroundColor(getColor(color))
    }

    private fun handleIntent(intent: Intent) {
        // The two branches read different extras. irGivingCommandManual defaults to true,
        // ir_commands_is_manual defaults to false, and the device type comes from irDeviceType or
        // from ir_commands_class_type. For example, an intent that has neither flag goes to the
        // else branch with isManual false and opens IRManualLearnedCommandsFragment.
        if (intent.hasExtra("irGivingCommandManual")) {
            timber.log.Timber.d("initWithGivingCommand")
            val isGivingManually = intent.getBooleanExtra("irGivingCommandManual", true)
            val fragmentDestination = if (isGivingManually) {
                R.id.IRManualGivingCommandFragment
            } else {
                R.id.IRManualLearnedCommandsFragment
            }
            val graph = navController.navInflater.inflate(R.navigation.nav_graph_ir_devices)
            graph.setStartDestination(fragmentDestination)
            val args = bundleOf(
                "irCommandsMode" to IRCommandsModeEnum.MODE_DEVICE,
                "obnoVoId" to intent.getStringExtra("obnoVoId"),
                "irDeviceNodeId" to intent.getStringExtra("irDeviceNodeId"),
                "irDeviceType" to intent.getStringExtra("irDeviceType"),
            )
            // A missing id extra is passed into the arguments as null rather than causing a
            // failure here.
            navController.setGraph(graph, args)
        } else {
            val isManual = intent.getBooleanExtra("ir_commands_is_manual", false)
            val graph = navController.navInflater.inflate(R.navigation.nav_graph_ir_devices)
            val fragmentDestination = if (isManual) {
                R.id.IRManualGivingCommandFragment
            } else {
                R.id.IRManualLearnedCommandsFragment
            }
            graph.setStartDestination(fragmentDestination)
            val args = bundleOf(
                "irCommandsMode" to IRCommandsModeEnum.MODE_DEVICE,
                "obnoVoId" to intent.getStringExtra("obnoVoId"),
                "irDeviceNodeId" to intent.getStringExtra("irDeviceNodeId"),
                "irDeviceType" to intent.getStringExtra("ir_commands_class_type"),
            )
            navController.setGraph(graph, args)
        }

        // The toolbar button and the back dispatcher share one BackAction, so a button tap and a
        // system back press behave the same.
        val addBackCallback = IrBackAction(this)
        (vb.toolbar.backButton as CyberixIconButton).setOnClickListener(
            DeviceClickDispatcher(24, addBackCallback),
        )

        backCallback?.remove()
        val newBackCallback = AuthBackCallback(0, addBackCallback)
        backCallback = newBackCallback
        this.onBackPressedDispatcher.addCallback(
            newBackCallback,
        )
        onContentReady()
    }

    private companion object {
        private const val DEFAULT_FLAG = 0
    }
}
