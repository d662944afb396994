/*
 * Edits the text of a voice script step: either the voice command that triggers the script (a
 * condition) or a phrase a speaker device says (an action), chosen by the edit mode argument.
 * setupViews sets labels, hint and prefilled text for that mode, shows the first validation
 * warning, and loads voice phrase tips, which arrive through the observer and are shown by
 * showVoiceTips. saveVoiceInput writes the text into the shared script view model as a new or
 * edited condition or action. In command mode it may also ask homeViewModel to revalidate the
 * script title. It then pops back to the script screen in every case.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts.steps

import androidx.viewbinding.ViewBindings
import timber.log.Timber
import app.model.ActionType2
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import org.cyberix.android.app.smart_home_services.databinding.FragmentStepVoiceControlBinding
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import app.ui.binding.ViewStateHolder
import callbacks.ResyncCallback
import clicks.VoiceStepClickListener
import app.home2.HomeViewModel
import home.ViewModelFactory
import app.gateway.VoiceCommandListener
import app.network2.SslSocketFactoryProvider
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptTemplateObserver
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.CyberixTextInputWithChipsLayout
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.house.ValidationType
import org.cyberix.android.iotapi.entity.script.Condition
import org.cyberix.android.iotapi.entity.script.ScriptAction
import org.cyberix.android.iotapi.entity.script.VoiceScriptTips
import org.cyberix.android.iotapi.net.ClientMode
import app.camera.util2.getActionPosition
import app.camera.util2.getConditionPosition
import app.scripts.ui.ScriptPatchLogger
import app.scripts.ui.ScriptStepFragment
import app.ui.widgets.TwoButtonDialog
import java.util.Collections
import org.cyberix.android.iotapi.entity.device.ValidationWarning

class VoiceControlStepFragment : ScriptStepFragment() {
    /**
     * Assigned in onCreateView; factoryProducer is the text input with chips and storeProducer is
     * the save button.
     */
    lateinit var binding: FragmentStepVoiceControlBinding

    /**
     * Scoped to this fragment. It supplies the voice assistant availability checks and title
     * validation used by saveVoiceInput.
     */
    lateinit var homeViewModel: HomeViewModel

    var disposable: TwoButtonDialog? = null

    /**
     * Stays VOICE_COMMAND unless the argument names SPEAKER_PHRASE exactly.
     */
    var editMode: EVoiceControlEditMode = EVoiceControlEditMode.VOICE_COMMAND

    /**
     * Starting text of the input, empty for a new step.
     */
    var voicePhrase: String = ""
    /**
     * Target speaker for a phrase action. When it is null, saving a speaker phrase only logs an
     * error.
     */
    var device: Device? = null

    override fun setupViews() {
        homeViewModel = ViewModelProvider(this, ViewModelFactory(HomeViewModel.getInstance()))[HomeViewModel::class.java]
        device = requireArguments().getSerializable("device") as Device?

        voicePhrase = requireArguments().getString("keyVoicePhrase", "")

        val modeString = requireArguments().getString("keyVoiceControlEditMode", "")

        // Matched by enum name; an empty or unknown string keeps the default mode.
        if (modeString == EVoiceControlEditMode.VOICE_COMMAND.name) {
            editMode = EVoiceControlEditMode.VOICE_COMMAND
        } else if (modeString == EVoiceControlEditMode.SPEAKER_PHRASE.name) {
            editMode = EVoiceControlEditMode.SPEAKER_PHRASE
        }

        binding.customToolbar.title.setText(
            if (editMode == EVoiceControlEditMode.VOICE_COMMAND) R.string.voice_command else R.string.phrase_for_kuzya,
        )

        binding.commandName.setInputTitleText(if (editMode == EVoiceControlEditMode.VOICE_COMMAND) R.string.script_voice_command else R.string.kuzya_says)
        binding.commandName.setInputHintText(if (editMode == EVoiceControlEditMode.VOICE_COMMAND) R.string.create_command else R.string.create_phrase)

        if (voicePhrase.isNotEmpty()) {
            binding.commandName.setTextInput(voicePhrase)
        }
        // With no starting text the save button begins disabled.
        binding.saveAction.isEnabled = voicePhrase.isNotEmpty()

        binding.commandName.onTextChange = VoiceCommandListener(this).let { listener -> { text: String -> listener(text.isNotBlank()) } }

        // The warning is shown only for the object that the current mode edits: the condition for
        // a command, the action for a phrase.
        if (editMode == EVoiceControlEditMode.VOICE_COMMAND &&
            (requireArguments().getSerializable("condition") as Condition?)?.hasValidationWarnings() == true
        ) {
            val condition = requireArguments().getSerializable("condition") as Condition?
            binding.commandName.getVoiceHint().setTitle(if (condition != null) condition.firstWarning else "")
        } else if (editMode == EVoiceControlEditMode.SPEAKER_PHRASE &&
            (requireArguments().getSerializable("action") as ScriptAction?)?.hasValidationWarnings() == true
        ) {
            val action = requireArguments().getSerializable("action") as ScriptAction?
            binding.commandName.getVoiceHint().setTitle(if (action != null) action.firstWarningMessage else "")
        }

        binding.saveAction.setOnClickListener(VoiceStepClickListener(21, this))

        // A load still in progress is not repeated, so reopening the screen does not send a
        // duplicate request.
        if (viewModel.voicePhrasesChanges?.value?.isLoading() == true) {
            Timber.i("Skip duplicating request for voice phrases")
        } else {
            viewModel.loadVoicePhrases()
        }

        viewModel.voicePhrasesChanges.observe(viewLifecycleOwner, VoiceTipsObserver(this))
    }

    override fun setupListeners() {
        viewModel.scriptChanges.observe(viewLifecycleOwner, ScriptPatchLogger(17))
    }

    /**
     * Turns each tip into a chip keyed by its index. Tips [a, b] become ("0", a) and ("1", b).
     */
    fun showVoiceTips(tips: List<VoiceScriptTips.TipItem>) {
        val voiceTips = arrayListOf<Pair<String, String>>()

        tips.forEachIndexed { index, tip ->
            voiceTips.add(Pair(first = index.toString(), second = tip.tip))
        }

        binding.commandName.setChips(voiceTips)
    }

    fun saveVoiceInput(
        input: String?,
        warnings: List<ValidationWarning>?,
    ) {
        if (editMode == EVoiceControlEditMode.SPEAKER_PHRASE) {
            Timber.i("saveSpeakerPhrase: %s", input)
            val device = device
            if (device == null) {
                Timber.e("Error saving speaker phrase, current device is null")
            } else {
                // An existing action is changed in place and stored back at its position.
                // PLAY_SOUND becomes PHRASE_SPEECH, while other types keep their type.
                val existedAction = requireArguments().getSerializable("action") as ScriptAction?
                if (existedAction != null) {
                    val actionPosition = requireArguments().getActionPosition()
                    existedAction.setPhrase(device, input)
                    if (existedAction.type == ActionType2.PLAY_SOUND) {
                        existedAction.type = ActionType2.PHRASE_SPEECH
                    }
                    existedAction.setValidationWarnings(warnings)
                    viewModel.setAction(existedAction, actionPosition)
                } else {
                    val builder = ScriptAction.builder()
                    builder.phraseSpeech(device, input)
                    val action = builder.build()
                    action.setValidationWarnings(warnings)
                    viewModel.addAction(action)
                }
            }
        } else if (editMode == EVoiceControlEditMode.VOICE_COMMAND) {
            Timber.i("saveVoiceCommand: %s", input)
            val existedCondition = requireArguments().getSerializable("condition") as Condition?

            val conditionPosition =
                if (existedCondition == null) {
                    null
                } else {
                    requireArguments().getConditionPosition()
                }

            // When warnings exist and the input equals the script title, the warnings move onto
            // the script and its errors are cleared.
            if (warnings != null && warnings.isNotEmpty()) {
                if (input != null && input == viewModel.script.title) {
                    viewModel.script.setValidationWarnings(warnings)
                    viewModel.script.setValidationErrors(Collections.emptyList<ValidationWarning>())
                }
            }

            if (existedCondition == null) {
                val builder = Condition.builder()
                builder.buildPhraseActivation(input)
                val condition = builder.condition
                condition.setValidationWarnings(warnings)
                viewModel.addCondition(condition)
            } else {
                existedCondition.updateObservableValue(input)
                existedCondition.setValidationWarnings(warnings)
                viewModel.editCondition(existedCondition, conditionPosition)
            }

            // Offline mode only requires the assistant to be online; otherwise it must be ready.
            val isSpeakerAvailable = if (SslSocketFactoryProvider.isOffline()) homeViewModel.isVoiceAssistantOnline() else homeViewModel.isVoiceAssistantReady()
            if (isSpeakerAvailable) {
                val modelScript = viewModel
                val isConditionTitleChanged = existedCondition != null
                val script = modelScript.script
                // A script counts as saved only when it exists and has a non-empty id.
                val isScriptSaved = script != null && script.id.isNotEmpty()
                // Resync the title of a new script or of an edited voice condition
                if (!isScriptSaved || isConditionTitleChanged) {
                    val title = modelScript.script?.title ?: ""
                    // An empty title is never sent for validation.
                    if (title.isNotEmpty()) {
                        homeViewModel.requestValidation(
                            ClientMode.ACTIVE,
                            "script_title_resync",
                            title,
                            ValidationType.SCRIPT_TITLE,
                            homeViewModel.currentHouseId,
                            ScriptTemplateObserver(modelScript),
                            ResyncCallback(0),
                        )
                    }
                }
            }
        }

        // Runs after every branch, including the device-null error, so the screen always closes.
        popToScriptFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_step_voice_control, null, false)
        // Holds the id of the view looked up next, so the throw below names the first missing one.
        var missingViewId = R.id.commandCard

        val commandCard = ViewBindings.findChildViewById<FrameLayout>(rootView, R.id.commandCard)
        if (commandCard != null) {
            missingViewId = R.id.commandName
            val commandName = ViewBindings.findChildViewById<CyberixTextInputWithChipsLayout>(rootView, R.id.commandName)
            if (commandName != null) {
                missingViewId = R.id.customToolbar
                val customToolbar = ViewBindings.findChildViewById<View>(rootView, R.id.customToolbar)
                if (customToolbar != null) {
                    val customToolbarBinding = ToolbarBinding.bind(customToolbar)

                    missingViewId = R.id.saveAction
                    val saveAction = ViewBindings.findChildViewById<CyberixButton>(rootView, R.id.saveAction)
                    if (saveAction != null) {
                        missingViewId = R.id.toolbarDivider
                        val toolbarDivider = ViewBindings.findChildViewById<View>(rootView, R.id.toolbarDivider)
                        if (toolbarDivider != null) {
                            val layout = rootView as ConstraintLayout
                            val stepCameraAbilityBinding =
                                FragmentStepVoiceControlBinding(
                                    layout,
                                    commandName,
                                    customToolbarBinding,
                                    saveAction,
                                    toolbarDivider,
                                )
                            binding = stepCameraAbilityBinding
                            // Returned only when all required views were found.
                            return layout
                        }
                    }
                }
            }
        }
        val resourceName = rootView.resources.getResourceName(missingViewId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        // The dialog is dismissed before super.onDestroyView, while the view still exists.
        disposable?.dismiss()
        disposable = null
        super.onDestroyView()
    }
}
