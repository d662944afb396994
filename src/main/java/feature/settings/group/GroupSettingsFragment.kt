/*
 * Drives a settings screen for one device group: it builds the view binding, shows the group's
 * name, voice warning banner, voice switches and device list, and writes edits back through the
 * device group service. groupModel holds the last saved group. Every edit copies it, and saveGroup
 * persists the copy in a coroutine on K()'s lifecycleScope. Only a successful save replaces
 * groupModel and rebinds the views; a failure rebinds the old snapshot and shows an error
 * snackbar. isBusy lets only one save or device load run at a time, host is created in V, and
 * binding exists only between W and Y.
 */
package feature.settings.group

import androidx.viewbinding.ViewBindings
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import java.io.Serializable
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.snackbar.AppUtils
import messages.makeSnackbar
import org.cyberix.android.app.smart_home_services.databinding.FeatureSettingsFragmentGroupSettingsBinding
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import ui.decoration.ItemSpacingDecoration
import androidx.fragment.app.Fragment
import androidx.transition.TransitionInflater
import androidx.transition.TransitionSet
import app.camera.util2.disableItemAnimatorChanges
import app.ui.widgets.ButtonStyle
import app.ui.widgets.ColorRole
import app.ui.widgets.Edge
import app.ui.widgets.Orientation
import app.ui.widgets.SnackbarMargins
import app.ui.widgets.TwoButtonDialog
import kotlinx.coroutines.launch
import listitem.setTrailingSwitchChecked
import listitem.setTrailingIconRes
import listitem.setTrailingIconTint
import listitem.setTrailingSwitchChangeListener
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixBanner
import org.cyberix.android.designapi.CyberixEmptyState
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.designapi.CyberixSpinner
import org.cyberix.android.designapi.CyberixSwitchMaterial
import app.hub.models.GroupSettingsData
import app.hub.models.RoomDevice
import feature.settings.group.GroupDevicePickerFragment as DevicePickerFragment

abstract class GroupSettingsFragment : Fragment(), ResultProvider {
  /**
   * Shared by the list and the selection listener; bindGroup refills it from the group's devices
   * on every bind.
   */
  private val adapter = RoomDevicesAdapter(false)
  /**
   * Last successfully saved group. It is replaced only in saveGroup after the service call
   * succeeds, so it is the snapshot that failed edits fall back to.
   */
  internal var groupModel: GroupSettingsData? = null
  /**
   * Kept so that Y can dismiss an open dialog and so that showDeleteDialog can refuse to stack a
   * second one.
   */
  private var dialog: TwoButtonDialog? = null
  /**
   * Non-null only between W and Y. requireBinding throws IllegalArgumentException outside that
   * window.
   */
  private var binding: FeatureSettingsFragmentGroupSettingsBinding? = null
  /**
   * lateinit, so provideData, bindGroup and saveGroup must not run before V has assigned it.
   */
  private lateinit var host: GroupSettingsHost
  /**
   * True only during the synchronous setTrailingSwitchChecked call in applySwitchState. The two switch
   * handlers return early while it is set.
   */
  private var isUpdatingSwitch = false
  /**
   * Set while a save or device load coroutine runs. applyItems, openDevicePicker and runWhenIdle
   * refuse new work until it is cleared.
   */
  internal var isBusy = false

