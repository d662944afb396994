/*
 * Shows one controller's details. onCreateView binds every row, spinner and button into a
 * ControllerDetailsBinding, which a ControllerDetailsScreen holds. onViewCreated reads the house
 * and controller ids from the arguments and, through isSlApiMode, picks either the local or the
 * remote house view model. It then fills the screen state and row labels, observes that model's
 * house LiveData and asks it to refresh. Clicks and fragment results go to the screen object, and
 * while resumed the fragment listens on EventBus for removal of its controller, then finishes the
 * activity.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import io.reactivex.android.schedulers.AndroidSchedulers
import app.more.binding.ControllerDetailsBinding
import callbacks.HouseChangeCallback
import home.CallbackConsumer
import app.home2.ControllerResetObserver
import app.home2.HomeViewModel
import home.HomeViewModelFactory
import app.home2.HomeViewModelLocal
import app.home2.RequestCallback
import timber.log.Timber
import listeners.ScreenActionCallback
import listeners.ScreenClickListener
import app.hub.models.ControllerDetailsModel
import state.events.HubContext
import app.hub.models.RemoteScope
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButtonPlain
import org.cyberix.android.designapi.CyberixContentSpinner
import org.cyberix.android.designapi.CyberixEmptyState
import org.cyberix.android.designapi.CyberixSpinner
import org.cyberix.android.iotapi.entity.house.Controller
import org.cyberix.android.iotapi.entity.house.House
import org.cyberix.android.iotapi.net.ApiServiceClient
import org.cyberix.android.iotapi.net.messages.ControllerRemoveMessage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.di.holders.ProviderHolder
import results.ScreenResultListener
import app.session.SyncStateUtils
import state.events.ControllerDetailsScreen
import state.events.DetailsRowBinding
import app.ui.binding.ServerAvailabilityBinding
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import app.update.AbsentValue
import app.update.HouseStateLocal
import app.update.Unavailable
import io.reactivex.schedulers.Schedulers
import app.ui.widgets.ButtonStyle

class ControllerDetailsFragment : Fragment() {

    lateinit var screen: ControllerDetailsScreen
    /**
     * Created with the fragment itself, before any view exists.
     */
    val removalListener: SaveResetActions = SaveResetActions(this)
    /**
     * Set in onViewCreated; on the remote path it can stay null, and removeController then throws
     * through its !! checks.
     */
    var controller: Controller? = null
    var usingSlApi = false
    @get:JvmName("homeViewModelValue") // JVM getHomeViewModel is the function below (same value)
    lateinit var homeViewModel: HomeViewModel
    private lateinit var homeViewModelLocal: HomeViewModelLocal
    var pendingMessage: String? = null
    var houseId: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflating with a null parent and attachToRoot false means the root's layout_ attributes
        // are not resolved against a container.
        val view = inflater.inflate(R.layout.controller_details, null, false)
        // Binds the required views one by one; the first missing one is reported after the block
        var missingId = R.id.activityRow
        // Each missingId assignment comes before its lookup, so at any early return it names the
        // view that was not found; moving an assignment below its lookup would report the previous
        // id instead.
        run {
            val activityRow = ViewBindings.findChildViewById<View>(view, R.id.activityRow) ?: return@run
            val activityRowBinding = DetailsRowBinding.bind(activityRow)
            missingId = R.id.content
            val content = ViewBindings.findChildViewById<NestedScrollView>(view, R.id.content) ?: return@run
            missingId = R.id.controllerModelRow
            val controllerModelRow = ViewBindings.findChildViewById<View>(view, R.id.controllerModelRow) ?: return@run
            val controllerModelRowBinding = DetailsRowBinding.bind(controllerModelRow)
            missingId = R.id.currentBaudRateRow
            val currentBaudRateRow = ViewBindings.findChildViewById<View>(view, R.id.currentBaudRateRow) ?: return@run
            val currentBaudRateRowBinding = DetailsRowBinding.bind(currentBaudRateRow)
            missingId = R.id.currentProtocolRow
            val currentProtocolRow = ViewBindings.findChildViewById<View>(view, R.id.currentProtocolRow) ?: return@run
            val currentProtocolRowBinding = DetailsRowBinding.bind(currentProtocolRow)
            missingId = R.id.customToolbar
            val customToolbar = ViewBindings.findChildViewById<View>(view, R.id.customToolbar) ?: return@run
            val toolbarBinding = ToolbarBinding.bind(customToolbar)
            missingId = R.id.errorState
            val errorState = ViewBindings.findChildViewById<CyberixEmptyState>(view, R.id.errorState) ?: return@run
            missingId = R.id.ipRow
            val ipRow = ViewBindings.findChildViewById<View>(view, R.id.ipRow) ?: return@run
            val ipRowBinding = DetailsRowBinding.bind(ipRow)
            missingId = R.id.loadingState
            val loadingState = ViewBindings.findChildViewById<CyberixSpinner>(view, R.id.loadingState) ?: return@run
            missingId = R.id.macRow
            val macRow = ViewBindings.findChildViewById<View>(view, R.id.macRow) ?: return@run
            val macRowBinding = DetailsRowBinding.bind(macRow)
            missingId = R.id.manufacturerRow
            val manufacturerRow = ViewBindings.findChildViewById<View>(view, R.id.manufacturerRow) ?: return@run
            val manufacturerRowBinding = DetailsRowBinding.bind(manufacturerRow)
            missingId = R.id.operationProgress
            val operationProgress =
                ViewBindings.findChildViewById<CyberixContentSpinner>(view, R.id.operationProgress) ?: return@run
            missingId = R.id.resetSettingsButton
            val resetSettingsButton =
                ViewBindings.findChildViewById<CyberixButtonPlain>(view, R.id.resetSettingsButton) ?: return@run
            missingId = R.id.serialNumberRow
            val serialNumberRow = ViewBindings.findChildViewById<View>(view, R.id.serialNumberRow) ?: return@run
            val serialNumberRowBinding = DetailsRowBinding.bind(serialNumberRow)
            missingId = R.id.serverAvailability
            val serverAvailability = ViewBindings.findChildViewById<View>(view, R.id.serverAvailability) ?: return@run
            ServerAvailabilityBinding.bind(serverAvailability)
            missingId = R.id.softwareVersionRow
            val softwareVersionRow = ViewBindings.findChildViewById<View>(view, R.id.softwareVersionRow) ?: return@run
            val softwareVersionRowBinding = DetailsRowBinding.bind(softwareVersionRow)
            missingId = R.id.statusRow
            val statusRow = ViewBindings.findChildViewById<View>(view, R.id.statusRow) ?: return@run
            val statusRowBinding = DetailsRowBinding.bind(statusRow)
            missingId = R.id.submoduleSdkVersionRow
            val submoduleSdkVersionRow =
                ViewBindings.findChildViewById<View>(view, R.id.submoduleSdkVersionRow) ?: return@run
            val submoduleSdkVersionRowBinding = DetailsRowBinding.bind(submoduleSdkVersionRow)
            missingId = R.id.submoduleVersionRow
            val submoduleVersionRow =
                ViewBindings.findChildViewById<View>(view, R.id.submoduleVersionRow) ?: return@run
            val submoduleVersionRowBinding = DetailsRowBinding.bind(submoduleVersionRow)
            missingId = R.id.typeRow
            val typeRow = ViewBindings.findChildViewById<View>(view, R.id.typeRow) ?: return@run
            val typeRowBinding = DetailsRowBinding.bind(typeRow)
            // The cast throws ClassCastException if the layout's root is not a FrameLayout.
            val root = view as FrameLayout
            val binding = ControllerDetailsBinding(
                root, activityRowBinding, content, controllerModelRowBinding,
                currentBaudRateRowBinding, currentProtocolRowBinding, toolbarBinding, errorState, ipRowBinding,
                loadingState, macRowBinding, manufacturerRowBinding, operationProgress, resetSettingsButton,
                serialNumberRowBinding, softwareVersionRowBinding, statusRowBinding, submoduleSdkVersionRowBinding,
                submoduleVersionRowBinding, typeRowBinding
            )
            // screen is lateinit and is only assigned here, so onViewCreated and every later
            // method depend on this line having run.
            screen = ControllerDetailsScreen(binding, this)
            return root
        }
        // Reached only through an early return. For example, if ipRow is absent, missingId still
        // holds R.id.ipRow, and its resource name goes into the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Missing arguments become an empty house id, an empty controller id and false, because of
        // orEmpty and the == true comparison on a possibly null Bundle.
        houseId = arguments?.getString("house_id").orEmpty()
        val controllerId = arguments?.getString(KEY_CONTROLLER_ID).orEmpty()
        usingSlApi = arguments?.getBoolean("is_using_sl_api") == true

        // The view model is scoped to this fragment's store, and its factory is given the shared
        // HomeViewModel instance.
        homeViewModel = ViewModelProvider(
            viewModelStore,
            HomeViewModelFactory(HomeViewModel.getInstance()),
            defaultViewModelCreationExtras
        )[HomeViewModel::class.java]
        homeViewModelLocal = HomeViewModelLocal.getInstance()

        // The house LiveData to observe comes from whichever view model matches the mode, so the
        // observer at the end of this method follows the same source that showLoading refreshes.
        val details: LiveData<*>
        if (isSlApiMode) {
            Timber.d("getHouse %s", null)
            // If no controller matches the id, a default Controller() is used, so controller is
            // never null on this path.
            controller = House().controllers.firstOrNull { controllerId == it.id } ?: Controller()
            details = homeViewModelLocal.houseResult
        } else {
            controller = homeViewModel.getControllerById(controllerId)
            details = homeViewModel.houseObjectsState
        }

        // isLoading compares the chosen state with AbsentValue; off the SL path the chosen state
        // is AbsentValue itself, so isLoading is true there.
        val hubContext = HubContext(
            isSyncEnabled = isSlApiMode,
            isConnected = app.network2.SslSocketFactoryProvider.deviceSettings.isConnected(),
            isLoading = (if (isSlApiMode) Unavailable(HouseStateLocal) else AbsentValue) == AbsentValue
        )
        // detailsState is null only when controller is null, which can only happen on the remote
        // path.
        val detailsState = controller?.toDetailsState()
        screen.hubContext = hubContext
        screen.fragmentManager = parentFragmentManager
        screen.details = detailsState

        with(screen.binding) {

            customToolbar.backButton.setOnClickListener(ScreenClickListener(screen, 2))

            statusRow.enumType.setText(R.string.status_string)
            activityRow.enumType.setText(R.string.activity)
            typeRow.enumType.setText(R.string.type)
            macRow.enumType.setText(R.string.mac_address)
            ipRow.enumType.setText(R.string.ip_addess)
            serialNumberRow.enumType.setText(R.string.serial_number)
            manufacturerRow.enumType.setText(R.string.manufacturer)
            softwareVersionRow.enumType.setText(R.string.software_version)
            controllerModelRow.enumType.setText(R.string.controller_model)
            submoduleVersionRow.enumType.setText(R.string.submodule_version)
            submoduleSdkVersionRow.enumType.setText(R.string.submodule_sdk_version)
            currentProtocolRow.enumType.setText(R.string.protocol)
            currentBaudRateRow.enumType.setText(R.string.rate)

            // Bound to viewLifecycleOwner, so the rename-result listener is dropped when the view
            // is destroyed and replaced when a new view is created.
            parentFragmentManager.setFragmentResultListener(
                "controller_rename_result", viewLifecycleOwner,
                ScreenResultListener(5, screen)
            )

            // A state with an empty id leaves the toolbar title unchanged.
            detailsState
                ?.takeIf { it.id.isNotEmpty() }
                ?.let { customToolbar.title.text = it.label }

            errorState.setLeftButtonStyle(ButtonStyle.BRAND_GHOST)
            errorState.setOnLeftButtonClick(ScreenActionCallback(screen, 4))
            resetSettingsButton.setOnClickListener(ScreenClickListener(screen, 3))
            customToolbar.actionButton.setOnClickListener(ScreenClickListener(screen, 4))
        }

        // The observer is registered before showLoading starts the refresh, and it is tied to the
        // view lifecycle, so updates stop after onDestroyView.
        details.observe(viewLifecycleOwner, CallbackObserver(HouseChangeCallback(this, 12, controllerId), 2))
        showLoading()
    }

    override fun onResume() {
        super.onResume()
        // Registration is paired with onPause, so removal messages are handled only while the
        // fragment is resumed, and register is never called twice in a row.
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Does nothing once the fragment is detached, since activity is then null. The extra is false
     * when the screen has no remote state.
     */
    fun finishWithResult(resultCode: Int) {
        // 8 is View.GONE.
        screen.binding.operationProgress.visibility = 8
        activity?.apply {
            setResult(resultCode, Intent().apply {
                putExtra(
                    "extra_is_ir_remote",
                    screen.getRemoteState()?.isIrRemote() ?: false
                )
            })
            finish()
        }
    }

    /**
     * MAIN delivery runs the handler on the main thread, so it can change views and finish the
     * activity directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onControllerRemovedMessage(message: ControllerRemoveMessage) {
        Timber.i("Controller removed: %s", message.controllerId)
        // Messages for other controllers are ignored; when controller is null, any non-null
        // message id also returns here.
        if (message.controllerId != controller?.id) return
        finishWithResult(2)
    }

    /**
     * Hides content and error (8 is View.GONE), shows the spinner (0 is View.VISIBLE), then
     * requests a refresh of houseId from the view model for the current mode. The observer set in
     * onViewCreated receives the result.
     */
    fun showLoading() {
        with(screen.binding) {
            content.visibility = 8
            errorState.visibility = 8
            loadingState.visibility = 0
            // isSlApiMode is recomputed on each access, so this branch follows the sync setting at
            // the time of the call, not at view creation.
            if (isSlApiMode) {
                getHomeViewModelLocal().loadHouse(houseId)
            } else {
                getHomeViewModel().loadHouseById(houseId)
            }
        }
    }

    /**
     * IR-remote removal always uses a newly built client. A general reset uses a new client with
     * RequestCallback in SL mode, and otherwise the view model's apiClient with a
     * ControllerResetObserver that also receives the view model and controller. Every branch
     * throws NullPointerException if controller is null.
     */
    fun removeController(removal: RemoteScope) {
        val callback = RemovalResultCallback(this, 1, removal)
        when (removal) {
            RemoteScope.IR_REMOTE_ON_CENTER ->
                ApiServiceClient(2)
                    .removeIrRemote(controller!!.id)
                    .subscribeOn(Schedulers.io())
                    .subscribe(CallbackConsumer(callback, 0), CallbackConsumer(callback, 1))
            RemoteScope.GENERAL -> {
                if (isSlApiMode) {
                    val controller = controller!!
                    // Null when the host activity is not a SmartHomeActivity; that nullable value
                    // is passed on to the callback as it is.
                    val smartHomeActivity = getSmartHomeActivity()
                    ApiServiceClient(2)
                        .resetSingleController(controller.id)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(RequestCallback(smartHomeActivity, callback, smartHomeActivity, 1))
                } else {
                    val viewModel = getHomeViewModel()
                    val controller = controller!!
                    val smartHomeActivity = getSmartHomeActivity()
                    viewModel.apiClient
                        .resetSingleController(controller.id)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            ControllerResetObserver(
                                viewModel,
                                smartHomeActivity,
                                controller,
                                callback,
                                smartHomeActivity,
                                0
                            )
                        )
                }
            }
        }
    }

    override fun onDestroyView() {
        with(screen) {

            // Disposing and clearing the screen's subscription and dialogs before super keeps them
            // from outliving the view, and nulling them makes a second call a no-op.
            disposable?.dispose()
            disposable = null
            dismissDialog()
        }

        super.onDestroyView()
    }

    fun getHomeViewModel() =
        homeViewModel

    fun getHomeViewModelLocal() =
        homeViewModelLocal

    private fun dismissDialog() {
        // The confirm dialog is dismissed only when showing, while the progress dialog is
        // dismissed unconditionally; both references are cleared afterwards.
        screen.confirmDialog?.let { if (it.isShowing()) it.dismiss() }
        screen.confirmDialog = null

        screen.progressDialog?.dismiss()
        screen.progressDialog = null
    }

    /**
     * requireActivity throws IllegalStateException when the fragment is not attached.
     */
    fun getSmartHomeActivity() = requireActivity() as? SmartHomeActivity

    companion object {

        private const val KEY_CONTROLLER_ID = "controller_id"

        /**
         * A null title becomes an empty label. When additionalInfo is null, serial, manufacturer
         * and both submodule fields are null.
         */
        fun Controller.toDetailsState() = ControllerDetailsModel(
            id = id,
            label = title.orEmpty(),
            status = status,
            type = controllerType,
            activity = lastActivity,
            macAddress = macAddress,
            ipAddress = ipAddress,
            serial = additionalInfo?.serialNumber,
            manufacturer = additionalInfo?.vendor,
            softwareVersion = softwareVersion,
            controllerModel = controllerModel,
            submoduleVersion = additionalInfo?.zWaveSubModule,
            submoduleSdkVersion = additionalInfo?.sdkSubVersion,
            protocol = currentProtocol,
            baudRate = currentBaudRate
        )
    }

    /**
     * Either the global sync setting or the is_using_sl_api argument turns this on.
     */
    val isSlApiMode: Boolean
        get() = SyncStateUtils.isSyncEnabled() || usingSlApi
}
