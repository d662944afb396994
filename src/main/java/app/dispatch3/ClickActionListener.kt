/*
 * Runs one of nine click handlers, chosen by index, and each handler reads the four constructor
 * payloads with its own casts, so whoever builds the listener must pass objects that match the
 * index or onClick throws ClassCastException. Index 0 applies a track override to a player, 1
 * saves the chosen house mode into a script action, and 2 and 3 run a DeferredAction on a host.
 * Index 4 flips a speaker switch and reports the new state. Indexes 5 and 6 and the default case
 * pass a badge title, a DisplayLocation and two strings to a helper, then open TariffsActivity.
 * Index 7 validates both password fields and starts a reset.
 */
package app.dispatch3

import app.ui.binding.ButtonInputsBinding
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.j1_2
import actions.DeferredAction
import app.session.SpeakerSwitchCallback
import app.scripts.ui.SpeakerListAdapter
import g1.ToggleStateStore
import androidx.media3.common.BasePlayer
import ih.CoroutineLauncher
import `in`.ActionHost
import j1.BaseFragment
import app.camera.util2.ScriptArgs
import app.dispatch6.ActionItem
import app.dispatch6.ActionTarget
import app.guard.SpeakerItemHolder
import m2.TrackParameters
import m2.TrackParametersBuilder
import app.continuation.PropertyChangeCoroutine
import app.helpers.AppHelper
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.CamerasMainFragment
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.MoreMainFragment
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.RootMainFragment
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.HouseModesStepFragment
import org.cyberix.android.app.smart_home.ui.activity.tariff.TariffsActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixEditTextInput
import org.cyberix.android.feature.auth.ui.captcha.ResetPasswordAuthFragment
import org.cyberix.android.iotapi.entity.device.Speaker
import org.cyberix.android.iotapi.entity.house.EnumValue
import org.cyberix.android.iotapi.entity.script.ScriptAction
import org.cyberix.android.iotapi.entity.tariff.Badge
import org.cyberix.android.iotapi.entity.tariff.DisplayLocation
import q1.PlaybackPlayer
import q1.TrackGroupData
import q1.TrackOverride
import ua.ImmutableSequence
import app.ui.flow.PasswordResetViewModel
import app.ui.flow.ResetLoading
import app.triggers.ExoPlayer

