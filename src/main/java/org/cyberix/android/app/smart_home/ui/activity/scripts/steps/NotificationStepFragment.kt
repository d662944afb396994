/*
 * Lets the user write a push-notification message for a script step and optionally attach one
 * camera, enabling the save button only when something differs from the step being edited.
 * setupViews reads the "action" and "isContainsCamera" arguments, snapshots the starting message
 * and camera into the initial fields, and copies them into the editable cameraEnabled and
 * selectedCameraId. updateSaveButton compares those two sets after each change. Cameras come from
 * an activity-scoped CamerasViewModel loaded in setupListeners; populateCameras groups them by
 * room into cameraItems, which findCameraItem searches. The binding built in onCreateView must
 * exist before setupViews runs, and the dialog, LiveData observers and EventBus registration are
 * released in onDestroyView and onStop.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts.steps

import androidx.viewbinding.ViewBindings
import actions.ClickDispatcher
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import org.cyberix.android.app.smart_home_services.databinding.FragmentStepNotificationBinding as AlarmHintBinding
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import app.ui.binding.ViewStateHolder
import androidx.activity.result.contract.ActivityResultContracts
import app.scripts.ui.NotificationTextListener
import app.util2.SharedHelpers
import app.home2.HomeViewModel
import home.ViewModelFactory
import androidx.activity.result.ActivityResultLauncher
import app.gateway.CameraSwitchListener
import listitem.setLeadingImage
import listitem.setTrailingIconRes
import listitem.setTrailingIconTint
import listitem.setTrailingSwitchChangeListener
import listitem.setTrailingSwitchChecked
import logging.Logger3
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.app.smart_home.ui.activity.camera.CamerasViewModel
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixEditText
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.iotapi.entity.script.ScriptAction
import org.cyberix.android.iotapi.net.messages.SdStatusChangeMessage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import scriptsteps.BackListener
import app.scripts.ui.CameraPickItem
import app.scripts.ui.NotificationStepClickListener
import scriptsteps.RunnableClickListener
import app.scripts.ui.ScriptPatchLogger
import app.scripts.ui.ScriptStepFragment
import app.network2.SslSocketFactoryProvider
import app.ui.widgets.ListItemHeader
import app.ui.widgets.TwoButtonDialog

/**
 * Шаг редактирования сценария для сообщений в пуш.
 */
open class NotificationStepFragment : ScriptStepFragment(), BackListener {

    /**
     * Assigned only in onCreateView; reading it before then throws, because it is lateinit.
     */
    lateinit var binding: AlarmHintBinding

    /**
     * Taken from the activity's ViewModelStore in onCreate, so it is shared with everything else
     * scoped to the same activity.
     */
    lateinit var camerasViewModel: CamerasViewModel

    lateinit var roomsViewModel: HomeViewModel

    var dialog: TwoButtonDialog? = null

    /**
     * Snapshot of the action being edited, fixed after setupViews so updateSaveButton can tell
     * whether anything changed; it keeps these empty or false defaults when a new step is added.
     */
    var initialMessage: String = ""
    var initialCameraEnabled: Boolean = false
    var initialCameraId: String = ""

    /**
     * The user's current choice, seeded from the initial values and changed through the switch and
     * picker listeners.
     */
    var cameraEnabled: Boolean = false
    var selectedCameraId: String = ""

    /**
     * Replaced wholesale by populateCameras; until then it is empty and findCameraItem returns
     * null for every id.
     */
    var cameraItems: ArrayList<CameraPickItem> = ArrayList()

