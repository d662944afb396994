/*
 * Routes clicks from many screens through one listener. Each instance carries a target object, an
 * integer kind and a payload, and onClick casts the target and payload to the types that kind
 * expects before calling into them. The branches cover server choice and social sign-in, and the
 * script editor steps that add or edit conditions and actions in a view model and then pop back.
 * Others cover template and market-link lists, finishing device setup, several custom widgets, and
 * sound playback for camera pairing. Nothing is stored here; every branch reads and writes state
 * on the target it was given.
 */
package actions

import android.animation.AnimatorSet
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Vibrator
import android.text.InputType
import android.text.TextUtils
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import animators.AnimatorCallback
import app.audio.AudioClip
import app.auth.password.AuthBaseFragment
import app.auth.state.AuthViewModel
import androidx.lifecycle.ViewModelProvider
import stories.MarketBanner
import app.more.binding.SocialButtonsBinding
import app.adapter.ControllerItem
import app.error.AppException
import app.events.ActivityEventCallback
import functional.BooleanConsumer
import app.ui.events.SoundClipListener
import app.eventutil.DeviceEventHelper
import app.camera3.DispatchRunnable
import app.lambda.PermissionCallback
import app.lambda.DispatchLambda
import app.lambda.SwitchLambda
import browser.BrowserUtils
import logging.Logger3
import androidx.navigation.NavController
import app.network2.SslSocketFactoryProvider
import app.camera.util2.getActionPosition
import app.camera.util2.getConditionPosition
import app.scripts.ui.CameraPickItem
import app.scripts.ui.FrameViewHolder
import app.scripts.ui.IconItem
import app.scripts.ui.CameraPickAdapter
import app.scripts.ui.ScriptIconsAdapter
import app.session.AppNavigator
import messages.SnackbarFactory
import app.ui.events.AudioFocusLogger
import app.ui.events.SoundGenUpdater
import app.ui.stage.EndSetupTitleWarning
import app.ui.stage.SaveIfUnchangedAction
import app.scripts.templates.DeviceClassAdapter
import app.scripts.templates.DeviceMarketsFragment
import app.scripts.templates.MarketLinkHolder
import app.scripts.templates.TemplateBottomSheetFragment
import app.scripts.templates.TemplatesFragment
import app.email.EmailUtils
import app.ui.clicks.ShowcaseHintListener as AnimationListener
import app.ui.ClickHandler
import app.form.state.PlatformVersionCheck
import app.form.state.ValidationField
import app.ui.widgets.BottomSheetFragment
import app.ui.widgets.DeletableChip
import app.ui.widgets.Edge
import app.ui.widgets.Orientation
import app.ui.widgets.SnackbarMargins
import app.dispatch5.WifiNetwork
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.EndSetupFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.cameras.MQTTCameraSoundGenFragment
import org.cyberix.android.app.smart_home.ui.activity.scripts.ConditionPosition
import org.cyberix.android.app.smart_home.ui.activity.scripts.GroupAsDevice
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptPhrase
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.CameraAnalyticsStepFragment
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.DaysStepFragment
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.GroupStateStepFragment
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.LegacyTimeStepFragment
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.ListStepFragment
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.NotificationStepFragment
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.RunScriptStepFragment
import org.cyberix.android.app.smart_home.ui.activity.scripts.templates.ScriptTemplatesFragment2
import org.cyberix.android.app.smart_home.ui.activity.showcase.fragments.HighlightingFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.CustomShadowSwitch
import org.cyberix.android.core.ui.CustomTextInputLayout
import org.cyberix.android.core.ui.CyberixDayPicker
import org.cyberix.android.core.ui.CyberixEditTextInputWithBanner
import org.cyberix.android.core.ui.CyberixProgressButton
import org.cyberix.android.core.ui.CyberixTextInputWithChipsLayout
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixEditText
import org.cyberix.android.designapi.CyberixTimePicker
import org.cyberix.android.designapi.CyberixToggleButton
import org.cyberix.android.feature.auth.ui.server.ServerPickAuthFragment
import org.cyberix.android.feature.auth.ui.social.AuthSocialEmailFragment
import org.cyberix.android.feature.auth.ui.social.AuthSocialNetworksFragment
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.ValidationErrorType
import org.cyberix.android.iotapi.entity.house.EnumValue
import org.cyberix.android.iotapi.entity.house.House
import org.cyberix.android.iotapi.entity.house.ValidationType
import org.cyberix.android.iotapi.entity.script.Condition
import org.cyberix.android.iotapi.entity.script.DeviceMarketUrls
import org.cyberix.android.iotapi.entity.script.EDeviceClassType
import org.cyberix.android.iotapi.entity.script.ScriptAction
import org.cyberix.android.iotapi.entity.script.ScriptTemplateItem
import java.util.function.Consumer