// Shared click listener: index selects the handler and what the four payload objects hold
class ClickActionListener(val seen: Any?, val text: Any?, val icon: Any?, val description: Any?, val index: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (index) {
            0 -> {
                val trackSelectionAdapter: TrackSelectionAdapter? = seen as TrackSelectionAdapter?
                val player: PlaybackPlayer = text as PlaybackPlayer
                val trackGroup: TrackGroupData? = icon as TrackGroupData?
                val trackInfo: TrackInfo? = description as TrackInfo?
                val basePlayer: BasePlayer = player as BasePlayer
                // Nothing happens unless the player reports command 29 as available; the override,
                // the label update and the dismissal all sit inside this check.
                if (basePlayer.isCommandAvailable(29)) {
                    val exoPlayer: ExoPlayer = basePlayer as ExoPlayer
                    val parameters: TrackParameters = exoPlayer.getTrackParameters() as TrackParameters
                    val builder = TrackParametersBuilder(parameters)
                    // The override selects the clicked track's index within its group; the group's
                    // track type is then set to not disabled, so the choice is not switched off by
                    // that type.
                    builder.addOverride(TrackOverride(trackGroup, ImmutableSequence.of(trackInfo!!.trackIndex)))
                    builder.setTrackTypeDisabled(trackInfo.group.mediaTrackGroup.type, false)
                    exoPlayer.setTrackParameters(builder.build())
                    val label: String? = trackInfo.label
                    // Only an adapter of kind 0 writes the track label into slot 1 of the settings
                    // adapter's viewModel array, which that row shows as its subtitle the next
                    // time it binds.
                    when (trackSelectionAdapter!!.adapterKind) {
                        0 -> (trackSelectionAdapter.parentView.settingsAdapter.viewModel as Array<String?>)[1] = label
                        else -> {}
                    }
                    // The settings window is dismissed for every adapter kind once parameters are
                    // set.
                    trackSelectionAdapter.ownerView.settingsWindow.dismiss()
                }
            }
            1 -> {
                val houseModesStepFragment: HouseModesStepFragment = seen as HouseModesStepFragment
                val scriptAction: ScriptAction? = text as ScriptAction?
                val variable: String? = icon as String?
                val values: ArrayList<*>? = description as ArrayList<*>?
                val position: Int = houseModesStepFragment.modesAdapter.selectedPosition
                // A negative selected position means no mode was picked, so the error is shown and
                // the fragment is not dismissed.
                if (position >= 0) {
                    // The position indexes the values list, and the chosen EnumValue's id, not its
                    // title, becomes the variable's value.
                    scriptAction!!.setVariable(variable, (values!!.get(position) as EnumValue).id)
                    // The action is stored at the position read from the fragment's arguments;
                    // requireArguments throws if the fragment has none.
                    val actionPosition: Int = ScriptArgs.getActionPosition(houseModesStepFragment.requireArguments())
                    houseModesStepFragment.actionsViewModel.setAction(scriptAction, actionPosition)
                    houseModesStepFragment.dismiss()
                } else {
                    houseModesStepFragment.showEmptySelectionError()
                }
            }
            2 -> {
                val actionHost: ActionHost? = seen as ActionHost?
                val str: String? = text as String?
                val actionTarget: ActionTarget? = icon as ActionTarget?
                val actionItem: ActionItem? = description as ActionItem?
                if (actionHost != null) {
                    // Cases 2 and 3 differ only in the code given to DeferredAction (23 here, 22
                    // below); a null host makes the click do nothing.
                    actionHost.runAction(str, DeferredAction(actionTarget, 23, actionItem))
                }
            }
            3 -> {
                val actionHost2: ActionHost? = seen as ActionHost?
                val str2: String? = text as String?
                val actionTarget2: ActionTarget? = icon as ActionTarget?
                val actionItem2: ActionItem? = description as ActionItem?
                if (actionHost2 != null) {
                    actionHost2.runAction(str2, DeferredAction(actionTarget2, 22, actionItem2))
                }
            }
            4 -> {
                val speakerListAdapter: SpeakerListAdapter = seen as SpeakerListAdapter
                val speakerId: String? = text as String?
                val speakerItemHolder: SpeakerItemHolder? = icon as SpeakerItemHolder?
                val speaker: Speaker? = description as Speaker?
                val toggleStateStore: ToggleStateStore = speakerListAdapter.switchStates as ToggleStateStore
                // The state is looked up by speaker id, and a missing entry counts as off, so the
                // first click on a speaker turns its switch on.
                val current: Boolean? = (toggleStateStore.stateMap as LinkedHashMap<*, *>).get(speakerId) as Boolean?
                val checked: Boolean = !(current ?: false)
                toggleStateStore.setChecked(speakerId, checked)
                // The switch is updated only while loading is true; loading is reset before the
                // toggle callback receives the speaker and the new state.
                speakerItemHolder!!.loading = true
                AppHelper.setTrailingSwitchChecked(speakerItemHolder.listItem, checked)
                speakerItemHolder.loading = false
                (speakerListAdapter.onSpeakerToggle as SpeakerSwitchCallback).invoke(speaker, checked)
            }
            5 -> {
                // Cases 5 and 6 and the default case share one flow and differ only in the
                // fragment type and the DisplayLocation: MAIN_SCREEN for the cameras and root
                // fragments, SETTINGS for the more fragment.
                val mainFragment: BaseFragment = seen as CamerasMainFragment
                val badge: Badge = text as Badge
                val str3: String? = icon as String?
                val str4: String? = description as String?
                val context: Context = mainFragment.requireContext()
                val title: String = badge.title
                app.helpers.MiscHelpers.reportBannerClick(context, title, DisplayLocation.MAIN_SCREEN, str3, str4)
                // requireContext throws if the fragment is no longer attached, so the screen opens
                // only from an attached fragment.
                mainFragment.startActivity(Intent(mainFragment.requireContext(), TariffsActivity::class.java))
            }
            6 -> {
                val mainFragment2: BaseFragment = seen as MoreMainFragment
                val badge2: Badge = text as Badge
                val str5: String? = icon as String?
                val str6: String? = description as String?
                app.helpers.MiscHelpers.reportBannerClick(mainFragment2.requireContext(), badge2.title, DisplayLocation.SETTINGS, str5, str6)
                mainFragment2.startActivity(Intent(mainFragment2.requireContext(), TariffsActivity::class.java))
            }
            7 -> {
                val resetPasswordAuthFragment: ResetPasswordAuthFragment = seen as ResetPasswordAuthFragment
                val buttonInputsBinding: ButtonInputsBinding? = text as ButtonInputsBinding?
                val str7: String? = icon as String?
                val str8: String? = description as String?
                val buttonInputsBinding2: ButtonInputsBinding? = resetPasswordAuthFragment.binding
                // If the fragment holds no binding, nothing is validated or sent.
                if (buttonInputsBinding2 != null) {
                    val materialEditText: CyberixEditTextInput = buttonInputsBinding2.firstInput
                    val materialEditText2: CyberixEditTextInput = buttonInputsBinding2.secondInput
                    // Both errors are cleared first, so only the check that fails below leaves a
                    // message.
                    materialEditText.setError(null)
                    materialEditText2.setError(null)
                    val editable = materialEditText.getText()
                    val editable2 = materialEditText2.getText()
                    val isEmpty: Boolean = TextUtils.isEmpty(editable)
                    // The checks run in order and stop at the first failure: first field empty,
                    // second field empty, mismatch, length under 8, then the character patterns.
                    // For example, "abc" typed in both fields passes the first three checks and
                    // fails on length.
                    if (isEmpty) {
                        materialEditText.setError(resetPasswordAuthFragment.getString(R.string.fill_text_field))
                        materialEditText.requestFocus()
                    } else if (TextUtils.isEmpty(editable2)) {
                        materialEditText2.setError(resetPasswordAuthFragment.getString(R.string.fill_text_field))
                        materialEditText2.requestFocus()
                    } else if (!TextUtils.equals(editable, editable2)) {
                        // An empty-string error marks the first field while the message itself
                        // appears only under the second.
                        materialEditText.setError("")
                        materialEditText2.setError(resetPasswordAuthFragment.getString(R.string.passwords_mismatch))
                        materialEditText2.requestFocus()
                    } else if (editable.length < 8) {
                        materialEditText.setError("")
                        // Unlike the earlier failures, the short-password case moves no focus.
                        materialEditText2.setError(resetPasswordAuthFragment.getString(R.string.error_invalid_password))
                    } else if (ResetPasswordAuthFragment.latinPattern.matches(editable)
                            && !ResetPasswordAuthFragment.cyrillicPattern.matches(editable)) {
                        // Reached only when the text matches latinPattern and does not match
                        // cyrillicPattern; any other text falls to the final branch with the
                        // second invalid-password message.
                        val passwordResetViewModel: PasswordResetViewModel = resetPasswordAuthFragment.passwordResetViewModel
                        // The password is read from the binding passed as a payload, not from the
                        // fragment binding checked above.
                        val charSequence = buttonInputsBinding!!.firstInput.getText()
                        // Null kind or purpose payloads become empty strings before they reach the
                        // coroutine.
                        val kind: String = str7 ?: ""
                        val purpose: String = str8 ?: ""

                        val state = passwordResetViewModel.selection
                        // Start the reset only when one is not already running
                        if (state.value !is ResetLoading) {
                            state.value = ResetLoading
                            // PropertyChangeCoroutine receives the view model, the payload
                            // password and the two defaulted strings.
                            CoroutineLauncher.launch(j1_2.c(passwordResetViewModel), null, null,
                                    PropertyChangeCoroutine(passwordResetViewModel, charSequence, kind, purpose, null), 3)
                        }
                    } else {
                        // Text that fails the pattern check keeps the first field marked and shows
                        // the second invalid-password message under the second field.
                        materialEditText.setError("")
                        materialEditText2.setError(resetPasswordAuthFragment.getString(R.string.error_invalid_password2))
                    }
                }
            }
            else -> {
                // Any index other than 0 to 7 lands here and expects a RootMainFragment with a
                // Badge.
                val mainFragment3: BaseFragment = seen as RootMainFragment
                val badge3: Badge = text as Badge
                val str9: String? = icon as String?
                val str10: String? = description as String?
                app.helpers.MiscHelpers.reportBannerClick(mainFragment3.requireContext(), badge3.title, DisplayLocation.MAIN_SCREEN, str9, str10)
                mainFragment3.startActivity(Intent(mainFragment3.requireContext(), TariffsActivity::class.java))
            }
        }
    }
}
