/*
 * Runs one wizard step that adds a device. It picks a protocol-specific AssociationController,
 * builds a stage configuration and a StageProgressPresenter around the inflated views, and then
 * either restores an unfinished run from SharedPreferences or starts a fresh one. While the
 * fragment is resumed it is registered on the EventBus. Device added, changed, removed and
 * association messages are first filtered against the hooks' expected device id or controller,
 * then turned into stage switches, errors or presenter events. The process is started through
 * tryStartProcess only when both the resumed and setupReady flags are true, and the started flag
 * makes that happen once. hooks and delegate are lateinit and set in onViewCreated, so accessors,
 * click handlers and subscribers all assume that call has already run.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments

import app.smarthome.mapping.AssociationController
import app.smarthome.mapping.StageConfig
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import org.cyberix.android.app.smart_home_services.databinding.FragmentProcessAddingWizard2Binding as AddingWizardBinding
import com.bumptech.glide.d_2
import org.cyberix.android.iotapi.net.messages.EAssociationState as AssociationState
import org.cyberix.android.iotapi.net.messages.ESubState as AssociationSubState
import app.wizard.flow.CheckRequiredAction
import app.wizard.flow.DeviceReadyAction
import app.wizard.flow.DeviceRemovedAction
import app.wizard.flow.StageConfig as FlowConfig
import app.wizard.flow.GoToDeviceConfiguring
import app.wizard.flow.GoToDeviceUpdating
import app.wizard.flow.GoToPlatformConnection
import app.wizard.flow.ScreenState
import app.wizard.flow.SetupFailure
import app.wizard.flow.SetupStage
import app.wizard.flow.StageEvent
import app.wizard.flow.TimeoutAction
import app.camera3.StageSpec
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hooks.LocalPlatformAdditionHooks
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hooks.MatterDeviceAdditionHooks
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hooks.MqttDeviceAdditionHooks
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hooks.SmartSpeakerDeviceAdditionHooks
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hooks.ZWaveAddingHooks
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hooks.ZigbeeDeviceAdditionHooks
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixButtonPlain
import org.cyberix.android.designapi.CyberixProgressBar
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DeviceStatus
import org.cyberix.android.iotapi.entity.house.Operation
import org.cyberix.android.iotapi.net.messages.DeviceAddedMessage
import org.cyberix.android.iotapi.net.messages.DeviceAssociationMessage
import org.cyberix.android.iotapi.net.messages.DeviceChangeMessage
import org.cyberix.android.iotapi.net.messages.DeviceRemoveMessage
import org.cyberix.android.iotapi.net.messages.EAssociationState
import org.cyberix.android.iotapi.net.messages.ESubState
import org.cyberix.android.iotapi.net.messages.LowDSKMessage
import org.cyberix.android.iotapi.net.messages.NetworkMessage
import org.cyberix.android.iotapi.net.messages.NetworkMessageLocalServer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.wizard.pending.MessageViewModel
import progress.StageProgressConfig
import devices.model.DeviceProtocol
import config.AppSettings
import app.network2.SslSocketFactoryProvider
import timber.log.Timber
import androidx.viewbinding.ViewBindings.findChildViewById
import app.util2.highlightText
import app.ui.stage.StageProgressPresenter
import app.ui.stage.WizardConsumer
import app.ui.stage.WizardStepFragment

/**
 * Шаг универсального визарда: управление процессом добавления устройства.
 *
 * Поведение шага (хуки, тайминги этапов) зависит от типа сценария (flowType).
 */
open class DeviceProcessAddingFragment : WizardStepFragment() {

    // ================================================================
    // Section: Properties
    // ================================================================

    @get:JvmName("bindingOrNull") // JVM getBinding is the non-null function below
    var binding: AddingWizardBinding? = null
    /**
     * Created once per fragment instance in onViewCreated from the flow type. The isInitialized
     * guard keeps the same hooks object when the view is recreated.
     */
    @get:JvmName("hooksValue") // JVM getHooks is the function below (same value)
    lateinit var hooks: AssociationController
    /**
     * Rebuilt on every onViewCreated. It owns the stage state, the prefs, the handler with its
     * timeout runnable, and the callbacks back into this fragment.
     */
    @get:JvmName("delegateValue") // JVM getDelegate is the function below (same value)
    lateinit var delegate: StageProgressPresenter
    /**
     * Wraps the scroll view with the restartFromStage and onCancelClicked callbacks. It is shown
     * while waiting for the device and disposed on pause, on view destruction and on restart.
     */
    var scrollHelper: DeviceWaitingPrompt? = null
    /**
     * Last stage reached through association messages. It is null until the first START or
     * PROGRESS message, and an ERROR message reports the value held before that message was
     * mapped.
     */
    private var currentStage: SetupStage? = null
    /**
     * One of the two gates in tryStartProcess; it is not updated by the lifecycle onResume. It is
     * set from hooks.isReadyOnStart, by any ONLINE device message and by markFlowStarted.
     */
    var resumed: Boolean = false
    /**
     * Second gate of tryStartProcess. It becomes true only when an association message maps to
     * DeviceRemovedAction, which happens for the READY state.
     */
    var setupReady: Boolean = false
    /**
     * Stays true only while the hooks have accepted an online notification. If onDeviceOnline
     * returns false it is reset, so the next ONLINE message asks the hooks again and the process
     * start falls back to tryStartProcess.
     */
    var onlineNotified: Boolean = false
    /**
     * Latches after the first successful tryStartProcess, so the presenter is started through that
     * path at most once.
     */
    private var started: Boolean = false

