/*
 * Routes a click to one of thirty behaviours chosen by the integer tag given at construction,
 * casting the untyped target to the type that behaviour expects. Each branch uses only its own
 * target and the clicked view, and nothing is kept between clicks. A tag paired with the wrong
 * target type throws ClassCastException on click, so tag and target must be chosen together
 * wherever the listener is built. The branches cover wizard navigation, the social sign-up code and
 * password steps, script step editing and widget toggles. The media3 player-control branches (tags
 * 3 to 7: fullscreen, track and settings menus, overflow) that the shrinker merged in here are left
 * to that library. Every tag outside 0 to 28 falls to the story dismissal branch.
 */
package app.lambda

import actions.TextCallback
import adapters.ActionDispatch
import app.adapter.CheckboxItemHolder
import analytics.HapticsCheck
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.s0_2
import app.auth.state.EmailBindingCoroutine
import auth.Loading
import app.auth.state.MergeAccountViewModel
import app.events.ActivityEventCallback
import com.google.android.material.datepicker.MaterialDatePicker
import androidx.core.os.bundleOf
import common.ScreenHolder
import controllers.ControllerItemHolder
import coroutines.CoroutineLauncher
import features.Feature
import features.FeatureNavigator
import flags.SslFactory
import java.util.regex.Pattern
import sections.ItemViewHolder
import logging.Logger3 as AppLog
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.WizardActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.ChooseDeviceClassFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.ChooseHouseFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.cameras.CameraHintFragment
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.CameraPatrolStateStepFragment
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.EVoiceControlEditMode
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.HubNotConnectedFragment
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.ListStepFragmentFinal
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.RunScriptStepFragment
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.VoiceControlStepFragment
import org.cyberix.android.app.smart_home.ui.activity.settings.AboutPlatformActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.CustomShadowSwitch
import org.cyberix.android.core.ui.CyberixCheckbox
import org.cyberix.android.core.ui.CyberixTextInputWithChipsLayout
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.feature.auth.ui.OtpPinInputView
import org.cyberix.android.feature.auth.ui.social.AuthSocialCodeFragment
import org.cyberix.android.feature.auth.ui.social.AuthSocialPasswordFragment
import org.cyberix.android.iotapi.entity.house.EnumValue
import org.cyberix.android.iotapi.entity.house.ValidationType
import org.cyberix.android.iotapi.entity.script.ScriptAction
import scripts.DeferredAction
import scripts.IntervalHost
import app.scripts.ui.IntervalBottomSheet as IntervalPickerFragment
import app.scripts.ui.ScriptNameFragment
import settings.RouterHandler
import app.ui.widgets.BottomSheetFragment as EltexBottomSheet
import steps.StepArguments
import stories.DismissedState
import stories.OpenedStoryBottomSheetFragment
import stories.StoryFragment
import storymodels.StorySlide
import app.common.snackbar.AppUtils as SheetUtils
import validation.PlatformCheck
import widgets.ItemStates

/**
 * Click handler dispatching on its mode tag.
 */