  abstract fun createHost(): GroupSettingsHost
  abstract fun applyGroup(group: GroupSettingsData)

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Created before any view work, because bindGroup, provideData and saveGroup all read host.
    host = createHost()
    if (parentFragment == null) {
      // Default screen transitions: slide in, fade out, no delay on return.
      val transitionInflater = TransitionInflater.from(requireContext())
      setEnterTransition(transitionInflater.inflateTransition(R.transition.slide_right))
      setExitTransition(transitionInflater.inflateTransition(R.transition.fade))
      val noDelay = TransitionSet()
      noDelay.setDuration(0L)
      setReenterTransition(noDelay)
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    val view = inflater.inflate(R.layout.feature_settings_fragment_group_settings, container, false)
    // The run block returns root as soon as every view is found. Any lookup that yields null makes
    // the block return that view's id instead, and execution falls through to the throw below.
    val missingId = run {
      val content: NestedScrollView = ViewBindings.findChildViewById(view, R.id.content) ?: return@run R.id.content
      val devicesDivider: View = ViewBindings.findChildViewById(view, R.id.devicesDivider) ?: return@run R.id.devicesDivider
      val errorState: CyberixEmptyState = ViewBindings.findChildViewById(view, R.id.errorState) ?: return@run R.id.errorState
      val nameItem: CyberixListItem = ViewBindings.findChildViewById(view, R.id.groupName) ?: return@run R.id.groupName
      val kuzyaSection: LinearLayout = ViewBindings.findChildViewById(view, R.id.kuzyaSection) ?: return@run R.id.kuzyaSection
      val loader: CyberixSpinner = ViewBindings.findChildViewById(view, R.id.loader) ?: return@run R.id.loader
      val banner: CyberixBanner = ViewBindings.findChildViewById(view, R.id.nameVoiceWarningBanner)
        ?: return@run R.id.nameVoiceWarningBanner
      val list: RecyclerView = ViewBindings.findChildViewById(view, R.id.recycler) ?: return@run R.id.recycler
      val soundNotificationsItem: CyberixListItem = ViewBindings.findChildViewById(view, R.id.soundNotificationsItem)
        ?: return@run R.id.soundNotificationsItem
      val toolbarView: View = ViewBindings.findChildViewById(view, R.id.toolbar) ?: return@run R.id.toolbar
      val tabView = ToolbarBinding.bind(toolbarView)
      val voiceControlItem: CyberixListItem = ViewBindings.findChildViewById(view, R.id.voiceControlItem)
        ?: return@run R.id.voiceControlItem
      // The layout's root must be a LinearLayout; otherwise this cast throws ClassCastException.
      val root = view as LinearLayout
      binding = FeatureSettingsFragmentGroupSettingsBinding(
        root,
        content,
        devicesDivider,
        errorState,
        nameItem,
        kuzyaSection,
        loader,
        banner,
        list,
        soundNotificationsItem,
        tabView,
        voiceControlItem,
      )
      return root
    }
    val resourceName = view.resources.getResourceName(missingId)
    // Reports the resource name of the first missing view in lookup order.
    throw NullPointerException("Missing required view with ID: ".plus(resourceName))
  }

  override fun onDestroyView() {
    dialog?.dismiss()
    // Drops the dialog and the binding so that no views outlive the destroyed view hierarchy.
    dialog = null
    binding = null
    super.onDestroyView()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    requireBinding().tabView.title.setText(R.string.feature_settings_group_settings_title)
    requireBinding().tabView.backButton.setOnClickListener { popFragment() }
    // The toolbar action button stays hidden: the voice-section screen it opened (KuzyaSectionFragment)
    // belongs to another version, no class of this one holds it.

    requireBinding().list.layoutManager = LinearLayoutManager(requireContext())
    requireBinding().list.addItemDecoration(ItemSpacingDecoration(4))
    requireBinding().list.adapter = adapter
    requireBinding().list.disableItemAnimatorChanges()
    adapter.listeners.addAll(arrayOf(DeviceSelectionListener(2, this)))
    // The add-devices action goes through openDevicePicker, so it does nothing while busy or
    // before a group is loaded.
    adapter.addDevicesAction = this::openDevicePicker

    requireBinding().nameItem.setTrailingIconRes(R.drawable.ic_arrow_chevron_chevron_right)
    requireBinding().nameItem.setTrailingIconTint(R.color.icon_secondary)
    requireBinding().nameItem.setOnItemClickListener { if (!isBusy) groupModel?.let { applyGroup(it) } }
    val voiceControlItem = requireBinding().voiceControlItem
    voiceControlItem.setTrailingSwitchChangeListener(this::onVoiceControlClick)
    // Tapping anywhere on the row toggles the first switch found inside it, so a row tap and a
    // switch tap lead to the same handler.
    voiceControlItem.setOnItemClickListener {
      val switchView = findSwitch(voiceControlItem)
      switchView?.toggle()
    }
    val soundNotificationsItem = requireBinding().soundNotificationsItem
    soundNotificationsItem.setTrailingSwitchChangeListener(this::onSoundNotificationsClick)
    soundNotificationsItem.setOnItemClickListener {
      val switchView = findSwitch(soundNotificationsItem)
      switchView?.toggle()
    }
    requireBinding().errorState.setLeftButtonStyle(ButtonStyle.BRAND_GHOST)
    requireBinding().errorState.setOnLeftButtonClick { popFragment() }

    loadGroup()
  }

  /**
   * If no group is loaded or a job is running, the callback gets false. An empty list only reloads
   * the available devices and reports whether they were obtained, without saving anything. If the
   * sets of device ids are equal, for example {1,2} against {2,1}, the callback gets true and no
   * save is made. Otherwise the new device list is saved.
   */
  override fun applyItems(items: ArrayList<RoomDevice>, callback: (Boolean) -> Unit) {
    val currentGroup = groupModel ?: run {
      callback(false)
      return
    }
    if (isBusy) {
      callback(false)
      return
    }
    if (items.isEmpty()) {
      runWhenIdle(callback)
      return
    }
    val currentIds = currentGroup.devices.map { it.key.id }.toSet()
    val newIds = items.map { it.key.id }.toSet()
    if (currentIds == newIds) {
      callback(true)
      return
    }
    val updated = currentGroup.copy(devices = items)
    saveGroup(updated, callback)
  }