    /**
     * Registered as a property initializer so the launcher exists before the fragment is created,
     * as the Activity Result API requires; openCameraDetails launches through it.
     */
    val cameraPickerLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), NotificationStepResult(this))

    final override fun setupViews() {
        // A null action means a new step: the initial fields keep their defaults and the button is
        // labelled as add rather than save.
        val action = requireArguments().getSerializable("action") as ScriptAction?
        val containsCamera = requireArguments().getBoolean("isContainsCamera")

        action?.let {
            it.message
            initialMessage = it.message
            initialCameraEnabled = it.hasCameraLinks()
            val cameraId = it.cameraId
            // A blank or literal "null" id is normalised to "", so for example a stored "null"
            // matches no camera item.
            initialCameraId = if (cameraId.isNullOrEmpty() || "null" == cameraId) "" else cameraId
        }

        cameraEnabled = initialCameraEnabled
        selectedCameraId = initialCameraId

        binding.toolbar.title.setText(R.string.notification2)

        // Raises the limit to fit an existing longer text, e.g. a 180-character stored message
        // sets the maximum to 180 instead of 140.
        if (initialMessage.length > 140) {
            binding.messageEdit.setMaxSignCount(initialMessage.length)
        }
        binding.messageEdit.setText(initialMessage)

        binding.messageEdit.errorListener = NotificationTextListener(this)

        binding.switchCamera.setTrailingSwitchChecked(cameraEnabled)

        binding.switchCamera.setTrailingSwitchChangeListener { _, checked -> CameraSwitchListener(this).invoke(checked) }

        binding.switchCamera.setOnClickListener(NotificationStepClickListener(0, this))

        binding.selectedCamera.setLeadingImage(R.drawable.device_photo_camera)

        binding.selectedCamera.setTrailingIconRes(R.drawable.ic_arrow_chevron_chevron_right)

        binding.selectedCamera.setTrailingIconTint(R.color.icon_secondary)

        binding.selectedCamera.setOnClickListener(NotificationStepClickListener(1, this))

        binding.saveAction.setText(
            if (action != null) {
                R.string.save
            } else {
                R.string.string_add
            }
        )

        binding.saveAction.setOnClickListener(ClickDispatcher(this, 12, action))

        // Without cameras the whole section is hidden and cameraItems stays empty, so camera
        // comparisons in updateSaveButton collapse to "".
        if (containsCamera) {
            populateCameras()
        } else {
            binding.cameraLayout.setVisibility(8)
        }

        // Called last so the button state reflects the message text set above.
        updateSaveButton()
    }

    final override fun setupListeners() {
        viewModel.scriptChanges.observe(viewLifecycleOwner, ScriptPatchLogger(14))

        // Observed with the fragment, not viewLifecycleOwner, as owner, so the observer outlives
        // the view; onDestroyView removes it explicitly.
        camerasViewModel.camerasLiveData.observe(this, NotificationCamerasObserver(this))

        val application = ApplicationSmartHome.instance
        val authPreferences = application.getSharedPreferences("auth", 0)
        application.getSharedPreferences("firebase", 0)
        application.getSharedPreferences("huawei", 0)
        application.getSharedPreferences("showcase", 0)
        application.applicationContext.getSharedPreferences("core_auth_session_secret", 0)

        // A missing or empty house id is passed on as "".
        val houseId = authPreferences.getString("house_id", "")
        camerasViewModel.loadCameras(if (!houseId.isNullOrEmpty()) houseId else "")

        // USB cameras are requested only when DeviceSettings reports it is enabled.
        if (SslSocketFactoryProvider.deviceSettings.isSlApi()) {
            camerasViewModel.loadUsbCameras(null)
        }
    }

    /**
     * Linear scan by id; a null or empty id returns null without scanning.
     */
    fun findCameraItem(cameraId: String?): CameraPickItem? {
        if (!TextUtils.isEmpty(cameraId)) {
            for (cameraItem in cameraItems) {
                if (cameraItem.id == cameraId) {
                    return cameraItem
                }
            }
        }
        return null
    }

    /**
     * Opens the camera's settings screen through cameraPickerLauncher, so the result comes back to
     * the handler registered with it.
     */
    fun openCameraDetails(cameraId: String?) {
        val intent = Intent(requireContext(), CameraDetailsActivity::class.java)
        intent.setFlags(536870912)
        intent.putExtra("camera_id", cameraId)
        intent.putExtra("open_settings", true)
        cameraPickerLauncher.launch(intent)
    }

    /**
     * The camera list has loaded: the camera section is refilled when this step offers one.
     */
    fun onCamerasLoaded() {
        if (requireArguments().getBoolean("isContainsCamera")) {
            populateCameras()
        }
    }

    fun populateCameras() {
        // LinkedHashMap keeps first-seen order and one entry per camera id, so a camera matching
        // two rooms keeps the first room's title.
        val cameras = LinkedHashMap<String, CameraPickItem>()
        val defaultCameras = camerasViewModel.cameras

        for (room in roomsViewModel.getDefaultRooms()) {
            val roomId = room.getId()
            val roomTitle = room.getTitle()
            val title = if (roomTitle.isEmpty()) {
                requireContext().getString(R.string.without_group)
            } else {
                roomTitle
            }

            for (camera in defaultCameras) {
                // A room with an empty title collects cameras with an empty location under the
                // without-group label; otherwise the location must contain the room id as a whole
                // token, e.g. location "kitchen-12" matches room id "12" but not "1".
                val inRoom = if (roomTitle.isEmpty()) {
                    camera.getDeviceLocation().isEmpty()
                } else {
                    !roomId.isEmpty() && Regex("(^|[^A-Za-z0-9])" + Regex.escape(roomId) + "($|[^A-Za-z0-9])")
                        .containsMatchIn(camera.getDeviceLocation())
                }

                if (inRoom && !cameras.containsKey(camera.getId())) {
                    cameras[camera.getId()] =
                        CameraPickItem(camera.getId(), camera.getTitle(), title)
                }
            }
        }

        cameraItems = ArrayList(cameras.values)
        // With no matches the section is hidden and the selection is not refreshed.
        if (cameraItems.isEmpty()) {
            binding.cameraLayout.setVisibility(8)
        } else {
            binding.cameraLayout.setVisibility(0)
            updateCameraSelection()
        }
    }

    fun updateCameraSelection() {
        // Visibility follows the switch, but the header and hint below are filled either way, so
        // they are ready when the switch is turned on.
        val isVisible = if (cameraEnabled) 0 else 8
        binding.selectedCamera.setVisibility(isVisible)

        val selectedCameraItem = findCameraItem(selectedCameraId)
        // An id with no matching item, including one for a camera that was removed, falls back to
        // the select-camera prompt.
        if (selectedCameraItem != null) {
            binding.selectedCamera.setHeader(ListItemHeader(selectedCameraItem.title))
            binding.selectedCamera.setHint(getString(R.string.notification_camera_will_send_video))
        } else {
            binding.selectedCamera.setHeader(ListItemHeader(getString(R.string.notification_camera_select)))
            binding.selectedCamera.setHint("")
        }

        // Refreshed here because a camera list arriving can change whether the selected ids
        // resolve.
        updateSaveButton()
    }

    fun showConfirmDialog(
        message: String,
        title: String,
        confirmText: String,
        hasCancelButton: Boolean,
        onConfirm: Runnable?
    ) {
        // Hides the keyboard before showing the dialog; activity!! throws if the fragment is
        // detached.
        val currentFocus = activity!!.getCurrentFocus()
        if (currentFocus != null) {
            val inputMethodManager = activity!!.getSystemService("input_method")
                    as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0)
        }

        // The two-button form puts onConfirm on the right button; the single-button form puts it
        // on the only (left) button.
        if (hasCancelButton) {
            val twoButtonDialog = TwoButtonDialog(
                requireContext(),
                title,
                message,
                getString(R.string.cancel),
                confirmText
            )
            twoButtonDialog.rightClickAction = RunnableClickListener(onConfirm, 3)
            // Kept so onDestroyView can dismiss whichever dialog is open.
            dialog = twoButtonDialog
            twoButtonDialog.showDualButtons()
        } else {
            val twoButtonDialog2 = TwoButtonDialog(requireContext(), title, message, confirmText)
            twoButtonDialog2.leftClickAction = RunnableClickListener(onConfirm, 2)
            dialog = twoButtonDialog2
            twoButtonDialog2.showSingleButton()
        }
    }

    /**
     * Enables saving only for a non-blank message that differs from the initial state
     * in text or in the selected camera.
     */
    fun updateSaveButton() {
        val message = binding.messageEdit.getText()
        // Only when the text is unchanged do the camera fields decide.
        var changed = !message.equals(initialMessage)

        if (!changed) {
            if (cameraEnabled == initialCameraEnabled) {
                // Ids count only when the camera is enabled and the id resolves in cameraItems.
                // For example, both enabled with selected "a" and initial "b" both resolving marks
                // a change; with the camera disabled on both sides, different ids both become ""
                // and nothing changes.
                val selectedId = if (cameraEnabled && findCameraItem(selectedCameraId) != null)
                    selectedCameraId else ""

                val initialId = if (initialCameraEnabled && findCameraItem(initialCameraId) != null)
                    initialCameraId else ""

                if (selectedId != initialId) {
                    changed = true
                }
            } else {
                changed = true
            }
        }

        binding.saveAction.setEnabled(!message.trim().isEmpty() && changed)
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = requireActivity()
        camerasViewModel = ViewModelProvider(
            activity.viewModelStore,
            activity.defaultViewModelProviderFactory,
            activity.defaultViewModelCreationExtras
        )[CamerasViewModel::class.java]

        // The fragment-scoped HomeViewModel is built by a factory around
        // HomeViewModel.getInstance(), and populateCameras reads rooms from it.
        val factory2 = ViewModelFactory(HomeViewModel.getInstance())

        roomsViewModel = ViewModelProvider(
            viewModelStore,
            factory2,
            defaultViewModelCreationExtras
        )[HomeViewModel::class.java]
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent; the fragment container attaches the returned root.
        val root = inflater.inflate(R.layout.fragment_step_notification, null, false)

        // id always holds the view currently being looked up, so the exception names the first
        // missing one.
        var id = R.id.cameraLayout
        val cameraLayout = ViewBindings.findChildViewById<LinearLayout>(root, R.id.cameraLayout)
        if (cameraLayout != null) {
            id = R.id.customToolbar
            val toolbarView = ViewBindings.findChildViewById<View>(root, R.id.customToolbar)
            if (toolbarView != null) {
                val toolbarBinding = ToolbarBinding.bind(toolbarView)
                id = R.id.notificationMessageEdit
                val messageEdit = ViewBindings.findChildViewById<CyberixEditText>(root, R.id.notificationMessageEdit)
                if (messageEdit != null) {
                    id = R.id.saveAction
                    val saveAction = ViewBindings.findChildViewById<CyberixButton>(root, R.id.saveAction)
                    if (saveAction != null) {
                        id = R.id.selectedCamera
                        val selectedCamera = ViewBindings.findChildViewById<CyberixListItem>(root, R.id.selectedCamera)
                        if (selectedCamera != null) {
                            id = R.id.switchCamera
                            val switchCamera = ViewBindings.findChildViewById<CyberixListItem>(root, R.id.switchCamera)
                            if (switchCamera != null) {
                                id = R.id.toolbarDivider
                                val toolbarDivider = ViewBindings.findChildViewById<View>(root, R.id.toolbarDivider)
                                if (toolbarDivider != null) {
                                    binding = AlarmHintBinding(
                                        root as LinearLayout,
                                        cameraLayout,
                                        toolbarBinding,
                                        messageEdit,
                                        saveAction,
                                        selectedCamera,
                                        switchCamera,
                                        toolbarDivider
                                    )
                                    return root
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only when one of the required views is absent from the layout.
        throw NullPointerException("Missing required view with ID: ${root.getResources().getResourceName(id)}")
    }

    final override fun onDestroyView() {
        // Dismissed before the view goes away so no dialog outlives it.
        if (dialog != null) {
            dialog!!.dismiss()
            dialog = null
        }
        super.onDestroyView()
        // Needed because setupListeners observes with the fragment as owner; without it, each view
        // recreation would add another observer.
        camerasViewModel.camerasLiveData.removeObservers(this)
    }

    final override fun onStart() {
        super.onStart()
        // Paired with unregister in onStop, so SD status events are handled only while the
        // fragment is started.
        EventBus.getDefault().register(this)
    }

    final override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * MAIN thread mode delivers the event on the main thread, so the view model can be updated
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onSdStatusChange(message: SdStatusChangeMessage) {
        Logger3.log("onSdStatusChange %s", message.getSdCardStatus())
        camerasViewModel.onSdStatusChanged(message)
    }
}
