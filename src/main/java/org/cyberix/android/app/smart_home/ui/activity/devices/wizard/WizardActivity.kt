/*
 * Runs a multi-step device-adding wizard inside one navigation host, picking the navigation graph
 * from the integer type passed in the launching intent. onCreate reads the type and an optional
 * device, sets the graph (with house and hub arguments for some types), may replace it with a
 * graph that starts at a fixed destination, and records the resulting destination as the
 * breakpoint. The breakpoint links back handling, swipe-back and start-screen checks: back at the
 * breakpoint finishes the activity, elsewhere it pops the back stack, and updateBreakpoint moves
 * it to the current destination. Socket messages arriving on the main thread feed controller ids
 * and progress flags into activity-scoped view models for type 4 and can advance navigation.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator

import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

import app.util2.SharedHelpers

import timber.log.Timber

import app.home2.ViewModelFactory

import app.dispatch5.WifiProvisionViewModel

import app.network2.SslSocketFactoryProvider

import org.cyberix.android.iotapi.entity.house.HouseInfo

import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.app.smart_home_services.databinding.ActivityWizardBinding
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.net.messages.BaseSocketMessage
import org.cyberix.android.iotapi.net.messages.DSKAddMessage
import org.cyberix.android.iotapi.net.messages.DeviceAssociationMessage
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import app.common.screen.ScreenActions
import app.common.screen.ScreenConfig
import app.wizard.pending.MessageViewModel
import app.wizard.pending.ProgressViewModel
import devices.model.DeviceProtocol
import app.form.state.PlatformVersionCheck

open class WizardActivity : SmartHomeBaseActivity(), ScreenActions {

    companion object {
        const val NO_VALUE = 0
    }

    /**
     * Null until onCreate or the first getWizardType call, which reads the "extra_type_key" extra
     * with a default of 5 and caches it here.
     */
    @get:JvmName("getCachedWizardType")
    var wizardType: Int? = null

    /**
     * From Android 10 WifiHelper joins a hub's Wi-Fi by a network request bound to the app, so the
     * phone keeps its own Wi-Fi and the hub steps need not switch back to it before registering.
     */
    @JvmField
    val directConnection: Boolean = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q
    @JvmField
    var device: Device? = null

    /**
     * Destination id at which back closes the whole activity instead of popping; saved and
     * restored across recreation and 0 until first set.
     */
    private var breakpointId: Int = 0

    private lateinit var b: ActivityWizardBinding

    /**
     * Looked up on every access; the cast throws if the container holds no NavHostFragment.
     */
    override fun getNavHostFragment(): NavHostFragment =
        supportFragmentManager.findFragmentById(
            R.id.fragHostWizard
        ) as NavHostFragment

    var navController: NavController? = null

    override fun provideBindingView(): View {
        b = ActivityWizardBinding.inflate(LayoutInflater.from(this))
        return b.root
    }

    /**
     * The activity closes only when the error destination is showing and the code is one of the
     * three below; any other combination goes to the base handling. Example: 378328304 on
     * addingOperationError is handed to the caller with setResult and the activity finishes, while
     * the same code on another destination only reaches super.
     */
    override fun handleActivityResult(resultCode: Int, data: Intent?) {
        val currentDestId = navController?.currentDestination?.id
        
        // Коды результата, по которым экран ошибки закрывает Activity
        val operationResultCodes = setOf(
            4165465,
            4165466,
            378328304
        )

        if (currentDestId == R.id.addingOperationError && resultCode in operationResultCodes) {
            // This code is processed by the base class before finishing rather than being returned
            // to the caller.
            if (resultCode == 4165466) {
                super.handleActivityResult(resultCode, data)
            } else {
                setResult(resultCode, data)
            }
            finish()
        } else {
            super.handleActivityResult(resultCode, data)
        }
    }

    /**
     * Returns false before the binding exists, and also whenever the tertiary button is hidden, so
     * hideActionButton disables swipe-back as well.
     */
    override fun swipeBackAllowedAt(x: Float, y: Float): Boolean {
        var isCloseButtonVisible = false
        if (this::b.isInitialized) {
            // Проверяем видимость кнопки "Назад/Закрыть"
            isCloseButtonVisible = b.toolbar.backButton.visibility == View.VISIBLE
        }

        // Разрешаем свайп только если кнопка видна
        return SharedHelpers.isTouchOutsideContent(this, x, y) && isCloseButtonVisible
    }

    override fun getAnchorView(): View {
        return b.root
    }

    // На экране-точке возврата визард считается стартовым
    override fun isStartScreen(): Boolean {
        val currentDestination = navController?.currentDestination
        if (currentDestination != null && currentDestination.id == breakpointId) {
            return true
        }
        return super.isStartScreen()
    }

    override fun isCameraScreen() = true

    override val isTransitionEnabled: Boolean
        get() = true

    override fun getScreenConfig() = ScreenConfig(R.color.bg, R.color.bg, true, true)
    override fun onServerRestored() {}
    /**
     * Kept so that a new height animation can cancel one still running.
     */
    private var heightAnimator: ValueAnimator? = null

    // Высота заполненного контейнера для анимации
    private var containerFilledHeight: Int = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The default 5 matches no case in the when below, so a missing extra loads the wifi
        // graph.
        wizardType = intent.getIntExtra(
            "extra_type_key", 5
        )

        // Null when the launcher passed no device; it is only logged here and handed on again by
        // restartWizard.
        device = intent.getSerializableExtra("device") as Device?

        Timber.d(
            "isRouterAdded %s",
            device != null
        )

        b.toolbar.root.setBackgroundColor(getColor(R.color.bg))
        navController = getNavHostFragment().navController

        if (!SslSocketFactoryProvider.deviceSettings.isSlApi() || wizardType == 22) when (wizardType) {
            2 ->
                navController?.setGraph(R.navigation.feature_camera_nav_onboarding)
            4, 9 ->
                navController?.setGraph(R.navigation.nav_graph_wizard_zway)
            13 ->
                navController?.setGraph(R.navigation.nav_graph_wizard_matter)
            17 ->
                navController?.setGraph(R.navigation.nav_graph_wizard_smart_speaker)
            11 ->
                navController?.setGraph(R.navigation.nav_graph_wizard_zigbee_router)
            20 ->
                navController?.setGraph(R.navigation.nav_graph_wizard_router)
            12,
            15,
            21 ->
                navController?.setGraph(R.navigation.nav_graph_wizard_local_hub)
            16 ->
                navController?.setGraph(R.navigation.nav_graph_wizard_matter_over_thread)
            22 ->
                navController?.setGraph(R.navigation.nav_graph_wizard_operation)
            10, 14, 18 -> {
                // Start destination and arguments are overridden only on a fresh start; after
                // recreation the graph is set with no arguments.
                val firstStart = savedInstanceState == null

                val selectedHouseId = intent.getStringExtra("houseId")

                // Initialize NavGraph without navigating
                val navGraph = navController!!.navInflater.inflate(
                    R.navigation.nav_graph_wizard_zwave_zigbee_hub
                )

                // Check for passed houseId on first start
                if (firstStart && !TextUtils.isEmpty(selectedHouseId)) {
                    // 1. Прыгаем сразу на выбор типа
                    navGraph.setStartDestination(R.id.chooseAdditionType)

                    // 2. Поиск контроллера хаба для выбранного дома
                    var selectedHubDsk: String? = ""
                    // Stops at the first house whose id matches; if none matches, or the match has
                    // no mqttCloudController, the hub key is passed as an empty string.
                    for (info in houseViewModel.houseInfos as List<HouseInfo>) {
                        if (info.houseId != selectedHouseId) continue
                        val mqttCloudController = info.mqttCloudController
                        if (mqttCloudController != null) selectedHubDsk = mqttCloudController.id
                        break
                    }

                    // 3. Передаем данные в аргументах
                    val args = Bundle()
                    args.putString("HOUSE_KEY", selectedHouseId)
                    args.putString("HUB_KEY", selectedHubDsk)

                    // 4. Навигируем, передавая args сразу при запуске графа
                    navController!!.setGraph(navGraph, args)
                } else {
                    // Without a house id the graph keeps its own start destination.
                    navController!!.setGraph(navGraph, null)
                }
            }
            else -> {
                navController?.setGraph(R.navigation.nav_graph_wizard_wifi)
            }
        }

        // In this mode the graph is set only here, from a freshly inflated one with a fixed
        // start and no arguments. Example: type 10 falls to the else branches, so the wifi graph
        // starting at scanQR is used instead of the hub graph and the house and hub arguments are
        // dropped; type 22 is the only type left untouched.
        if (SslSocketFactoryProvider.deviceSettings.isSlApi() && wizardType != 22) {
            val startDestinationId = when (wizardType) {
                2 -> R.id.networkConnectionType
                20 -> R.id.wifiConnection
                9 -> R.id.prepareZwave
                17 -> R.id.columnSetupHint
                else -> R.id.scanQR
            }
            val graph = when (wizardType) {
                2 -> navController!!.navInflater.inflate(
                    R.navigation.feature_camera_nav_onboarding
                )

                4, 9 -> navController!!.navInflater.inflate(R.navigation.nav_graph_wizard_zway)
                13 -> navController!!.navInflater.inflate(R.navigation.nav_graph_wizard_matter)
                17 -> navController!!.navInflater.inflate(R.navigation.nav_graph_wizard_smart_speaker)
                16 -> navController!!.navInflater.inflate(R.navigation.nav_graph_wizard_matter_over_thread)
                20 -> navController!!.navInflater.inflate(R.navigation.nav_graph_wizard_router)
                else -> navController!!.navInflater.inflate(R.navigation.nav_graph_wizard_wifi)
            }
            graph.setStartDestination(startDestinationId)
            navController!!.setGraph(graph, null)
        }


        // On a fresh start the breakpoint becomes the destination that setGraph just navigated to,
        // i.e. the graph's start destination.
        if (savedInstanceState != null) {
            breakpointId = savedInstanceState.getInt("breakpointIdKey")
        } else {
            navController?.currentDestination?.let {
                breakpointId = it.id
            }
        }

        // Routed through the dispatcher so the button and system back share the callback below.
        b.toolbar.backButton.setOnClickListener { v: View? ->
            onBackPressedDispatcher.onBackPressed()
        }

        // The callback is always enabled, so system back never falls through to the default
        // finish; navigateBack alone decides between popping and finishing.
        onBackPressedDispatcher.addCallback(
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    navigateBack()
                }
            }
        )

        b.serverAvailability.serverAvailabilityText.setText(R.string.connect_to_platform)

        observeGateStatus()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored under the key that onCreate reads back.
        outState.putInt("breakpointIdKey", breakpointId)
    }

    /**
     * Receives every BaseSocketMessage subclass; types other than the two handled below are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onZwaveMessage(msg: BaseSocketMessage) {
        when (msg) {
            is DSKAddMessage -> {
                // Only type 4 reacts, and only while one of the four destinations below is
                // showing.
                if (getWizardType() != 4) return

                val currentDestination = navController?.currentDestination ?: return

                if (currentDestination.id != R.id.prepareZwave &&
                    currentDestination.id != R.id.activateZwave &&
                    currentDestination.id != R.id.unifiedProcessAdding &&
                    currentDestination.id != R.id.toAddingZwaveManual) {
                    return
                }

                Timber.tag("ZWaveDSK")
                Timber.d("wizard event: destination=%s controller=%s", currentDestination.label, msg.controllerId)

                // ViewModelProvider(this) returns the activity-scoped instance, so fragments using
                // the activity's store see the same controller id, both as the field and through
                // the observable state.
                val messageViewModel = ViewModelProvider(this).get(MessageViewModel::class.java)
                messageViewModel.message = msg.controllerId
                messageViewModel.messageState.setValue(msg.controllerId)

                // Only from activateZwave does the wizard move on, choosing the unified or legacy
                // route and passing along the current entry's arguments.
                if (currentDestination.id == R.id.activateZwave) {
                    val action = if (isUnifiedAddingEnabled()) {
                        R.id.toUnifiedAdding
                    } else {
                        R.id.toLegacyAdding
                    }
                    navController!!.navigate(action, navController!!.currentBackStackEntry!!.arguments, null)
                }
            }
            is DeviceAssociationMessage -> {
                if (getWizardType() != 4 || navController == null) {
                    return
                }

                // A null association state also returns here, since equals on null is false.
                if (!"PROGRESS".equals(msg.associationState)) return

                val currentDestination2 = navController!!.currentDestination ?: return

                if (currentDestination2.id != R.id.prepareZwave &&
                    currentDestination2.id != R.id.activateZwave) {
                    return
                }

                val progressViewModel = ViewModelProvider(this)
                    .get(ProgressViewModel::class.java)

                val controllerId = msg.getControllerId()
                val lastController = progressViewModel.errorMessage
                // A null errorMessage never starts processing; an empty one starts it for any
                // controller; otherwise the ids must match. Example: "" with controller "a" gives
                // true, "b" with controller "a" gives false.
                val shouldStart = lastController != null && (lastController.isEmpty() || lastController == controllerId)
                if (!shouldStart) return

                progressViewModel.processingState.setValue(true)
            }
            else -> {
                return
            }
        }
    }

    /**
     * The first call with a non-zero app bar height captures that height as the expanded size;
     * collapse animates to 0 and expand animates back to it over 200 ms. Example: a 120 px bar
     * collapses 120 to 0, and a later expand runs 0 to 120; if the first call sees height 0, the
     * capture is retried on the next call.
     */
    fun animateContainerHeight(collapse: Boolean) {
        val statusLayout = b.appBar

        // Отменяем текущую анимацию если она есть
        heightAnimator?.cancel()
        heightAnimator = null

        // Сохраняем высоту заполненного контейнера при первом вызове
        if (containerFilledHeight == 0) {
            // Используем текущую высоту для сохранения
            containerFilledHeight = statusLayout.height
        }

        // If collapse or expand is called again mid-animation, the new animator starts from the
        // current partial height, so there is no jump.
        val targetHeight = if (collapse) 0 else containerFilledHeight

        // Если высота уже не меняется, не запускаем анимацию
        if (statusLayout.height == targetHeight) {
            return
        }

        val startHeight = statusLayout.height

        // Используем ValueAnimator для плавной анимации без скачков
        val animator = ValueAnimator.ofInt(startHeight, targetHeight).apply {
            duration = 200
            interpolator = DecelerateInterpolator()

            addUpdateListener { valueAnimator ->
                val animatedValue = valueAnimator.animatedValue as Int
                // Height is rewritten on every frame and the params are reassigned so the view
                // lays itself out again.
                val layoutParams = statusLayout.layoutParams
                layoutParams.height = animatedValue
                statusLayout.layoutParams = layoutParams
            }
        }

        heightAnimator = animator
        animator.start()
    }

    /**
     * True only when the wizard type maps to a protocol and PlatformVersionCheck agrees; the
     * protocol itself is used just as that null check. Example: type 5 maps to null, so the result
     * is false whatever the version check says.
     */
    fun isUnifiedAddingEnabled(): Boolean {
            val deviceProtocol = when (getWizardType()) {
                0, 1, 3 -> DeviceProtocol.MQTT
                4 -> DeviceProtocol.Z_WAVE
                9 -> DeviceProtocol.ZIGBEE
                21,
                12 -> DeviceProtocol.LOCAL_PLATFORM
                13 -> DeviceProtocol.MATTER
                15 -> DeviceProtocol.LOCAL_PLATFORM
                16 -> DeviceProtocol.MATTER
                17 -> DeviceProtocol.SMART_SPEAKER
                else -> null
            }
            return deviceProtocol != null && PlatformVersionCheck.isVersionSupportedForDevice()
        }

    /**
     * At the breakpoint the whole wizard closes; elsewhere one destination is popped.
     */
    fun navigateBack() {
        val currentDestination = navController?.currentDestination

        if (currentDestination?.id == breakpointId) {
            finish()
        } else {
            navController?.popBackStack()
        }
    }

    /** The screen type the wizard steps branch on: the wizard type. */
    fun getScreenType(): Int = getWizardType()

    /** Null before onCreate has inflated the layout. */
    val binding: ActivityWizardBinding?
        get() = if (this::b.isInitialized) b else null

    /** The app bar height animation still running, if any. */
    var progressAnimator: ValueAnimator?
        get() = heightAnimator
        set(value) {
            heightAnimator = value
        }

    /**
     * Caches the value so later calls skip reading the intent.
     */
    fun getWizardType(): Int {
        return wizardType
            ?: intent.getIntExtra("extra_type_key", 5)
                .also {
                    wizardType = it
                }
    }

    /**
     * A provider and factory are built on every access, but the view model store returns the same
     * instance once it is created.
     */
    val deviceViewModel: HomeDevicesViewModel
        get() = ViewModelProvider(
            viewModelStore,
            ViewModelFactory(HomeDevicesViewModel.getInstance()),
            defaultViewModelCreationExtras
        ).get(HomeDevicesViewModel::class.java)

    /**
     * Activity-scoped, so every fragment asking through the activity gets the same instance.
     */
    fun getPlatformViewModel(): WifiProvisionViewModel {
        return ViewModelProvider(this).get(WifiProvisionViewModel::class.java)
    }



    /**
     * Starts a fresh instance with the same type and device; the houseId extra is not carried
     * over, so types 10, 14 and 18 restart at their graph's own start destination.
     */
    fun restartWizard() {
        finish()
        val intent = Intent(this, WizardActivity::class.java)
        intent.putExtra("extra_type_key", getWizardType())
        intent.putExtra("device", device)
        startActivity(intent)
    }

    /**
     * INVISIBLE keeps the button's space in the toolbar so the layout does not shift.
     */
    fun hideActionButton() {
        if (this::b.isInitialized) b.toolbar.backButton.visibility = View.INVISIBLE
    }

    fun showActionButton() {
        if (this::b.isInitialized)
        b.toolbar.backButton.visibility = View.VISIBLE
    }

    /**
     * After this call, back pressed on the current destination finishes the activity instead of
     * popping.
     */
    fun updateBreakpoint() {
        if (navController != null && navController!!.currentDestination != null) {
            breakpointId = navController!!.currentDestination!!.id
        }
    }

    /**
     * The shown step moves the wizard on to its own next destination (WizardStepFragment.onNextScreen),
     * as its continue or cancel button asks.
     */
    fun showNextStep() {
        (getNavHostFragment().childFragmentManager.primaryNavigationFragment
            as? app.ui.stage.WizardStepFragment)?.onNextScreen()
    }

    /** One step back, as the back button goes: see navigateBack. */
    fun showPreviousStep() {
        navigateBack()
    }
}