/**
 * One listener class serves every kind, so the constructor arguments must match the branch picked
 * by kind. If the target or payload has the wrong type, the `as` cast throws ClassCastException
 * when the view is clicked, not when the listener is built.
 */
class ClickDispatcher(
    val target: Any?,
    val kind: Int,
    val payload: Any?
) : View.OnClickListener {

    /**
     * Every branch runs synchronously on the calling thread except kind 26, which starts a worker
     * thread for playback. The view argument is used only by kinds 23 and 25.
     */
    override fun onClick(view: View?) {
        when (kind) {
            // Marks an explicit server pick so the default server is no longer treated as
            // selected, then redraws the list.
            0 -> {
                val fragm = target as ServerPickAuthFragment
                val server = payload as String
                fragm.isDefaultServerPicked = false
                fragm.serverUrl = server
                // The refresh runs after both fields are set, so the list is redrawn with the new
                // server already marked.
                fragm.updateServerList()
            }
            // The toolbar back button of a restoring server pick does what the back gesture does
            // (ServerPickBackCallback): the payload is the restore flag.
            1 -> ServerPickBackCallback(target as ServerPickAuthFragment, payload as Boolean).handleOnBackPressed()
            2 -> {
                // Passes the item id on as a string, so a numeric id of 42 arrives as "42".
                val callback = target as ActivityEventCallback
                val item = payload as ControllerItem
                callback.onEvent(item.id.toString())
            }
            3 -> {
                val callback = target as PermissionCallback
                val network = payload as WifiNetwork
                callback.onPermissionResult(network)
            }
            4 -> {
                // The email from the dialog input is normalized first, then validated. A result of
                // 0 from validateEmail means no error; any other value is a string resource id
                // used as the error text.
                val fragmentOnClick = target as AuthSocialEmailFragment
                val dialog = payload as SocialButtonsBinding
                val enteredEmail = EmailUtils.normalize(dialog.input.getText())
                val error = AuthBaseFragment.validateEmail(enteredEmail)
                if (error == 0) {
                    // The accepted email is stored in the binding flow's phone field before
                    // navigating, so the password screen can read it there.
                    ViewModelProvider(fragmentOnClick.requireActivity())[AuthViewModel::class.java].requestEmailBind(enteredEmail)
                    fragmentOnClick.navController.navigate(R.id.authSocialPasswordFragment, null, null)
                } else {
                    dialog.input.setError(fragmentOnClick.getString(error))
                }
            }
            5 -> {
                val fragm = target as AuthSocialNetworksFragment
                val registrationId = payload as String
                // The OAuth pre-authorize address is built from the configured server URL, a fixed
                // client id and the registration id from the payload.
                val serverUrl = SslSocketFactoryProvider.deviceSettings.getServerUrl()
                val url = "$serverUrl/api/v1/oauth2/preauthorize?client_id=android-client&registration_id=$registrationId"
                val intent = AppNavigator.webViewIntent(fragm.requireContext(), url)
                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                fragm.loginLauncher.launch(intent)
            }
            6 -> {
                val fragm = target as CameraAnalyticsStepFragment
                val statusOrCondition = payload as String
                val adapter = fragm.adapter
                val list = adapter.content as ArrayList<*>
                // A selected position of -1, or one past the list end, leaves phrase null and
                // makes the click do nothing.
                val position = adapter.selectedPosition
                var phrase: ScriptPhrase? = null
                if (position != -1 && position < list.size) {
                    phrase = list[adapter.selectedPosition] as ScriptPhrase
                }
                if (phrase != null) {
                    // When a phrase is selected, type 1 treats the payload as an archive status.
                    // Any other type sends it as a condition together with the selected phrase.
                    if (fragm.type == 1) {
                        fragm.handleArchiveStatus(statusOrCondition)
                    } else {
                        fragm.sendCondition(statusOrCondition, phrase)
                    }
                }
            }
            7 -> {
                val fragmentOnClick = target as DaysStepFragment
                // A null position means a new condition is being added. A non-null position means
                // the condition at that position is being replaced.
                val conditionPosition = payload as ConditionPosition?
                val picker = fragmentOnClick.binding.extrasProducer as CyberixDayPicker
                val days = picker.getPickedDays()
                // With no day picked, a snackbar asks for one and nothing is saved. The snackbar
                // is anchored to the confirm button with a 12 bottom margin.
                if (TextUtils.isEmpty(days)) {
                    SnackbarFactory.make(
                        fragmentOnClick.binding.owner as ConstraintLayout,
                        fragmentOnClick.getString(R.string.select_launch_day),
                        -1,
                        null,
                        Orientation.HORIZONTAL,
                        null,
                        SnackbarMargins(0, 0, 0, 12),
                        Edge.BOTTOM,
                        fragmentOnClick.binding.storeProducer as CyberixButton,
                        true
                    ).show()
                } else {
                    val viewModel = fragmentOnClick.viewModel
                    val builder = Condition.builder()
                    // Builds a weekday-based time condition from the picked days string.
                    builder.buildTimeWeekdays(days)
                    val condition = builder.condition
                    if (conditionPosition == null) {
                        viewModel.addCondition(condition)
                    } else {
                        viewModel.editCondition(condition, conditionPosition)
                    }
                    // The script screen is popped to only after a valid save; the empty-days path
                    // stays on this step.
                    fragmentOnClick.popToScriptFragment()
                }
            }
            8 -> {
                val fragmentOnClick = target as GroupStateStepFragment
                val deviceGroup = payload as GroupAsDevice
                // selectedOption must be between 0 and stateOptions.size - 1. For example, with 3
                // options, values 0 to 2 proceed and -1 or 3 leave the screen unchanged.
                val position = fragmentOnClick.selectedOption
                if (position >= 0 && fragmentOnClick.stateOptions.size > position) {
                    val stateOption = fragmentOnClick.stateOptions[fragmentOnClick.selectedOption]
                    val groupId = deviceGroup.group.getId()
                    // The fragment arguments tell the two modes apart: a "condition" or "action"
                    // entry marks an edit, and "type" picks whether an action or a condition is
                    // built.
                    val conditionInBundle = fragmentOnClick.requireArguments().getSerializable("condition") as Condition?
                    val actionInBundle = fragmentOnClick.requireArguments().getSerializable("action") as ScriptAction?
                    val type = fragmentOnClick.requireArguments().getInt("type")
                    // Type 1 builds a group property action from the option's control type and
                    // target value. It replaces the action at its stored position when editing, or
                    // appends otherwise.
                    if (type == 1) {
                        val prop = stateOption.controlType
                        val state = stateOption.targetValue
                        val builder = ScriptAction.builder()
                        builder.setGroupDeviceProperty(groupId, prop, state)
                        val scriptActionForState = builder.build()
                        if (actionInBundle != null) {
                            val position1 = fragmentOnClick.requireArguments().getActionPosition()
                            fragmentOnClick.viewModel.setAction(scriptActionForState, position1)
                        } else {
                            fragmentOnClick.viewModel.addAction(scriptActionForState)
                        }
                    } else {
                        // For conditions, a missing target value falls back to the string "false",
                        // so the device group condition always has a value.
                        val value = stateOption.targetValue ?: "false"

                        val builderc = Condition.builder()
                        builderc.buildDeviceGroup(groupId, value)
                        val condition = builderc.condition
                        // An existing condition in the arguments means an edit at the position
                        // stored there. Otherwise the new condition is appended.
                        if (conditionInBundle != null) {
                            val conditionPosition = fragmentOnClick.requireArguments().getConditionPosition()
                            fragmentOnClick.viewModel.editCondition(condition, conditionPosition)
                        } else {
                            fragmentOnClick.viewModel.addCondition(condition)
                        }
                    }
                    // This is reached only when the selection was in range, so an invalid
                    // selection keeps the user on this step.
                    fragmentOnClick.popToScriptFragment()
                }
            }
            9 -> {
                val fragment = target as LegacyTimeStepFragment
                // Null means add; a position means replace the condition at that index.
                val conditionPosition = payload as ConditionPosition?
                val pickerStart = fragment.binding.timeFrom as CyberixTimePicker
                // The start and end pickers are read separately, and both are logged before the
                // condition is built.
                val timeFrom = pickerStart.time
                val pickerEnd = fragment.binding.timeTo as CyberixTimePicker
                val timeTo = pickerEnd.time
                Logger3.instance.log("from ${timeFrom}")
                Logger3.instance.log("to $timeTo")
                val state_ = fragment.viewModel
                val sHour = timeFrom.getHour()
                val sMinute = timeFrom.getMinute()
                val eHour = timeTo.getHour()
                val eMinute = timeTo.getMinute()
                val builder = Condition.builder()
                // Builds a time-of-day window from the start and end hours and minutes. For
                // example, 22:30 to 06:00 passes 22, 30, 6, 0 unchanged; no ordering of start and
                // end is enforced here.
                builder.buildTimeOfDay(sHour, sMinute, eHour, eMinute)
                val legacyTime2Condition = builder.condition
                if (conditionPosition == null) {
                    state_.addCondition(legacyTime2Condition)
                } else {
                    state_.editCondition(legacyTime2Condition, conditionPosition)
                }
                fragment.popToScriptFragment()
            }
            10 -> {
                val listStepFragment = target as ListStepFragment
                val device = payload as Device
                // Both entries are read from the arguments. An action takes priority over a
                // condition when both are present.
                val conditionInBundle = listStepFragment.requireArguments().getSerializable("condition") as Condition?
                val actionInBundle = listStepFragment.requireArguments().getSerializable("action") as ScriptAction?
                if (actionInBundle != null) {
                    val position1 = listStepFragment.requireArguments().getActionPosition()
                    val updatedAction = actionInBundle

                    // Templates are updated for the device and the selected adapter item id before
                    // the device itself is applied to the action. The action is then stored at its
                    // original position.
                    updatedAction.updateTemplatesForDevice(device, listStepFragment.adapter.selected.getId())
                    updatedAction.applyDevice(device)
                    listStepFragment.viewModel.setAction(updatedAction, position1)
                } else if (conditionInBundle != null) {
                    // The condition is edited in place with the device and written back at its
                    // stored position.
                    conditionInBundle.applyDevice(device)
                    val conditionPosition = listStepFragment.requireArguments().getConditionPosition()
                    listStepFragment.viewModel.editCondition(conditionInBundle, conditionPosition)
                }
                // Pops back even when the arguments hold neither an action nor a condition, in
                // which case nothing is saved.
                listStepFragment.popToScriptFragment()
            }
            11 -> {
                // Forwards the picked camera item to the adapter's onPick callback.
                val adapter = target as CameraPickAdapter
                val item2 = payload as CameraPickItem
                adapter.onPick(item2)
            }
            12 -> {
                val view2 = target as NotificationStepFragment
                val scriptAction = payload as ScriptAction?
                val messageView = view2.binding.messageEdit as CyberixEditText
                val message = messageView.getText()
                // A message that is empty after trimming does nothing, but the untrimmed text is
                // what gets saved. For example, "  hi " passes the check and is stored with its
                // spaces.
                if (!TextUtils.isEmpty(message.trim())) {
                    val cameraEnabled = view2.cameraEnabled
                    var cameraId = view2.selectedCameraId
                    // The camera id is cleared to an empty string when the camera is disabled or
                    // the selected id no longer matches a camera item.
                    if (!cameraEnabled || view2.findCameraItem(cameraId) == null) {
                        cameraId = ""
                    }
                    // A non-null payload is an existing action, edited in place and set back at
                    // its argument position. A null payload builds a new notification action with
                    // a fixed title string.
                    if (scriptAction != null) {
                        val position1 = view2.requireArguments().getActionPosition()
                        scriptAction.setMessage(message)
                        scriptAction.setCameraData(cameraId, view2.cameraEnabled)
                        view2.viewModel.setAction(scriptAction, position1)
                    } else {
                        val builder = ScriptAction.builder()
                        builder.sendNotification(message, view2.getString(R.string.notification2), cameraId)
                        val builtAction = builder.build()
                        view2.viewModel.addAction(builtAction)
                    }
                    view2.popToScriptFragment()
                }
            }
            13 ->  {
                val fragm = target as RunScriptStepFragment
                val scriptAction = payload as ScriptAction
                val adapter = fragm.adapter
                // A negative selectedIndex means no script was chosen, so the hint is shown
                // instead of updating the action.
                val position1 = adapter.selectedIndex
                if (position1 >= 0) {
                    // The chosen item's EnumValue id becomes the script id of the action being
                    // edited.
                    scriptAction.setScriptId((adapter.items[position1] as EnumValue).id)
                    fragm.viewModel.setAction(
                        scriptAction,
                        fragm.requireArguments().getActionPosition()
                    )
                    fragm.popToScriptFragment()
                } else {
                    fragm.showChooseScriptHint()
                }
            }
            14 -> {
                val frame = target as FrameViewHolder
                val adapter = payload as ScriptIconsAdapter
                // A value of -1 skips the callback. Any other value indexes the adapter icons, and
                // that IconItem's short name is passed to onIconSelected.
                val adapterPosition = frame.bindingAdapterPosition
                if (adapterPosition != -1) {
                    adapter.onIconSelected(adapter.icons[adapterPosition].shortName)
                }
            }
            15 -> {
                val fragmentOnClick = target as EndSetupFragment
                val house = payload as House
                val btnFinish = fragmentOnClick.vb.c as CyberixButton
                // The finish button is disabled before any work starts. The
                // updateCompleteButton callbacks passed further down target this button's
                // state.
                btnFinish.setEnabled(false)

                // Only a smart speaker goes through title and group validation; other devices go
                // straight to saveWithRoom.
                if (fragmentOnClick.device?.isClassType(EDeviceClassType.SMART_SPEAKER) != true) {
                    fragmentOnClick.saveWithRoom(house)
                } else {
                    // Validation runs when the device title was changed or the group field has
                    // non-blank text. With the title unchanged and the group blank, it falls back
                    // to saveWithRoom as well.
                    if (!fragmentOnClick.isDeviceTitleUnchanged() ||
                        !(fragmentOnClick.vb.e as CyberixTextInputWithChipsLayout).getTextFromEdit().isBlank()
                    ) {
                        val deviceTitle = (fragmentOnClick.vb.d as CyberixEditTextInputWithBanner).input.text
                        val groupInfo = (fragmentOnClick.vb.e as CyberixTextInputWithChipsLayout).getTextFromEdit()
                        val currentRoomId = fragmentOnClick.roomId
                        // The list always holds one or two fields. The outer check guarantees that
                        // at least one of the title and group conditions holds.
                        val updatePlatformRequests = java.util.ArrayList<ValidationField>().apply {
                            if (!fragmentOnClick.isDeviceTitleUnchanged()) {
                                val deviceTitleValidation = ValidationField(
                                    "device_title",
                                    deviceTitle,
                                    ValidationType.DEVICE_TITLE,
                                    fragmentOnClick.vb.d as CyberixEditTextInputWithBanner,
                                    null
                                )
                                add(deviceTitleValidation)
                            }
                            if (!groupInfo.isBlank()) {
                                val voiceHint = (fragmentOnClick.vb.e as CyberixTextInputWithChipsLayout).getVoiceHint()
                                val rooms = fragmentOnClick.getHouseRooms(house)
                                // Finds the current room only if its title exactly equals the
                                // entered group text. Any difference, including case or spaces,
                                // leaves matchingRoom null.
                                val matchingRoom = rooms.firstOrNull {
                                    it.getId() == currentRoomId && it.getTitle() == groupInfo
                                }
                                var duplicateHandler: DispatchLambda? = null
                                if (matchingRoom != null) {
                                    // Another room of the house already uses this title
                                    val titleTaken = rooms.any {
                                        // Here titles are compared trimmed and ignoring case, so
                                        // "Kitchen" matches " kitchen ". Only rooms with a
                                        // different id than the matching room count.
                                        it.getId() != matchingRoom.getId() &&
                                            it.getTitle().trim().equals(groupInfo.trim(), true)
                                    }
                                    if (!titleTaken) {
                                        // Errors and warnings are combined, so an
                                        // INVALID_DUPLICATE entry in either list stops the handler
                                        // from being set.
                                        val issues = matchingRoom.getValidationErrors() + matchingRoom.getValidationWarnings()
                                        if (issues.none { it.getType() == ValidationErrorType.INVALID_DUPLICATE }) {
                                            // The handler is set only when the current room
                                            // already has this title, no other room shares it, and
                                            // no duplicate issue is recorded. For example, room 5
                                            // titled "Hall" with input "Hall" and no other "hall"
                                            // gets DispatchLambda(18).
                                            duplicateHandler = DispatchLambda(18)
                                        }
                                    }
                                }
                                val groupNameValidation = ValidationField(
                                    "group_name",
                                    groupInfo,
                                    ValidationType.ROOM_TITLE,
                                    voiceHint,
                                    duplicateHandler
                                )
                                add(groupNameValidation)
                            }
                        }
                        val homeViewModel = fragmentOnClick.house
                        // The success and collision actions get the same house, room id, title and
                        // group text, so both see the values validated here.
                        val onSuccessAll = SaveIfUnchangedAction(
                            fragmentOnClick, house, currentRoomId, deviceTitle, groupInfo, 0
                        )
                        val handleCollisions = EndSetupTitleWarning(
                            fragmentOnClick, house, currentRoomId, deviceTitle, groupInfo
                        )
                        // Both call updateCompleteButton on this fragment.
                        val onSuccessFirst = fragmentOnClick::updateCompleteButton
                        val onSuccessSecond = fragmentOnClick::updateCompleteButton
                        val homeId = house.getId()
                        // Submits the collected fields along with the house id. Which of the
                        // passed actions runs is decided inside submitFields.
                        PlatformVersionCheck.submitFields(
                            updatePlatformRequests,
                            homeViewModel,
                            onSuccessAll,
                            handleCollisions,
                            onSuccessFirst,
                            onSuccessSecond,
                            homeId
                        )
                    } else {
                        fragmentOnClick.saveWithRoom(house)
                    }
                }
            }
            16 -> {
                val adapter = target as DeviceClassAdapter
                val item1 = payload as EDeviceClassType
                // The adapter's listener host must be the TemplateBottomSheetFragment. The markets
                // screen for the chosen device class is opened from its context.
                val fragm = adapter.listener.host as TemplateBottomSheetFragment
                Logger3.instance.log("Buy %s", item1)
                DeviceMarketsFragment.show(fragm.requireContext(), item1, fragm.childFragmentManager)
            }
            17 -> {
                val holder = target as MarketLinkHolder
                val item = payload as DeviceMarketUrls.MarketsInfo
                val listener = holder.onMarketLinkClick
                // Passes the market URL to the holder's listener and does nothing else.
                listener.invoke(item.marketUrl)
            }
            19 -> {
                val holder = target as NavController
                val fragm = payload as ScriptTemplatesFragment2
                // When there is nothing left in the back stack to pop, the whole activity finishes
                // instead.
                if (!holder.popBackStack()) {
                    fragm.requireActivity().finish()
                }
            }
            20 -> {
                val fragmentOnClick = target as TemplatesFragment
                val category = payload as ScriptTemplateItem.ECategory
                // Each chip is selected only when its category equals the clicked one, so exactly
                // the matching chip ends up selected and all others are cleared.
                run {
                    var i = 0
                    val list = fragmentOnClick.chipViews
                    val size = list.size
                    while (i < size) {
                        val pair = list[i]
                        val tag = pair.first as ScriptTemplateItem.ECategory
                        val viewTag = pair.second as DeletableChip
                        viewTag.setSelected(tag == category)
                        i++
                    }
                }
                // The category goes to the view model after the chips are updated. The recycler
                // view is then called with 0.
                fragmentOnClick.scriptViewModel.setCategory(category)
                (fragmentOnClick.binding!!.templatesRecycler as RecyclerView).scrollToPosition(0)
            }
            21 -> {
                val wrapper = target as CustomShadowSwitch
                val callback = payload as BooleanConsumer
                // The switch is flipped first and read afterwards, so the callback receives the
                // new state. For example, unchecked becomes checked and accept(true) is called.
                wrapper.switchView.setChecked(!wrapper.switchView.isChecked())
                callback.accept(wrapper.switchView.isChecked())
            }
            22 -> {
                val customTextField = target as CustomTextInputLayout
                val typeface = payload as Typeface
                // The cursor position is saved before setInputType, because changing the input
                // type can move the cursor.
                val curSelection = customTextField.editText.getSelectionStart()
                // passwordVisible works as a visibility flag. When true, the text is hidden with the
                // eye-slash icon; when false, it is shown as visible password text. The flag is
                // flipped afterwards.
                if (customTextField.passwordVisible) {
                    customTextField.passwordButton.setImageResource(R.drawable.ic_user_eye_slash)
                    customTextField.editText.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
                } else {
                    customTextField.passwordButton.setImageResource(R.drawable.ic_user_eye)
                    customTextField.editText.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                }
                // The cursor is restored only when it was set and still fits the text length, so
                // setSelection never gets an out-of-range index.
                if (curSelection != -1 && curSelection <= customTextField.editText.length()) {
                    customTextField.editText.setSelection(curSelection)
                }
                customTextField.passwordVisible = !customTextField.passwordVisible
                // The payload typeface is applied last, because changing the input type to a
                // password variation can replace the field's typeface.
                customTextField.editText.setTypeface(typeface)
            }
            23 -> {
                val clickHandler = target as ClickHandler
                val switchable = payload as SwitchLambda
                // The wrapped handler runs before the switch lambda. The `!!` throws if onClick
                // was called with a null view.
                clickHandler.onClick(view!!)
                switchable.invoke()
            }
            24 -> {
                val toggle = target as CyberixToggleButton
                val dayClickListener = payload as CyberixDayPicker
                // The day toggle logic lives in CyberixDayPicker; this branch only passes the toggle
                // and the picker to it.
                dayClickListener.onDayToggled(toggle)
            }
            25 -> {
                val fragm = target as CyberixProgressButton
                val onClickListener = payload as View.OnClickListener?

                val animationType = CyberixProgressButton.DEFAULT_MODE
                // Vibration happens only when the system returns a Vibrator. The optional listener
                // then gets the same view, so a null listener leaves just the vibration.
                val vibrator = fragm.getContext().getSystemService(Vibrator::class.java)
                if (vibrator != null) {
                    DeviceEventHelper.vibrateOnce(vibrator)
                }
                onClickListener?.onClick(view)
            }
            26 -> {
                val fragment = target as MQTTCameraSoundGenFragment
                val ggWaveString = payload as String
                val clip = fragment.audioController
                // An existing controller with a running thread means playback is already active,
                // so the click is only logged.
                if (clip != null && clip.thread != null) {
                    Logger3.instance.log("startEncodedPlayback: already started")
                } else {
                    Logger3.instance.log("startEncodedPlayback")
                    val ggWaveEncoder = fragment.ggWaveEncoder
                    if (ggWaveEncoder == null) {
                        // Without an encoder, an error is shown with no exception attached.
                        fragment.showSoundError(null)
                    } else {
                        try {
                            // If encoding throws AppException, the error is shown and the branch
                            // returns before audio focus or volume are touched. The new AudioClip
                            // replaces the controller only on success.
                            val encodedStr = ggWaveEncoder.encode(ggWaveString)
                            Logger3.instance.info("Playing encoded message ..")
                            val clipCompletionCallback = SoundClipListener(fragment)
                            fragment.audioController = AudioClip(encodedStr, clipCompletionCallback)
                        } catch (ex: AppException) {
                            fragment.showSoundError(ex)
                            return
                        }

                        // Request transient audio focus for the media playback
                        val am = fragment.requireContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
                        // The focus request is built once and cached on the fragment, so later
                        // clicks reuse the same AudioFocusRequest object.
                        if (fragment.audioFocusRequest == null) {
                            val attrs = AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .build()
                            fragment.audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                                .setAudioAttributes(attrs)
                                .setOnAudioFocusChangeListener(AudioFocusLogger(0)). build()
                        }
                        // The focus result is only logged; playback continues even if focus is
                        // denied.
                        val focusResult = am.requestAudioFocus(fragment.audioFocusRequest!!)
                        Logger3.instance.log("requestAudioFocus result=%d", focusResult)

                        // Raise STREAM_MUSIC to two thirds of its maximum when it is lower
                        val audioManager = fragment.requireContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
                        val currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                        // The target is maxVolume / 1.5 truncated to an integer. For example, a
                        // maximum of 15 gives 10 and 16 gives 10.
                        val boostedVolume = (maxVolume / 1.5).toInt()
                        // Volume is raised only when below the target. The old level is kept in
                        // savedStreamVolume, so current 7 with target 10 saves 7 and sets 10,
                        // while current 12 is left alone.
                        if (currentVolume < boostedVolume) {
                            fragment.savedStreamVolume = currentVolume
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, boostedVolume, 0)
                            Logger3.instance.log("Boosted STREAM_MUSIC %d -> %d", currentVolume, boostedVolume)
                        } else {
                            Logger3.instance.log("Skip volume boost: current=%d target=%d", currentVolume, boostedVolume)
                        }

                        val audioClip = fragment.audioController
                        // A new thread starts only when the clip has none. playing and finished
                        // are set before start so the worker sees them from its first step.
                        if (audioClip!!.thread == null) {
                            audioClip.playing = true
                            audioClip.finished = false
                            val runnable = DispatchRunnable(17, audioClip)
                            val runTask = Thread(runnable)
                            audioClip.thread = runTask
                            runTask.start()
                        }
                        // The UI update is posted to the main thread only if the fragment still
                        // has an activity; otherwise it is skipped.
                        fragment.activity?.runOnUiThread(
                            SoundGenUpdater(fragment, 0)
                        )
                    }
                }
            }
            27 -> {
                val consumer = target as Consumer<MarketBanner>
                val banner = payload as MarketBanner
                // Hands the banner straight to the consumer.
                consumer.accept(banner)
            }
            else -> {
                // This branch runs for every kind outside 0 to 28. The owner of the target must be
                // a HighlightingFragment.
                val fragmentOnClick = target as AnimationListener
                val animatorSet = payload as AnimatorSet
                val binding = fragmentOnClick.fragment
                // The pager is made non-clickable before the animation starts. A listener built
                // from the AnimationListener is added before start, so it is registered for the
                // whole run.
                binding.pagerState.setClickable(false)
                animatorSet.addListener(AnimatorCallback(6, fragmentOnClick))
                animatorSet.start()
            }
        }
    }
}
