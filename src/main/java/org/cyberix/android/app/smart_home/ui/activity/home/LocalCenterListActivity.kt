/*
 * Shows the houses that belong to the local platform as a clickable list, and connects to one of
 * them through the shared context switcher held in ContextSwitcherRegistry. On creation it records
 * where the user came from: the origin house, the origin local house and whether local mode was
 * on. On recreation it restores these from saved state, and it rebuilds the list each time the
 * house view model emits. authorizeLocalCenter stamps every connection request with a fresh
 * requestCounter value, and isStillCurrent lets callbacks drop results whose generation, house or
 * activity is stale. refreshLocalContext recomputes whether a temporary local context is active,
 * and returnToDevices uses that to either just finish or reopen MainActivity on the origin house.
 */
package org.cyberix.android.app.smart_home.ui.activity.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import app.home3.LocalCenterRow
import app.session.ComposeRootProvider
import common.ListScreenBinding
import api.connection.ConnectTrigger
import api.connection.ErrorClassifier
import api.connection.AuthAction as RecoveryAction
import app.startup2.forHouse
import app.support.ImageOptions
import app.home.ui.HomeUtils
import houses.HouseLookup
import listeners.ControllerAction
import listeners.ItemClickAction
import listitem.setLeadingIconRes
import listitem.setLeadingIconTint
import listitem.setTrailingIconRes
import listitem.setTrailingIconTint
import localcenter.LocalCenterConnectionCallback
import app.home2.CallbackInvoker
import app.home2.LocalCenterListCallback
import app.home2.LocalCenterCallback
import localcontext.HouseTarget
import localcontext.LocalContextState
import localcontext.NoTarget
import logging.Logger
import app.lambda.BackPressCallback
import app.network2.SslSocketFactoryProvider
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home.ui.activity.main.MainActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.iotapi.entity.house.HouseInfo
import org.cyberix.android.iotapi.net.messages.LocalPlatformTunnelStatusMessage
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.push.PushHandler
import app.common.screen.ScreenActions
import app.common.screen.ScreenConfig
import services.ServiceHelper
import app.ui.binding.ServerAvailabilityBinding
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import androidx.viewbinding.ViewBindings
import app.ui.widgets.ListItemHeader
import app.ui.widgets.TwoButtonDialog

/**
 * Экран выбора локального центра.
 * Мы заходим сюда, чтобы выбрать, к какому локальному центру подключиться.
 * Тут показываем список локальных центров.
 */
class LocalCenterListActivity : SmartHomeBaseActivity(), ScreenActions {