  /**
   * Lists the devices that could belong to the group: available devices that are not already in
   * it, followed by the group's own devices. For example, available [A,B,C] with group [B] gives
   * [A,C,B], so B appears only once. Returns null when no group is loaded or the service returns
   * null. host.houseId is the house asked about.
   */
  override suspend fun provideData(): Serializable? {
    val currentGroup = groupModel ?: return null
    val secondary = host.houseId
    val devices = GroupSettingsHost.deviceGroupService().availableDevices(secondary, currentGroup.classType)
      ?: return null
    val selected = currentGroup.devices.map { it.key.id }.toSet()
    return ArrayList(devices.filterNot { selected.contains(it.key.id) } + currentGroup.devices)
  }

  fun showDeleteDialog(titleRes: Int, messageRes: Int) {
    if (!isAdded) {
      return
    }
    val activity: Activity? = activity
    // A dialog needs a live activity window, so nothing is shown while the activity is finishing
    // or destroyed.
    if (activity == null || activity.isFinishing || activity.isDestroyed) {
      return
    }
    if (dialog?.isShowing() == true) {
      return
    }
    val newDialog = TwoButtonDialog(
      requireContext(),
      getString(titleRes),
      getString(messageRes),
      getString(R.string.feature_settings_group_settings_cancel),
      getString(R.string.delete_string),
    )
    newDialog.onCancel = { newDialog.dismiss() }
    // Confirming only pops this fragment.
    newDialog.onConfirm = { popFragment() }
    dialog = newDialog
    newDialog.show()
  }

  internal fun requireBinding(): FeatureSettingsFragmentGroupSettingsBinding = requireNotNull(binding)

  private fun openDevicePicker() {
    if (isBusy || groupModel == null) {
      return
    }
    navigateTo<DevicePickerFragment>()
  }

  /**
   * Sets isBusy for the duration of provideData and clears it before the callback runs, so the
   * callback may start new work.
   */
  private fun runWhenIdle(callback: (Boolean) -> Unit) {
    if (isBusy) {
      callback(false)
      return
    }
    isBusy = true
    viewLifecycleOwner.lifecycleScope.launch {
      val devices = provideData()
      isBusy = false
      callback(devices != null)
    }
  }

  private fun loadGroup() {
    val currentGroup = groupModel
    if (currentGroup != null) {
      // With a cached group the views are filled at once and the content is shown. Without one,
      // the error state and content stay hidden while the loader spins.
      bindGroup(currentGroup, animateSwitch = true)
      showContent()
    } else {
      requireBinding().errorState.visibility = android.view.View.GONE
      requireBinding().content.visibility = android.view.View.GONE
      val loader = requireBinding().loader
      loader.visibility = android.view.View.VISIBLE
      // show() is posted so that it runs after the loader has been laid out as visible.
      loader.post { loader.show() }
    }
    viewLifecycleOwner.lifecycleScope.launch {
      val group = GroupSettingsHost.deviceGroupService().loadGroup(host.houseId, host.groupId) ?: return@launch showLoadError()
      groupModel = group
      bindGroup(group, animateSwitch = currentGroup == null)
      showContent()
    }
  }

  /** The group could not be loaded: the error state, whose button closes the page, shows in the loader's place. */
  private fun showLoadError() {
    requireBinding().loader.visibility = android.view.View.GONE
    requireBinding().errorState.visibility = android.view.View.VISIBLE
  }

  private fun showContent() {
    requireBinding().loader.visibility = android.view.View.GONE
    requireBinding().loader.stop()
    requireBinding().errorState.visibility = android.view.View.GONE
    requireBinding().content.visibility = android.view.View.VISIBLE
  }