    /** Тип сценария процесса добавления устройства. */
    private val flowType: Lazy<DeviceProtocol> =
        lazy { DeviceProtocol.valueOf(arguments?.getString("flow_type") ?: "Z_WAVE") }

    /** VM с контроллером, запрошенным до того, как шаг стал активным. */
    private val pendingController: Lazy<MessageViewModel> =
        lazy { ViewModelProvider(requireActivity())[MessageViewModel::class.java] }

    // ================================================================
    // Section: Navigation & Configuration Overrides
    // ================================================================

    override fun getNavigationId(): Int = getHooks().progress

    override fun getBackgroundColorRes(): Int = R.color.bg

    /**
     * Вызывается когда настройки приложения загружены.
     * Для Z-Wave запускаем процесс сразу, если он ещё не завершается.
     */
    override fun onSettingsReady() {
        // Only Z_WAVE starts on settings readiness. The COMPLETING check keeps a process that is
        // already finishing from being started again.
        if (getDelegate().state.screenState != ScreenState.COMPLETING && getFlowType() == DeviceProtocol.Z_WAVE)
            getHooks().start()
    }

    // ================================================================
    // Section: Lifecycle
    // ================================================================

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment machinery attaches the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_process_adding_wizard2, container, false)

        // Обязательный view отсутствует в разметке
        fun missingView(id: Int): Nothing {
            // Returning Nothing lets every elvis chain below produce a non-null view, and the
            // error message names the missing resource.
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }

        val anotherWay = findChildViewById(view, R.id.anotherWay) as CyberixButtonPlain? ?: missingView(R.id.anotherWay)
        val cancel = findChildViewById(view, R.id.cancel) as CyberixButton? ?: missingView(R.id.cancel)
        // centerContent and statusContainer are only checked for presence; the binding does not
        // keep them.
        findChildViewById(view, R.id.centerContent) as LinearLayout? ?: missingView(R.id.centerContent)
        val errorContainer = findChildViewById(view, R.id.errorContainer) as FrameLayout? ?: missingView(R.id.errorContainer)
        val errorSupportText = findChildViewById(view, R.id.errorSupportText) as TextView? ?: missingView(R.id.errorSupportText)
        val help = findChildViewById(view, R.id.help) as CyberixButtonPlain? ?: missingView(R.id.help)
        val hintText = findChildViewById(view, R.id.hint) as TextView? ?: missingView(R.id.hint)
        val processHint = findChildViewById(view, R.id.processHint) as TextView? ?: missingView(R.id.processHint)
        val progressBar = findChildViewById(view, R.id.progress) as CyberixProgressBar? ?: missingView(R.id.progress)
        val restart = findChildViewById(view, R.id.restart) as CyberixButton? ?: missingView(R.id.restart)
        val stageCompleted = findChildViewById(view, R.id.stageCompleted) as ImageView? ?: missingView(R.id.stageCompleted)
        findChildViewById(view, R.id.statusContainer) as FrameLayout? ?: missingView(R.id.statusContainer)
        val statusTitle = findChildViewById(view, R.id.statusTitle) as TextView? ?: missingView(R.id.statusTitle)
        val timerImage = findChildViewById(view, R.id.timerImage) as ImageView? ?: missingView(R.id.timerImage)
        val title = findChildViewById(view, R.id.title) as TextView? ?: missingView(R.id.title)

        // Arguments are positional and must follow AddingWizardBinding's parameter order. The cast
        // requires the layout root to be a NestedScrollView, otherwise a ClassCastException is
        // thrown here.
        binding = AddingWizardBinding(
            view as NestedScrollView,
            anotherWay,
            cancel,
            errorContainer,
            errorSupportText,
            help,
            hintText,
            processHint,
            progressBar,
            restart,
            stageCompleted,
            statusTitle,
            timerImage,
            title
        )
        // The scroll view is the inflated root, so this returns the same view that was inflated.
        return getBinding().root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        if (!::hooks.isInitialized) {
            // Any protocol other than the six listed ends in IllegalStateException from error(),
            // so the step cannot be shown for other flow types.
            hooks = when (getFlowType()) {
                DeviceProtocol.MATTER -> {
                    MatterDeviceAdditionHooks(this)
                }

                DeviceProtocol.ZIGBEE -> {
                    ZigbeeDeviceAdditionHooks(this)
                }

                DeviceProtocol.LOCAL_PLATFORM -> {
                    LocalPlatformAdditionHooks(this)
                }

                DeviceProtocol.MQTT -> {
                    MqttDeviceAdditionHooks(this)
                }

                DeviceProtocol.SMART_SPEAKER -> {
                    SmartSpeakerDeviceAdditionHooks(this)
                }

                DeviceProtocol.Z_WAVE -> {
                    ZWaveAddingHooks(this)
                }

                else -> error(
                    "DeviceProcessAddingFragment: no hooks for flowType=${getFlowType()}" +
                            ". Override createHooks() to provide custom hooks."
                )
            }
        }

        // Одноэтапный процесс: только этап подключения и без общего ограничения по времени.
        val singleStage = AppSettings.isSingleStageProcess()
        // The single-stage spec holds one entry in each of the three arrays, matching the single
        // CONNECTING stage in the list.
        val stageConfig: StageConfig = if (singleStage) {
            d_2.buildStatusResources(
                StageSpec(
                    listOf(SetupStage.CONNECTING),
                    intArrayOf(95),
                    longArrayOf(150_000L)
                )
            )
        } else {
            d_2.getFlowConfig(getFlowType())
        }
        // Either branch yields a StageConfig whose titles, progress values, timeouts and hints are
        // copied into StageProgressConfig in that order.
        val progressConfig = StageProgressConfig(
            stageConfig.stageTitles,
            stageConfig.progressValues,
            stageConfig.timeoutMs,
            stageConfig.errorTitles
        )

        // The name is derived from the enum, for example ZIGBEE gives "zigbee_adding". The last
        // argument is 0L when the process is single-stage and 600_000L otherwise.
        val config = FlowConfig(
            progressConfig,
            "${getFlowType().name.lowercase()}_adding",
            0,
            if (singleStage) 0L else 600_000L
        )
        // Manual adding is enabled only for Z_WAVE. timerPreAction is true for MQTT, and true for
        // SMART_SPEAKER unless SOUND_SPEAKER_KEY is true. With null arguments the expression reads
        // null != true, which is true.
        val badge = AddingStepViews().apply {
            this.view = this@DeviceProcessAddingFragment
            manualAddEnabled = getFlowType() == DeviceProtocol.Z_WAVE
            timerPreAction = when {
                getFlowType() == DeviceProtocol.MQTT -> true
                getFlowType() == DeviceProtocol.SMART_SPEAKER -> arguments?.getBoolean("SOUND_SPEAKER_KEY", false) != true
                else -> false
            }
        }

        // All flow types share this one private prefs file. The deadline and error entries are
        // read through the presenter's deadlineKey and errorKey.
        val prefs = requireContext().getSharedPreferences("device_adding_process", Context.MODE_PRIVATE)
        // The presenter touches views only while the fragment has one; through AddingStepCallbacks
        // it calls tryStartProcess when it wants the process started, and sets the connecting title.
        delegate = StageProgressPresenter(
            prefs,
            { isAdded && view != null },
            config,
            badge,
            AddingStepCallbacks(this)
        )

        // The first callback restarts from the current stage's error and the second behaves like
        // the cancel button.
        scrollHelper = DeviceWaitingPrompt(
            getBinding().root,
            { restartFromStage() },
            { onCancelClicked() }
        )

        // The contact_support_simple phrase is drawn in the link colour inside the longer
        // try-again text, and a tap anywhere on the text opens support.
        with(getBinding().errorSupportText) {
            val textToSupport = getString(R.string.try_again_or_contact_support)
            val textToSupportSimple = getString(R.string.contact_support_simple)
            highlightText(
                textToSupport,
                textToSupportSimple,
                requireContext().getColor(R.color.text_link)
            )
            setOnClickListener { openSupport() }
        }

        // Observing with viewLifecycleOwner removes the observer when the view is destroyed. Each
        // emission goes through consumePendingController, which ignores it unless the step is
        // resumed.
        pendingController.value
            .messageLiveData
            .observe(viewLifecycleOwner) { consumePendingController() }

        // Отложенный запрос контроллера обрабатывается, когда экран снова становится активным
        viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            // When the step is not resumed, consumePendingController returns before clearing
            // vm.message, so the message is still waiting here.
            override fun onResume(owner: LifecycleOwner) {
                consumePendingController()
            }
        })

        // Restart stops an active process and finishes the step, and cancel navigates away.
        with(getBinding().restart) {
            setOnClickListener { onRestartClicked() }
        }

        with(getBinding().cancel) {
            setOnClickListener { onCancelClicked() }
        }

        // anotherWay shows the current stage error with restart enabled, and help asks the wizard
        // host to retry.
        with(getBinding().anotherWay) {
            setOnClickListener { retryStage() }
        }

        with(getBinding().help) {
            setOnClickListener { onRetry() }
        }

        // Seeds the resumed gate from the hooks. Later ONLINE messages or markFlowStarted can
        // still set it to true.
        resumed = getHooks().isReadyOnStart()

        // Если сохранённый дедлайн процесса ещё не истёк — восстанавливаем состояние.
        val d = getDelegate()
        // A stored value of 0 means no saved run. For example, a deadline that is 0 or already in
        // the past leads to a fresh start below.
        val deadline = d.prefs.getLong(d.getDeadlineKey(), 0L)
        if (deadline > 0L && deadline > System.currentTimeMillis()) {
            val stored = getDelegate()
            // Error code 0 stands for no stored error, so only a non-zero code is shown again.
            val storedError = stored.prefs.getInt(stored.getErrorTitleKey(), 0)
            val errorCode: Int? = if (storedError != 0) storedError else null
            if (errorCode != null) {
                // The stage is restored before the stored error is shown, so the error belongs to
                // that stage.
                with(getDelegate()) { showStageInstant(currentStage) }
                getDelegate().showError(errorCode, false)
            } else {
                // Without an error the run continues: the stage is restored, the timer resumed,
                // the helper shown, and an INITIAL_CHECK_REQUIRED event sent to the presenter.
                with(getDelegate()) { showStageInstant(currentStage) }
                getDelegate().resumeFromStoredDeadline()
                scrollHelper?.show()
                getDelegate().handleEvent(StageEvent.INITIAL_CHECK_REQUIRED)
            }
        } else {
            // Свежий старт процесса
            with(getDelegate()) { showStage(config.initialStage, true) }
            // The hooks learn of the fresh start only after the presenter has been set to its
            // initial stage.
            getHooks().onFreshStart()
            // Reads AppSettings again instead of using singleStage. In either case the hooks are
            // marked offline and the waiting helper is shown.
            if (AppSettings.isSingleStageProcess() || getHooks().isWaitingForDevice()) {
                getHooks().setDeviceOnline(false)
                scrollHelper?.show()
            }
        }
        // The hint appears only if the hooks supply a non-zero resource and the screen is not
        // FAILED. The early return skips the hiding line below.
        val hintRes = getHooks().getHintRes()
        if (hintRes != 0 && getDelegate().state.screenState != ScreenState.FAILED) {
            (getBinding().hint as TextView).setText(hintRes)
            getBinding().hint.setVisibility(View.VISIBLE)
            return
        }
        getBinding().hint.setVisibility(View.GONE)
    }

    override fun onResume() {
        super.onResume()
        // Registering here and unregistering in onPause keeps the calls balanced; EventBus throws
        // if the same subscriber is registered twice. Subscribers therefore run only while the
        // step is resumed.
        EventBus.getDefault().register(this)

        val d = getDelegate()
        val state = d.state
        // The flag is cleared before the event is sent, so each pending resume produces exactly
        // one RESUME_ACTIVE_PROCESS.
        if (state.shouldRestoreChecksOnStart) {
            state.shouldRestoreChecksOnStart = false
            d.handleEvent(StageEvent.RESUME_ACTIVE_PROCESS)
        }
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
        // Pausing hides the helper and pauses the presenter. onResume does not re-show the helper.
        scrollHelper?.dispose()
        getDelegate().restoreDeadline()
    }

    override fun onDestroyView() {
        // The helper is disposed and the hooks reset before the binding is cleared.
        scrollHelper?.dispose()

        getHooks().reset()

        with(getDelegate()) {
            resetProgressView()
            // A null token makes Handler remove every pending callback and message, the timeout
            // runnable included.
            handler.removeCallbacksAndMessages(null)
        }

        // After this, getBinding throws IllegalArgumentException from requireNotNull until
        // onCreateView runs again.
        binding = null
        super.onDestroyView()
    }

    // ================================================================
    // Section: Accessors
    // ================================================================

    fun getDelegate(): StageProgressPresenter = delegate

    /**
     * The flow type the step was given under "flow_type", read on first access; Z_WAVE when none.
     */
    fun getFlowType(): DeviceProtocol = flowType.value

    /**
     * Throws UninitializedPropertyAccessException if called before onViewCreated has assigned
     * hooks.
     */
    fun getHooks(): AssociationController = hooks

    /** The wizard's Wi-Fi provisioning view model, which the Wi-Fi hooks drive. */
    fun getDeviceViewModel(): app.dispatch5.WifiProvisionViewModel = viewModel

    /** Доступ к ViewBinding. Безопасен после [onCreateView] и до [onDestroyView]. */
    fun getBinding(): AddingWizardBinding = requireNotNull(binding)

    /** Показывает ошибку для текущего этапа с возможностью перезапуска. */
    fun restartFromStage() {
        // The presenter's current stage index and the flow type go through d_2.n, and the result
        // is passed to showError with true.
        val stageIndex = d_2.getFlowStepValue(getFlowType(), getDelegate().currentStage)
        getDelegate().showError(stageIndex, true)
    }

    /** Показывает ошибку для текущего этапа с возможностью перезапуска. */
    fun retryStage() {
        // Produces the same result as restartFromStage: the current stage index goes through d_2.n
        // and then to showError with true.
        val stageIndex = d_2.getFlowStepValue(getFlowType(), getDelegate().currentStage)
        getDelegate().showError(stageIndex, true)
    }

    /**
     * Обрабатывает запрос контроллера, пришедший через [MessageViewModel].
     * Работает только для Z-Wave и только при активном экране.
     */
    fun consumePendingController() {
        // Both guards run before vm.message is cleared, so a message that arrives early stays in
        // the view model until the step is resumed.
        if (getFlowType() != DeviceProtocol.Z_WAVE) return
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return
        val vm = pendingController.value
        val messageController = vm.message
        // The message is cleared before any further checks, so it is consumed even when it is
        // rejected below.
        vm.message = null
        if (messageController == null) return

        Timber.tag("ZWaveDSK").d(
            "consume pending event: controller=%s", messageController
        )

        val currentController = getHooks().getSubState()

        Timber.tag("ZWaveDSK").d(
            "process request: eventController=%s currentController=%s state=%s",
            messageController, currentController, lifecycle.currentState
        )

        // Once the hooks have a controller, a request naming a different one is dropped. For
        // example, current "A" and message "B" return here, and "B" is lost.
        if (currentController.isNotEmpty() && messageController != currentController) return

        // With no controller yet, the requested one is remembered in the arguments under
        // "controller_id" before it is requested.
        if (currentController.isEmpty() && messageController.isNotEmpty()) {
            arguments?.putString("controller_id", messageController)
        }

        getHooks().requestController(messageController)
    }

    /**
     * Проверяет, относится ли устройство к текущему процессу добавления:
     * по ожидаемому идентификатору устройства, иначе — по контроллеру, если хуки это допускают.
     */
    fun matchesDevice(device: Device): Boolean {
        val expectedDeviceId = getHooks().getExpectedDeviceId()
        // An expected id matches either the node id or the device id. For example, expected "5"
        // accepts a device with nodeId "5" whatever its id.
        if (expectedDeviceId.isNotEmpty()) {
            val matchNodeId = device.nodeId == expectedDeviceId
            val matchDeviceId = device.id == expectedDeviceId
            if (!matchNodeId && !matchDeviceId) return false
        } else {
            // Without an expected id, a match by controller must be allowed by the hooks. An empty
            // expected controller then accepts any device.
            if (!getHooks().allowsControllerMatch()) return false
            val expectedController = getHooks().getSubState()
            if (expectedController.isNotEmpty()) {
                if (device.controllerId != expectedController) return false
            }
        }
        return true
    }

    /** Запускает процесс, если устройство готово (setupReady) и экран активен (resumed). Однократно. */
    fun tryStartProcess() {
        // For example, resumed true and setupReady false does nothing. A later READY association
        // message sets setupReady, and the next call starts the process and sets started.
        if (!started && resumed && setupReady) {
            started = true
            getDelegate().finishStage()
        }
    }

    fun requestSetup(deviceId: String, deviceInfo: String, onSuccess: (Device) -> Unit, onError: (Throwable) -> Unit) {
        // The host call always receives true as its third argument, and both results are forwarded
        // unchanged.
        wizardHost().requestSetup(deviceId, deviceInfo, true, { onSuccess(it) }, { onError(it) })
    }

    /**
     * Проверяет статус операции добавления.
     * Если operationId ещё нет — сразу вызывает [onNotRunning] без запроса.
     */
    fun requestOperationStatus(onNotRunning: () -> Unit, onRunning: (Operation) -> Unit) {
        // Without an operation id no request is made, and the caller is told the operation is not
        // running.
        val operationId = SslSocketFactoryProvider.getAddingOperationId()
        if (operationId.isEmpty()) {
            Timber.w("requestOperationStatus: no operationId, skipping")
            onNotRunning()
            return
        }
        // The host's second callback maps to onNotRunning, and its result is dropped.
        wizardHost().requestOperationStatus(operationId, { onRunning(it) }, { onNotRunning() })
    }

    /**
     * Missing arguments or a missing HUB_KEY both give an empty string.
     */
    fun getHubId(): String = arguments?.getString("HUB_KEY", "") ?: ""

    /** The wizard around this step. */
    fun wizardHost(): AddingWizardHost = AddingWizardHost(this)

    // ================================================================
    // Section: User Actions (click handlers)
    // ================================================================

    fun onRetry() {
        wizardHost().retry()
    }

    fun openSupport() {
        wizardHost().openSupport()
    }

    /** Кнопка «Отмена» — сбрасывает прогресс и переходит к другому шагу визарда. */
    fun onCancelClicked() {
        // The animation is completed before navigation leaves the step.
        getDelegate().completeAnimation()
        getWizardActivityRunIfActive(WizardConsumer(0))
    }

    /**
     * Если процесс активен — останавливает его и отменяет добавление на контроллере,
     * затем сбрасывает прогресс и завершает шаг.
     */
    fun onRestartClicked() {
        // Stopping runs only while the presenter reports an active process; completeAnimation and
        // finishStage run in every case.
        if (getDelegate().state.isAdding) {
            scrollHelper?.dispose()
            getHooks().reset()

            with(getDelegate()) {
                // Only the timeout runnable is removed here, and other handler messages stay
                // queued.
                handler.removeCallbacks(stageRunnable)
            }

            // The controller is read after hooks.reset(). The host is asked to cancel adding only
            // when that read returns a non-empty id.
            val expectedController = getHooks().getSubState()
            if (expectedController.isNotEmpty()) {
                wizardHost().cancelAdding(expectedController)
            }

            onRetry()
        }
        getDelegate().completeAnimation()
        getDelegate().finishStage()
    }

    /**
     * Ends the run after an error the hooks report (a stage timeout, an interview failure): the
     * waiting helper goes and the presenter drops its pending tasks and stored stage. Cancelling
     * on the hub stays with the caller.
     */
    fun cancelProcess() {
        scrollHelper?.dispose()
        getDelegate().cancel()
    }

    /** Pauses the run as onPause does: the helper is hidden and the stage wait stopped. */
    fun pauseAdding() {
        scrollHelper?.dispose()
        getDelegate().restoreDeadline()
    }

    /** Shows the current stage's error with a restart, and ends the run. */
    fun onAddingFailed() {
        restartFromStage()
        cancelProcess()
    }

    /** Setup could not be asked for (no hub or device id): the same as a failed adding. */
    fun onSetupFailed() = onAddingFailed()

    /** The resumed gate, under the names the Zigbee, smart speaker and MQTT hooks read. */
    val isCancelled: Boolean
        get() = resumed
    val cancelled: Boolean
        get() = resumed

    fun showConnectingTitle() {
        // This is called back from the presenter, so it checks that the view still exists before
        // touching the binding.
        if (!isAdded || view == null) return
        (getBinding().statusTitle as TextView).setText(R.string.connect_to_platform)
    }

    fun markFlowStarted() {
        // Starts the presenter directly, bypassing the started and setupReady checks in
        // tryStartProcess.
        resumed = true
        getDelegate().finishStage()
    }

    // ================================================================
    // Section: EventBus Subscribers
    // ================================================================

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceAdd(msg: DeviceAddedMessage) {
        val device = msg.deviceInfo
        // Messages without device info, or for another device, are ignored before anything is
        // stored.
        if (device == null || !matchesDevice(device)) return

        val msgDeviceId: String? = msg.deviceInfo.let { if (it != null) it.getId2() else "" }
        // The device's id is stored in the arguments under "deviceId" before the host is notified.
        if (msgDeviceId != null) arguments?.putString("deviceId", device.id)

        // The host hears of the new device before the hooks do.
        wizardHost().onDeviceAdded(msg)

        // Уведомляем hooks о статусе устройства
        getHooks().onDeviceUpdated(device)

        // For example, an ONLINE device whose hooks return true keeps onlineNotified true and
        // skips tryStartProcess. If the hooks return false, the flag resets and the process start
        // is attempted at once.
        if (device.status == DeviceStatus.ONLINE) {
            resumed = true
            if (!onlineNotified) {
                onlineNotified = true
                // false — хуки не взяли обработку на себя, стартуем сценарий сразу.
                if (!getHooks().onDeviceOnline(device)) onlineNotified = false
            }
            if (!onlineNotified) tryStartProcess()
        } else {
            // Any status other than ONLINE marks the hooks offline and shows the waiting helper
            // again.
            getHooks().setDeviceOnline(false)
            scrollHelper?.show()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceAssociation(msg: DeviceAssociationMessage) {
        val expectedDeviceId = getHooks().getExpectedDeviceId()
        val expectedController = getHooks().getSubState()
        // The controller filter applies only when one is expected. The node filter applies only
        // when both an expected id and the message's node id are non-empty.
        if (expectedController.isNotEmpty() && msg.getControllerId() != expectedController) return
        if (expectedDeviceId.isNotEmpty() && msg.getNodeId().isNotEmpty() && msg.getNodeId() != expectedDeviceId) return

        // The first node id seen fills "device_id" in the arguments when no device id is expected
        // yet.
        if (expectedDeviceId.isEmpty() && msg.getNodeId().isNotEmpty()) {
            arguments?.putString("device_id", msg.getNodeId())
            Timber.d("Device ID set from WS: %s", msg.getNodeId())
        }

        // Неизвестные значения состояния считаются UNKNOWN
        val associationState = msg.associationState?.let { str ->
            EAssociationState.values().firstOrNull { it.name.equals(str, ignoreCase = true) }
        } ?: EAssociationState.UNKNOWN

        val subState = msg.getSubStateEnum()
        val flowType = getFlowType()

        // Both mappings are exhaustive when expressions over enums, so adding an enum constant
        // fails compilation until it is mapped here.
        val wsState = when (associationState) {
            EAssociationState.ERROR_INTERVIEW -> AssociationState.ERROR_INTERVIEW
            EAssociationState.ERROR_INTERVIEW_NOT_STARTED -> AssociationState.ERROR_INTERVIEW_NOT_STARTED
            EAssociationState.ERROR -> AssociationState.ERROR
            EAssociationState.ERROR_TIMEOUT -> AssociationState.ERROR_TIMEOUT
            EAssociationState.START -> AssociationState.START
            EAssociationState.PROGRESS -> AssociationState.PROGRESS
            EAssociationState.READY -> AssociationState.READY
            EAssociationState.SUCCESS -> AssociationState.SUCCESS
            EAssociationState.REQUEST_DEVICE_CLASS -> AssociationState.REQUEST_DEVICE_CLASS
            EAssociationState.UNKNOWN -> AssociationState.UNKNOWN
        }

        val wsSubState = when (subState) {
            ESubState.DEVICE_UPDATING -> AssociationSubState.DEVICE_UPDATING
            ESubState.DEVICE_CONFIGURING -> AssociationSubState.DEVICE_CONFIGURING
            ESubState.EVI_CONNECTED -> AssociationSubState.EVI_CONNECTED
            ESubState.EVI_REGISTRATION_FAILED -> AssociationSubState.EVI_REGISTRATION_FAILED
            ESubState.UNKNOWN -> AssociationSubState.UNKNOWN
        }

        // Сопоставление: состояние ассоциации + подсостояние + тип сценария → действие
        val stageBefore = currentStage
        // Progress values depend on the flow. Configuring gets 80 only when the flow has an
        // updating stage placed after setup, and 95 otherwise. Updating gets 95 when it comes
        // after setup and 80 before it.
        val action = when (wsState) {
            AssociationState.START -> GoToPlatformConnection()
            AssociationState.PROGRESS -> when (wsSubState) {
                AssociationSubState.DEVICE_CONFIGURING -> GoToDeviceConfiguring(
                    if (!flowType.hasUpdatingStage() || !flowType.isUpdateAfterSetup()) 95 else 80
                )
                AssociationSubState.DEVICE_UPDATING ->
                    if (flowType.hasUpdatingStage()) {
                        GoToDeviceUpdating(if (flowType.isUpdateAfterSetup()) 95 else 80)
                    } else {
                        TimeoutAction.INSTANCE
                    }
                AssociationSubState.EVI_CONNECTED,
                AssociationSubState.EVI_REGISTRATION_FAILED,
                AssociationSubState.UNKNOWN -> TimeoutAction.INSTANCE
            }
            AssociationState.READY -> DeviceRemovedAction.INSTANCE
            AssociationState.SUCCESS, AssociationState.UNKNOWN -> TimeoutAction.INSTANCE
            // stageBefore keeps the stage from before this message, so the failure is attributed
            // to the last stage actually reached.
            AssociationState.ERROR -> SetupFailure(stageBefore)
            AssociationState.ERROR_TIMEOUT -> CheckRequiredAction.INSTANCE
            AssociationState.ERROR_INTERVIEW,
            AssociationState.ERROR_INTERVIEW_NOT_STARTED,
            AssociationState.REQUEST_DEVICE_CLASS -> DeviceReadyAction.INSTANCE
        }

        Timber.d(
            "WS mapping: flow=%s state=%s sub=%s stage=%s → %s",
            getFlowType(), associationState, subState, currentStage, action
        )

        when (action) {
            is GoToPlatformConnection -> {
                // START keeps the presenter on its current stage index and records CONNECTING as
                // the stage.
                currentStage = SetupStage.CONNECTING
                with(getDelegate()) { advanceToStage(currentStage) }
                return
            }

            is GoToDeviceUpdating -> {
                currentStage = SetupStage.UPDATING
                val d = getDelegate()
                val type = getFlowType()
                require(type.hasUpdatingStage()) { "Flow type $type has no updating stage" }
                // Updating is at index 1 when it precedes setup and at 2 when it follows setup.
                // The require always holds here because the mapping creates GoToDeviceUpdating
                // only for flows that have an updating stage.
                d.advanceToStage(if (!type.isUpdateAfterSetup()) 1 else 2)
                return
            }

            is GoToDeviceConfiguring -> {
                currentStage = SetupStage.SETUP
                val type = getFlowType()
                // For example, a flow whose updating stage comes after setup puts configuring at
                // index 1. A flow that updates first puts it at index 2.
                val stageIndex = if (!type.hasUpdatingStage() || type.isUpdateAfterSetup()) 1 else 2
                getDelegate().advanceToStage(stageIndex)
                return
            }

            is DeviceRemovedAction -> {
                // READY opens the setupReady gate. The helper is shown and the hooks notified only
                // when the resumed gate is still closed.
                setupReady = true
                getDelegate().handleEvent(StageEvent.DEVICE_READY)
                if (!resumed) {
                    scrollHelper?.show()
                    getHooks().onDeviceReady()
                }
            }

            is SetupFailure -> {
                val failedStage = action.onStage
                val type = getFlowType()
                val current = getDelegate().currentStage
                // A null stage falls back to the presenter's current index. The other stages use
                // the same index rules as the switches above, so UPDATING fails the require for
                // flows without an updating stage.
                val stageIndex = when (failedStage) {
                    null -> current
                    SetupStage.CONNECTING -> 0
                    SetupStage.UPDATING -> {
                        require(type.hasUpdatingStage()) { "Flow type $type has no updating stage" }
                        if (!type.isUpdateAfterSetup()) 1 else 2
                    }
                    SetupStage.SETUP -> if (!type.hasUpdatingStage() || type.isUpdateAfterSetup()) 1 else 2
                }
                getDelegate().showError(d_2.getFlowStepValue(getFlowType(), stageIndex), true)
            }

            is CheckRequiredAction -> {
                // ERROR_TIMEOUT becomes a TIMEOUT event for the presenter.
                getDelegate().handleEvent(StageEvent.TIMEOUT)
            }

            is DeviceReadyAction -> {
                // Interview errors and device-class requests are passed whole to the hooks.
                getHooks().onAssociationMessage(msg)
            }

            is TimeoutAction -> Unit
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceChanged(msg: DeviceChangeMessage) {
        val device = msg.deviceDto
        // Follows the same steps as onDeviceAdd, except that no device id is stored in the
        // arguments.
        if (device == null || !matchesDevice(device)) return

        wizardHost().onDeviceChanged(msg)

        getHooks().onDeviceUpdated(device)

        if (device.status == DeviceStatus.ONLINE) {
            resumed = true
            if (!onlineNotified) {
                onlineNotified = true
                if (!getHooks().onDeviceOnline(device)) onlineNotified = false
            }
            if (!onlineNotified) tryStartProcess()
        } else {
            getHooks().setDeviceOnline(false)
            scrollHelper?.show()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceRemove(msg: DeviceRemoveMessage) {
        // With an expected id only the node id is compared. Otherwise the controller is compared
        // when the hooks allow it, and without either the message is ignored.
        val expectedDeviceId = getHooks().getExpectedDeviceId()
        if (expectedDeviceId.isNotEmpty()) {
            if (msg.nodeId != expectedDeviceId) return
        } else if (getHooks().allowsControllerMatch()) {
            val expectedController = getHooks().getSubState()
            if (expectedController.isNotEmpty() && msg.controllerId != expectedController) return
        } else return
        getDelegate().handleEvent(StageEvent.DEVICE_REMOVED)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDskFailed(msg: LowDSKMessage) {
        // DSK failures are forwarded without any device or controller filtering.
        getHooks().onDskFailed()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetworkMessage(msg: NetworkMessage) {
        // Only the available state is forwarded; messages saying the server is unavailable are
        // ignored.
        if (msg.isServerAvailable()) {
            getHooks().onServerAvailable()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetworkMessageSl(msg: NetworkMessageLocalServer) {
        // Local-server messages reach the same hooks method as the general network message.
        if (msg.isServerAvailable()) {
            getHooks().onServerAvailable()
        }
    }
}