class ClickListener(
    val tag: Int,
    val target: Any?,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (tag) {
            0 -> (target as WizardActivity).navigateBack()
            1 -> ((target as RouterHandler).info as AboutPlatformActivity).finish()
            2 -> ((target as ScreenHolder).presenter as FeatureNavigator).open(Feature.REMOTE_ACCESS)
            // A null target is allowed: the safe call skips the event, and when it does fire the
            // event carries no payload.
            8 -> (target as ActivityEventCallback?)?.onEvent(null)
            // Passes the row click to the row's checkbox, so a tap anywhere on the row acts as a
            // tap on the checkbox.
            9 -> ((target as CheckboxItemHolder).binding.checkbox as CyberixCheckbox).performClick()
            10 -> (target as ClickHandler).handleClick()
            11 -> {
                val fc = target as AuthSocialCodeFragment
                val session = fc.socialData().session
                // The binding request starts only when the social data holds a session; without
                // one no request is made, but the PIN is still cleared and the state refreshed
                // below.
                if (session != null) {
                    (fc.binding!!.codeInput as OtpPinInputView).setInputEnabled(false)
                    (fc.binding!!.progressBar as ProgressBar).visibility = View.VISIBLE
                    val viewModel = fc.viewModel()
                    val email = fc.socialData().email
                    val password = fc.socialData().password
                    val shouldMerge = fc.socialData().shouldMerge
                    // The PIN input is disabled and the progress bar shown before the launch, and
                    // the coroutine receives the merge flag, session, email and password as read
                    // from the social data at click time.
                    CoroutineLauncher.launch(
                        viewModel.viewModelScope, null, null,
                        EmailBindingCoroutine(shouldMerge, viewModel, session, email, password, null), 3
                    )
                }
                (fc.binding!!.codeInput as OtpPinInputView).clear()
                // Runs on every click, after the optional launch.
                fc.refreshState()
            }
            12 -> {
                val fp = target as AuthSocialPasswordFragment
                // Old errors are cleared first, so only the first failing check below leaves a
                // message; every check returns early.
                fp.binding!!.password.setError(null)
                fp.binding!!.repeatPassword.setError(null)
                val p1 = fp.binding!!.password.getText()
                val p2 = fp.binding!!.repeatPassword.getText()
                // The checks run in order: empty password, empty confirmation, mismatch, length,
                // letters. For example "abc" entered twice passes the first three and stops at the
                // length check, since 3 < 8.
                if (p1.isEmpty()) {
                    fp.binding!!.password.setError(fp.getString(R.string.fill_text_field))
                    fp.binding!!.password.requestFocus()
                    return
                }
                if (p2.isEmpty()) {
                    fp.binding!!.repeatPassword.setError(fp.getString(R.string.fill_text_field))
                    fp.binding!!.repeatPassword.requestFocus()
                    return
                }
                if (p1 != p2) {
                    // The empty error string marks the password field as failed, while the message
                    // appears only under the confirmation field.
                    fp.binding!!.password.setError("")
                    fp.binding!!.repeatPassword.setError(fp.getString(R.string.passwords_mismatch))
                    fp.binding!!.repeatPassword.requestFocus()
                    return
                }
                if (p1.length < 8) {
                    fp.binding!!.password.setError("")
                    fp.binding!!.repeatPassword.setError(fp.getString(R.string.error_invalid_password))
                    return
                }
                // The password needs Latin letters and no Cyrillic ones
                val hasLatin = Pattern.compile(".*[a-zA-Z]+.*").matcher(p1).matches()
                // For example "password1" matches the first pattern and not the second, so it
                // passes; "12345678" has no letter in a to z and is rejected with the second
                // invalid-password message.
                if (!hasLatin || Pattern.compile(".*[\u0401\u0451\u0410-\u044f]+.*").matcher(p1).matches()) {
                    fp.binding!!.password.setError("")
                    fp.binding!!.repeatPassword.setError(fp.getString(R.string.error_invalid_password2))
                    return
                }
                val password = fp.binding!!.password.getText()
                // The accepted password is stored in the social data before the session is read,
                // so it is kept even if the session check below throws.
                fp.socialData().password = password
                val vm = fp.mergeViewModel.value as MergeAccountViewModel
                // A missing session throws IllegalArgumentException instead of returning quietly.
                val session = fp.socialData().session
                    ?: throw IllegalArgumentException("Required value was null.")
                val email = fp.socialData().email
                val currentStatus = vm.state
                // If the state check finds Loading, the click returns here and no second request
                // starts; otherwise Loading is passed to the state before the coroutine launches.
                if (currentStatus.d() is Loading) {
                    return
                }
                currentStatus.l(Loading)
                CoroutineLauncher.launch(vm.viewModelScope, null, null, s0_2(vm, session, email, password, null), 3)
            }
            13 -> {
                val holder = target as ControllerItemHolder
                val adapter = holder.ownerAdapter
                // Selects the step just before this holder's item, e.g. index 3 selects step 2,
                // then logs and closes the wizard through the same navigator's activity.
                adapter.navigator.selectStep(holder.itemIndex - 1)
                val navigator = adapter.navigator
                AppLog.tree.debug("stopAddingProcess")
                navigator.activity.closeWizard()
            }
            14 -> {
                val fc = target as CameraPatrolStateStepFragment
                // With no patrol states chosen the click does nothing and the step stays open.
                if (fc.patrolStates.isEmpty()) return
                // A missing deviceId falls back to an empty string, while a missing ability is
                // passed on as null.
                val deviceId = fc.requireArgs().getString("deviceId", "")
                val ability = fc.requireArgs().getString("KEY_ABILITY")
                val scriptActionBuilder = ScriptAction.builder()
                scriptActionBuilder.withAbility(deviceId, ability, fc.patrolStates)
                val scriptAction = scriptActionBuilder.build()
                val scriptId = StepArguments.getScriptId(fc.requireArgs())
                // No script id in the arguments means the action is added as new; with an id, the
                // action under that id is updated. In both cases the step then closes.
                if (scriptId == null) {
                    fc.scriptEditor.addAction(scriptAction)
                } else {
                    fc.scriptEditor.updateAction(scriptAction, scriptId)
                }
                fc.closeStep()
            }
            15 -> (target as HubNotConnectedFragment).requireHostActivity().finish()
            16 -> {
                val tp = target as IntervalPickerFragment
                // Only the picker's minute field is read and converted to seconds, e.g. 5 minutes
                // gives 300. The host two screens up receives it, and the sheet one screen up is
                // dismissed; both casts are safe, so a missing or different parent just skips that
                // step.
                val currentSeconds = tp._binding!!.timePicker.time.minute * 60
                (tp.parentFragment?.parentFragment as? IntervalHost)?.onIntervalSelected(currentSeconds)
                (tp.parentFragment as? EltexBottomSheet)?.dismiss()
            }
            17 -> {
                val es = target as ListStepFragmentFinal
                // Stops a double tap from opening a second sheet while one is already showing in
                // the child screen manager.
                if (SheetUtils.hasFragmentOfType(es.childFragmentManager, EltexBottomSheet::class.java)) {
                    AppLog.tree.debug("EltexBottomSheet is shown already, skip double tap")
                } else {
                    // The current interval reaches the picker under the key "interval", and the
                    // sheet is set up with a title, a grabber, non-full height and no close
                    // button.
                    val bundle = bundleOf("interval" to es.interval)
                    val prickerFragment = IntervalPickerFragment().apply { arguments = bundle }
                    val fragTitle = es.getString(R.string.interval_in_minutes)
                    val sBundle = Bundle().apply {
                        putString("title", fragTitle)
                        putBoolean("with_grabber", true)
                        putBoolean("is_full_height", false)
                        putBoolean("with_close_button", false)
                    }
                    val sheet = EltexBottomSheet().apply { arguments = sBundle }
                    // The picker becomes the sheet's content with no dismiss callback, and the
                    // sheet is shown in the child screen manager with an empty tag.
                    sheet.contentFragment = prickerFragment
                    sheet.onDismissCallback = null
                    sheet.show(es.childFragmentManager, "")
                }
            }
            18 -> {
                val runStep = target as RunScriptStepFragment
                // A selected position of 0 or more adds an action holding that option's id, with
                // its title as the display title; a negative position clears the action instead.
                // The step closes either way.
                if (runStep.optionsAdapter.selectedPosition >= 0) {
                    val sa = ScriptAction.builder()
                    sa.withValue((runStep.optionsAdapter.items[runStep.optionsAdapter.selectedPosition] as EnumValue).id)
                    val scriptAction = sa.build()
                    scriptAction.setDisplayTitle(
                        (runStep.optionsAdapter.items[runStep.optionsAdapter.selectedPosition] as EnumValue).title
                    )
                    runStep.scriptEditor.addAction(scriptAction)
                } else {
                    runStep.clearAction()
                }
                runStep.closeStep()
            }
            19 -> (target as DeferredAction).run()
            20 -> {
                val nf = target as ScriptNameFragment
                val name = (nf.binding!!.presenter as CyberixTextInputWithChipsLayout).getTextFromEdit()
                // An empty name is ignored, and a name equal to the initial title only dismisses
                // the sheet without saving.
                if (name.isEmpty()) return
                if (name == nf.initialTitle) {
                    (nf.parentFragment as? EltexBottomSheet)?.dismiss()
                    return
                }
                // The SslFactory flag decides which of the two view model checks says whether
                // validation is needed.
                val validationRequired = if (SslFactory.isEnabled()) {
                    nf.scriptViewModel().needsRemoteValidation()
                } else {
                    nf.scriptViewModel().needsValidation()
                }
                // When validation is needed, the name is checked as SCRIPT_TITLE together with the
                // voice hint, and the result comes back through the TextCallback and
                // ActionDispatch built from this fragment and the name; otherwise the title is
                // saved at once.
                if (validationRequired) {
                    val check = PlatformCheck()
                    val scriptViewModel = nf.scriptViewModel()
                    val voiceHint = (nf.binding!!.presenter as CyberixTextInputWithChipsLayout).getVoiceHint()
                    PlatformCheck.validateWithDefaults(
                        check, "SCRIPT_TITLE", name, ValidationType.SCRIPT_TITLE,
                        scriptViewModel, voiceHint, TextCallback(nf, 4, name), ActionDispatch(nf, 3, name),
                        null, null, 1920
                    )
                } else {
                    nf.saveTitle(name, null)
                }
            }
            21 -> {
                val voiceStep = target as VoiceControlStepFragment
                val inputText = (voiceStep.binding.commandName as CyberixTextInputWithChipsLayout).getTextFromEdit()
                if (inputText.isEmpty()) return
                // Follows tag 20's flow for a voice phrase: an empty phrase does nothing, and an
                // unchanged one closes the step without validation.
                if (inputText == voiceStep.initialPhrase) {
                    voiceStep.closeStep()
                    return
                }
                val validationRequired = if (SslFactory.isEnabled()) {
                    voiceStep.scriptViewModel.needsRemoteValidation()
                } else {
                    voiceStep.scriptViewModel.needsValidation()
                }
                if (validationRequired) {
                    // Voice command mode validates as a phrase activation and every other mode as
                    // a speech phrase; the type's name also serves as the validation key.
                    val validationType = if (voiceStep.editMode == EVoiceControlEditMode.VOICE_COMMAND)
                        ValidationType.SCRIPT_PHRASE_ACTIVATION
                    else
                        ValidationType.SCRIPT_PHRASE_SPEECH

                    // The text is read from the input again here, while both callbacks receive
                    // inputText captured earlier.
                    PlatformCheck().validate(validationType.name,
                        (voiceStep.binding.commandName as CyberixTextInputWithChipsLayout).getTextFromEdit(),
                        validationType, voiceStep.scriptViewModel,
                        (voiceStep.binding.commandName as CyberixTextInputWithChipsLayout).getVoiceHint(),
                        TextCallback(voiceStep, 5, inputText),
                        ActionDispatch(voiceStep, 4, inputText), null)
                } else {
                    voiceStep.applyPhrase(
                        (voiceStep.binding.commandName as CyberixTextInputWithChipsLayout).getTextFromEdit(), null
                    )
                }
            }
            22 -> {
                val dialog = target as MaterialDatePicker<*>
                dialog.k1.setEnabled(dialog.I0().d0())
                dialog.i1.toggle()
                // Maps 1 to 0 and any other value to 1.
                dialog.X0 = if (dialog.X0 != 1) 1 else 0
                dialog.M0(dialog.i1)
                dialog.L0()
            }
            23 -> {
                val cd = target as ChooseDeviceClassFragment
                // With no class selected the click returns; otherwise the continue button is
                // disabled and shows progress before adding starts with the selected class's
                // label.
                val deviceType = cd.adapter.selectedClass ?: return
                (cd.binding.continueButton as CyberixButton).setEnabled(false)
                (cd.binding.continueButton as CyberixButton).showProgress()
                cd.viewModel.startAdding(cd.houseId, cd.roomId, deviceType.label)
            }
            24 -> (target as ChooseHouseFragment).confirmHouse()
            25 -> {
                val sw = target as CustomShadowSwitch
                // Sets the switch to the opposite of its current checked state.
                sw.switchView.setChecked(!sw.switchView.isChecked())
            }
            26 -> {
                val cb = target as CyberixCheckbox
                // Flips the flag and calls updateView(false) before notifying; the listener's
                // callback then gets the bound item's id as a string, and without a listener only
                // the checkbox changes.
                cb.checked = !cb.checked
                cb.updateView(false)
                val listener = cb.listener
                if (listener != null) {
                    val holder = listener.holder as CheckboxItemHolder
                    (listener.callback as ActivityEventCallback).onEvent(holder.item.id.toString())
                }
            }
            27 -> (target as CameraHintFragment).continueWizard()
            28 -> {
                val listItemView = (target as ItemViewHolder).listItem
                // Sets the toggled state of the list item to the opposite of its current one.
                ItemStates.setToggled(listItemView, !ItemStates.isToggled(listItemView))
            }
            else -> { // 29
                // Any unmatched tag lands here, so the target must be a StoryFragment or the cast
                // throws.
                val storyFragment = target as StoryFragment
                storyFragment.prepareDismiss()
                storyFragment.hapticsCheck.value as HapticsCheck
                val context = storyFragment.requireHostContext()
                // Reports DISMISSED with the story id, the current slide's id and the slide index,
                // then closes the story sheet; slideIndex must be a valid index into the slides.
                HapticsCheck.report(
                    context, DismissedState.DISMISSED, storyFragment.getStory().id,
                    (storyFragment.getStory().slides[storyFragment.slideIndex] as StorySlide).id,
                    storyFragment.slideIndex
                )
                (storyFragment.parentScreen as OpenedStoryBottomSheetFragment).dismissSheet()
            }
        }
    }
}