  private fun bindGroup(group: GroupSettingsData, animateSwitch: Boolean) {
    requireBinding().nameItem.setHint(group.title)
    // An empty warning string counts as no warning, so the banner stays hidden.
    val warning = group.voiceWarning?.takeIf { it.isNotEmpty() }
    val banner = requireBinding().nameVoiceWarningBanner
    banner.visibility = if (warning != null) {
      android.view.View.VISIBLE
    } else {
      android.view.View.GONE
    }
    warning?.let {
      banner.setBody(it)
      banner.setIconResource(R.drawable.ic_symbol_triangle_exclamation)
      banner.setIconColorStyle(ColorRole.WARNING)
    }
    val voice = group.voice
    // The voice section is shown only when host is active and the group has voice settings.
    requireBinding().kuzyaSection.visibility = if (host.voiceReady && voice != null) {
      android.view.View.VISIBLE
    } else {
      android.view.View.GONE
    }
    requireBinding().soundNotificationsItem.visibility =
      if (voice?.soundNotifications != null) android.view.View.VISIBLE else android.view.View.GONE
    // With no voice settings the switches keep whatever state they had.
    voice?.let { status ->
      applySwitchState(requireBinding().voiceControlItem, status.voiceControl, animateSwitch)
      status.soundNotifications?.let {
        applySwitchState(requireBinding().soundNotificationsItem, it, animateSwitch)
      }
    }
    adapter.filterDevices(null, group.devices)
  }

  private fun applySwitchState(item: CyberixListItem, checked: Boolean, animateSwitch: Boolean) {
    // Suppresses the switch listeners while the state is set from code.
    isUpdatingSwitch = true
    item.setTrailingSwitchChecked(checked)
    isUpdatingSwitch = false
    // When animateSwitch is true, the switch drawables jump straight to the new state after it is
    // set.
    if (animateSwitch) {
      findSwitch(item)?.jumpDrawablesToCurrentState()
    }
  }

  /**
   * Searches depth-first in child order and returns the first CyberixSwitchMaterial, which may be
   * the view itself, or null if there is none.
   */
  private fun findSwitch(view: View): CyberixSwitchMaterial? {
    if (view is CyberixSwitchMaterial) {
      return view
    }
    if (view is ViewGroup) {
      return (0 until view.childCount).firstNotNullOfOrNull { findSwitch(view.getChildAt(it)) }
    }
    return null
  }

  private fun showErrorSnackbar() {
    // Returns quietly if the view was destroyed while the save coroutine ran.
    val root = binding?.root ?: return
    val message = getString(R.string.error)
    AppUtils.makeSnackbar(
      root,
      message,
      0,
      resources.getDrawable(R.drawable.ic_symbol_xmark, null),
      Orientation.HORIZONTAL,
      null,
      SnackbarMargins(0, 0, 0, 12),
      Edge.BOTTOM,
      null,
      true,
    ).show()
  }

  /**
   * Ignores programmatic updates and values that match the saved state, and does nothing when the
   * group has no voice settings.
   */
  private fun onVoiceControlClick(selected: Boolean) {
    if (isUpdatingSwitch) {
      return
    }
    var current = groupModel ?: return
    if (current.voice?.voiceControl == selected) {
      return
    }
    current = current.copy(voice = current.voice?.copy(voiceControl = selected) ?: return)
    saveGroup(current) { updated ->
      if (!updated) {
        applySwitchState(requireBinding().voiceControlItem, !selected, animateSwitch = true)
      }
    }
  }

  private fun onSoundNotificationsClick(selected: Boolean) {
    if (isUpdatingSwitch) {
      return
    }
    // Applies the same guards and rollback as onVoiceControlClick, this time for the sound
    // notifications flag.
    var current = groupModel ?: return
    if (current.voice?.soundNotifications == selected) {
      return
    }
    current = current.copy(
      voice = current.voice?.copy(
        soundNotifications = if (selected) true else false,
      ) ?: return,
    )
    saveGroup(current) { updated ->
      if (!updated) {
        applySwitchState(requireBinding().soundNotificationsItem, !selected, animateSwitch = true)
      }
    }
  }

  /**
   * Does nothing, and never calls back, if no group is loaded.
   */
  internal fun saveGroup(group: GroupSettingsData, callback: (Boolean) -> Unit) {
    // Captured before the launch so that a failure rebinds the state shown before this edit.
    val current = groupModel ?: return
    if (isBusy) {
      callback(false)
      return
    }
    isBusy = true
    viewLifecycleOwner.lifecycleScope.launch {
      // editGroup answers false on a failed request, so only its answer decides.
      val saved = GroupSettingsHost.deviceGroupService().editGroup(
        host.houseId, host.groupId, group.title, ArrayList(group.devices.map { it.key.id }), group.voice
      )
      // isBusy is cleared before either branch, so a callback that starts another save is not
      // refused.
      isBusy = false
      if (!saved) {
        // Restores every bound view, not only the control that was edited.
        bindGroup(current, animateSwitch = false)
        showErrorSnackbar()
        callback(false)
        return@launch
      }
      groupModel = group
      bindGroup(group, animateSwitch = false)
      callback(true)
    }
  }
}