  /**
   * Both launchers are registered as field initializers, during construction, because the Activity
   * Result API requires registration before the activity is started. Both hand results to
   * LocalCenterCallback and differ only in its second argument.
   */
  @JvmField
  val localAuthLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
    ActivityResultContracts.StartActivityForResult(),
    LocalCenterCallback(this, 0),
  )

  @JvmField
  val mainLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
    ActivityResultContracts.StartActivityForResult(),
    LocalCenterCallback(this, 1),
  )

  /**
   * Assigned only in createContentView. showCenters reads it, so the view must be built before the
   * first showCenters call, or the lateinit access throws.
   */
  lateinit var centersHolder: LocalCentersHolder
  /**
   * Keeps the last dialog from showConfirmDialog so onDestroy can dismiss it.
   */
  var dialog: TwoButtonDialog? = null
  var currentHouse: HouseInfo? = null
  /**
   * True if local platform mode was on when the screen was first opened; refreshLocalContext
   * compares the current mode against it.
   */
  var originWasLocal: Boolean = false
  /**
   * Result of the last refreshLocalContext; returnToDevices reads it to decide whether to go back
   * to the origin house.
   */
  @JvmField
  var temporaryContextApplied: Boolean = false
  /**
   * Set once returnToDevices launches MainActivity, so a repeated back press or tap does not start
   * it again.
   */
  var navigating: Boolean = false
  /**
   * Generation counter. Each connection request takes a new value and each cancellation bumps it,
   * so isStillCurrent rejects callbacks that carry an older value.
   */
  @JvmField
  var requestCounter: Int = 0
  var houses: List<HouseInfo> = emptyList()
  /**
   * Compared by cloud id in showCenters, handleAuthorizationResult and isStillCurrent.
   */
  var selectedHouseId: String = ""
  /**
   * House the user came from. It is the target of returnToDevices and the value stored as the
   * origin by authorizeLocalCenter.
   */
  var originHouseId: String = ""
  var originLocalHouseId: String = ""
  @JvmField
  var settingsContextHouseId: String = ""

  override fun provideBindingView(): View {
    val view = layoutInflater.inflate(R.layout.activity_local_center_list, null, false)
    // Id of the child view that is checked right now, reported if it is missing
    var missingId = R.id.centersContainer
    // Required views are looked up in turn, and missingId is advanced before each lookup so the
    // exception names the first view not found. For example, a layout without the toolbar reports
    // R.id.toolbar.
    val centersContainer = ViewBindings.findChildViewById<LinearLayout>(view, R.id.centersContainer)
    if (centersContainer != null) {
      missingId = R.id.serverAvailability
      val serverAvailability = ViewBindings.findChildViewById<View>(view, R.id.serverAvailability)
      if (serverAvailability != null) {
        ServerAvailabilityBinding.bind(serverAvailability)
        missingId = R.id.toolbar
        val toolbarView = ViewBindings.findChildViewById<View>(view, R.id.toolbar)
        if (toolbarView != null) {
          val toolbar = ToolbarBinding.bind(toolbarView)
          missingId = R.id.toolbarDivider
          val toolbarDivider = ViewBindings.findChildViewById<View>(view, R.id.toolbarDivider)
          if (toolbarDivider != null) {
            // The cast requires the layout's root to be a LinearLayout.
            val root = view as LinearLayout
            val binding = ListScreenBinding(root, centersContainer, toolbar, toolbarDivider, 2)
            val controller = LocalCentersHolder(binding, this)
            toolbar.title.setText(R.string.local_centers)
            toolbar.backButton.setOnClickListener(ControllerAction(16, controller))
            // Stored only after every required view was found and the binding was built.
            centersHolder = controller
            return root
          }
        }
      }
    }
    throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
  }

  override fun getActivityColor(): Int = R.color.bg_surface

  override fun onServerRestored() {
    Logger.log.d("onServerAvailable")
  }

  override fun getScreenConfig(): ScreenConfig = ScreenConfig(
    R.color.bg_surface,
    R.color.bg_surface,
    true,
    true,
  )

  fun onBackToHome(@Suppress("UNUSED_PARAMETER") view: View) {
    returnToDevices()
  }

  /**
   * При создании экрана получаем список домов и показываем локальные центры.
   * Подписываемся на обновление, если пришли новые центры - обновляем список.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Both system bars take the same surface colour as getActivityColor.
    window.statusBarColor = resources.getColor(getActivityColor())
    window.navigationBarColor = resources.getColor(getActivityColor())

    // On recreation the saved origin values are kept instead of being recomputed from the current
    // settings, which may have changed since the screen was first opened.
    if (savedInstanceState != null) {
      originHouseId = savedInstanceState.getString("origin_house_id", "")
      originLocalHouseId = savedInstanceState.getString("origin_local_house_id", "")
      originWasLocal = savedInstanceState.getBoolean("origin_was_local", false)
      // Read after originLocalHouseId, so a bundle without this key falls back to the restored
      // local origin.
      settingsContextHouseId = savedInstanceState.getString(
        "settings_context_house_id",
        originLocalHouseId,
      )
      temporaryContextApplied = savedInstanceState.getBoolean(
        "temporary_context_applied",
        false,
      )
      selectedHouseId = savedInstanceState.getString("selected_house_id", "")
      // HouseInfo objects are not saved, so the selection is resolved again from its id against
      // the current houses.
      currentHouse = HouseLookup.findHouseById(selectedHouseId, houseViewModel.getHouseInfos())
    } else {
      // With local mode on and active local house "L", originHouseId and originLocalHouseId both
      // become "L". With local mode on and no active local house, both take the current cloud
      // house "C", or the view model fallback id if "C" is empty. With local mode off,
      // originHouseId is "C" and originLocalHouseId keeps the local house id held in settings.
      val currentHouse = houseViewModel.getCurrentHouse()
      val activeLocalHouseId = SslSocketFactoryProvider.deviceSettings.getSlHouseId().orEmpty()
      val isLocalPlatformModeEnabled = SslSocketFactoryProvider.deviceSettings.isSlApi()
      var currentHouseIdCloud = currentHouse.houseIdCloud
      var fallbackHouseId = houseViewModel.getCloudHouseId()
      // In local mode the active local house wins over the current cloud house
      val preferredHouseId = if (isLocalPlatformModeEnabled) activeLocalHouseId else currentHouseIdCloud
      if (preferredHouseId.isNotEmpty()) {
        currentHouseIdCloud = preferredHouseId
      }
      if (currentHouseIdCloud.isNotEmpty()) {
        fallbackHouseId = currentHouseIdCloud
      }
      originHouseId = fallbackHouseId
      originLocalHouseId = if (isLocalPlatformModeEnabled && activeLocalHouseId.isEmpty()) {
        fallbackHouseId
      } else {
        activeLocalHouseId
      }
      originWasLocal = isLocalPlatformModeEnabled
      // Taken from settings even when local mode is off; refreshLocalContext overwrites it on
      // every resume.
      settingsContextHouseId = activeLocalHouseId
    }

    // Draws the current snapshot right away, then the observer redraws on each emission.
    val house = houseViewModel.getHouseInfos()
    showCenters(house)

    houseViewModel.houseInfosState.observe(this) {
      this@LocalCenterListActivity.showCenters(houseViewModel.getHouseInfos())
    }

    // Added with this activity as lifecycle owner, so the dispatcher drops the callback when the
    // activity is destroyed.
    onBackPressedDispatcher.addCallback(this, BackPressCallback(16, this))
  }

  override fun onDestroy() {
    // Only on a configuration change: bumping requestCounter makes any in-flight connection
    // callback stale, and the switcher and service state are reset.
    if (isChangingConfigurations) {
      requestCounter++
      val switcherHolder = ComposeRootProvider.getRoot()
      switcherHolder.cancel()
      ServiceHelper.clearSwitchProgress()
    }
    // Dismissed on every destroy so the dialog window does not outlive its activity.
    dialog?.dismiss()
    super.onDestroy()
  }

  /**
   * Тут обрабатываем статус туннеля локальной платформы
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onLocalPlatformTunnelStatus(message: LocalPlatformTunnelStatusMessage) {
    // Delivered on the main thread by the subscription mode; the tunnel status and house id go
    // straight to the switcher.
    Logger.log.d(
      "onLocalPlatformTunnelStatus %s",
      message.tunnelStatus,
    )

    // Throws if the registry has no switcher yet; every method repeats this lookup.
    val switcherHolder = ComposeRootProvider.getRoot()
    switcherHolder
      .onPortStatus(message.tunnelStatus, message.houseId)
  }

  override fun onResume() {
    super.onResume()
    // The context state is recomputed before the house refresh, so later decisions see the current
    // mode.
    refreshLocalContext()
    houseViewModel.loadHouseInfo()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // The keys must match the ones read in onCreate.
    outState.putString("origin_house_id", originHouseId)
    outState.putString("origin_local_house_id", originLocalHouseId)
    outState.putBoolean("origin_was_local", originWasLocal)
    outState.putString("settings_context_house_id", settingsContextHouseId)
    outState.putString("selected_house_id", selectedHouseId)
    outState.putBoolean("temporary_context_applied", temporaryContextApplied)
  }

  /** Авторизовываемся на переданном центре. */
  fun authorizeLocalCenter(house: HouseInfo) {
    // Pre-increment: the new value invalidates earlier requests and is captured by the callback.
    // For example, counter 3 gives generation 4, and a later cancel that raises it to 5 makes this
    // callback stale.
    val generation = ++requestCounter
    val origin = originHouseId

    // Remember the house we came from, unless an origin is already stored
    synchronized(PushHandler::class.java) {
      // An origin is written only when none is stored yet, so switching through several centers
      // keeps the first origin. The check and the write happen under one lock; mode 0 is private
      // storage.
      if (origin.isNotEmpty() && PushHandler.getOriginHouseId() == null) {
        ApplicationSmartHome.instance.getSharedPreferences("authiot", 0).edit()
          .putString("local_settings_origin_house_id", origin).apply()
      }
    }

    val switcherHolder = ComposeRootProvider.getRoot()
    // The switcher gets the target cloud house id before the connection request is issued.
    switcherHolder.saveHouseIdCloud(house.houseIdCloud)
    val requestHolder = ComposeRootProvider.getRoot()
    requestHolder.switchTo(
      ConnectTrigger.UI_MORE,
      ImageOptions.forHouse(house),
      LocalCenterConnectionCallback(this, house, generation),
    )
  }

  /**
   * Выводим списком дома локальной платформы
   */
  fun showCenters(houses: List<HouseInfo>) {
    // Recomputed on every emission so currentHouse points to the fresh HouseInfo for the selected
    // id.
    currentHouse = HouseLookup.findHouseById(selectedHouseId, houses)
    this.houses = houses

    // Only local-platform houses become rows; all houses are still kept in this.houses.
    val centers = houses
      .filter { it.isLocalPlatformHouse }
      .map { LocalCenterRow(it.houseIdCloud, it.title) }

    val controller = centersHolder
    val binding = controller.binding as ListScreenBinding
    val container: ViewGroup = binding.container
    // The container is emptied and every row is inflated again, so repeated emissions never
    // duplicate rows.
    container.removeAllViews()
    for (center in centers) {
      val item = LayoutInflater.from(binding.root.context)
        .inflate(R.layout.item_local_center, container, false) as CyberixListItem
      item.setHeader(ListItemHeader(center.title))
      item.setLeadingIconRes(R.drawable.ic_iot_hub)
      item.setLeadingIconTint(R.color.icon_brand)
      item.setTrailingIconRes(R.drawable.ic_arrow_chevron_chevron_right)
      item.setTrailingIconTint(R.color.icon_secondary)
      item.setOnClickListener(ItemClickAction(controller, 13, center))
      container.addView(item)
    }
  }

  /** Обрабатываем результат запроса на авторизацию, получаем выбранный центр. */
  fun handleAuthorizationResult(intent: Intent?) {
    // Candidates in order: the id returned in the result, the selected id, currentHouse if its id
    // is set, the local house or the first house, and finally an empty placeholder. Example: the
    // result carries "H2" while selectedHouseId is "H1"; H2 is found, the ids differ, and the
    // result is logged and ignored.
    val houseId = intent?.getStringExtra("SlHouseIdCloud")
    val selectedByResult = HouseLookup.findHouseById(houseId, houseViewModel.getHouseInfos())
    val selectedHouse = selectedByResult
      ?: HouseLookup.findHouseById(selectedHouseId, houseViewModel.getHouseInfos())
      ?: currentHouse?.takeIf { it.houseIdCloud.isNotEmpty() }
      ?: HomeUtils.findLocalHouseOrFirst(
        SslSocketFactoryProvider.deviceSettings.getSlHouseId(),
        houseViewModel.getHouseInfos(),
      )
      ?: HouseInfo("", "", emptyList())

    // Only a house matching the current selection is authorized, so results for a center the user
    // has since left are dropped.
    if (selectedHouse.houseIdCloud == selectedHouseId) {
      authorizeLocalCenter(selectedHouse)
    } else {
      Logger.log.i("ignore authorization result for obsolete local center %s", houseId)
    }
  }

  fun returnToDevices() {
    if (navigating) return

    // Pending callbacks are invalidated, the switcher is cancelled and the services are reset
    // first. refreshLocalContext then makes temporaryContextApplied reflect the state after
    // cancelling.
    requestCounter++
    val switcherHolder = ComposeRootProvider.getRoot()
    switcherHolder.cancel()
    ServiceHelper.clearSwitchProgress()
    refreshLocalContext()

    val origin = originHouseId
    val contextApplied = temporaryContextApplied
    val hasStoredOrigin = PushHandler.getOriginHouseId() != null
    // Return to the origin house only when some local context was applied and the origin is known
    val target = if (!contextApplied && !hasStoredOrigin || origin.isEmpty()) {
      NoTarget
    } else {
      HouseTarget(origin)
    }
    if (target !is HouseTarget) {
      // With no target the stored origin is cleared and the screen just closes.
      PushHandler.clearOriginHouseId()
      finish()
      return
    }

    navigating = true
    val intent = Intent(this, MainActivity::class.java)
    intent.action = getString(R.string.action_devices_screen)
    // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task, clears the activities
    // above it and delivers this intent through onNewIntent.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
    intent.putExtra("extra_requested_house_id", target.houseId)
    intent.putExtra("extra_force_house_context", true)
    startActivity(intent)
    finish()
  }

  fun showConfirmDialog(
    titleRes: Int,
    descRes: Int,
    actionRes: Int,
    action: () -> Unit,
  ) {
    // Replaces the stored dialog reference; the left button shows the cancel text and only the
    // right button gets an action.
    dialog = TwoButtonDialog(
      this,
      getString(titleRes),
      getString(descRes),
      getString(R.string.cancel),
      getString(actionRes),
    ).apply {
      rightClickAction = action
      showDualButtons()
    }
  }

  fun refreshLocalContext() {
    val isLocalPlatformModeEnabled = SslSocketFactoryProvider.deviceSettings.isSlApi()
    // The local house id counts only while local mode is on.
    val activeLocalHouseId = if (isLocalPlatformModeEnabled) {
      SslSocketFactoryProvider.deviceSettings.getSlHouseId().orEmpty()
    } else {
      ""
    }

    // The context counts as temporary unless we are still on the local house we came from
    val localCenterContext = if (isLocalPlatformModeEnabled) {
      // With local mode on, originWasLocal true and originLocalHouseId "L1": active "L1" is not
      // temporary, while "L2" or "" is. With local mode off, the flag equals originWasLocal, so
      // leaving local mode after entering with it on counts as temporary.
      LocalContextState(
        activeLocalHouseId,
        !originWasLocal || activeLocalHouseId.isEmpty() || activeLocalHouseId != originLocalHouseId,
      )
    } else {
      LocalContextState("", originWasLocal)
    }

    // Both fields are read back from the state object built above.
    settingsContextHouseId = localCenterContext.lastContextHouseId
    temporaryContextApplied = localCenterContext.temporaryContextApplied
  }

  companion object {
    const val REQUEST_FINISHED = 0

    /** Открываем попап с ошибкой при подключении к центру. */
    @JvmStatic
    fun showLocalCenterError(
      activity: LocalCenterListActivity,
      error: RuntimeException,
      house: HouseInfo,
    ) {
      // The classifier maps the error to a recovery action. Both authorization cases share their
      // texts and differ only in the action code given to LocalCenterDialogAction, and any other
      // classification shows no dialog.
      when (ErrorClassifier.classify(error)) {
        RecoveryAction.AUTHORIZE_LOCAL -> activity.showConfirmDialog(
          R.string.local_center_unauthorized_title,
          R.string.local_center_unauthorized_description,
          R.string.local_center_unauthorized_button,
          CallbackInvoker(LocalCenterListCallback(activity, house, 0), 0),
        )

        RecoveryAction.AUTHORIZE_REMOTE -> activity.showConfirmDialog(
          R.string.local_center_unauthorized_title,
          R.string.local_center_unauthorized_description,
          R.string.local_center_unauthorized_button,
          CallbackInvoker(LocalCenterListCallback(activity, house, 1), 0),
        )

        // Offers turning the remote option on, with the generic "on" label as the button.
        RecoveryAction.ENABLE_REMOTE -> activity.showConfirmDialog(
          R.string.local_center_remote_error_title,
          R.string.local_center_remote_error_description,
          R.string.on,
          CallbackInvoker(LocalCenterListCallback(activity, house, 2), 0),
        )

        // Unavailable center: the dialog's action code 3 is passed to LocalCenterDialogAction.
        RecoveryAction.RETRY -> activity.showConfirmDialog(
          R.string.local_center_unavailable_title,
          R.string.local_center_unavailable_description,
          R.string.local_center_unavailable_button,
          CallbackInvoker(LocalCenterListCallback(activity, house, 3), 0),
        )

        else -> Unit
      }
    }

    /**
     * All four checks must pass. Example: with the activity alive, requestCounter 5 and selection
     * "H1", generation 5 for house H1 passes, while generation 4 or house H2 fails.
     */
    @JvmStatic
    fun isStillCurrent(activity: LocalCenterListActivity, house: HouseInfo, generation: Int): Boolean {
      return !activity.isFinishing &&
        !activity.isDestroyed &&
        generation == activity.requestCounter &&
        house.houseIdCloud == activity.selectedHouseId
    }
  }
}
