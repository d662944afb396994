/*
 * Lets the user name a script and save it through a ScriptViewModel, looked up with the same
 * provider key as in ScriptIconFragment. V obtains the view model and W inflates the name input
 * and save button into a ScreenViewHolder. h0 prefills the title, wires NameInputCallback for text
 * changes and errors, posts an ActionRunnable, and loads and observes voice phrases. saveScript
 * stores the script, requests validation again for its phrase-activation conditions, and calls A0
 * on y when y is a BottomSheetFragment. binding is only set between W and Y.
 */
package app.scripts.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import app.common.snackbar.AppUtils
import callbacks.ResyncCallback as DeferredAction
import app.dispatch3.ActionRunnable
import app.dispatch4.ViewTripleBinding as ScreenViewHolder
import app.home2.HomeViewModel
import app.model.ConditionType
import app.ui.widgets.BottomSheetFragment
import app.ui.widgets.TwoButtonDialog
import app.util2.SharedHelpers
import org.cyberix.android.app.smart_home.ui.activity.scripts.ConditionValidationObserver
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptViewModel
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.ScriptFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.CyberixTextInputWithChipsLayout
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.iotapi.entity.house.ValidationType
import org.cyberix.android.iotapi.net.ClientMode
import app.resource.Resource

class ScriptNameFragment : Fragment() {

    /**
     * Assigned in V, so nothing may read it before V has run.
     */
    lateinit var modelScript: ScriptViewModel

    var binding: ScreenViewHolder? = null

    /**
     * Y dismisses and clears this dialog.
     */
    var subscription: TwoButtonDialog? = null

    var title = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is shared with the hosting activity
        val activity = requireActivity()
        val factory = activity.defaultViewModelProviderFactory
        val provider = ViewModelProvider(activity.viewModelStore, factory, activity.defaultViewModelCreationExtras)
        val modelClass = ScriptViewModel::class
        val className = modelClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        modelScript =
            provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:$className", modelClass.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_script_name, container, false)
        // missingId moves on only after each lookup succeeds, so the thrown error names the first
        // view that was not found.
        var missingId = R.id.nameInput
        val nameInput: CyberixTextInputWithChipsLayout? = ViewBindings.findChildViewById<CyberixTextInputWithChipsLayout>(root, R.id.nameInput)
        if (nameInput != null) {
            missingId = R.id.saveAction
            val saveButton: CyberixButton? = ViewBindings.findChildViewById<CyberixButton>(root, R.id.saveAction)
            if (saveButton != null) {
                val rootView = root as NestedScrollView
                // The name input is stored as presenter and the save button as state; the rest of
                // the class casts them back to those types.
                binding = ScreenViewHolder(rootView, nameInput, saveButton, 13)
                return rootView
            }
        }
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        // The dialog is dismissed before the super call, while binding is cleared only after it.
        subscription?.dismiss()
        subscription = null
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A missing "currentTitle" gives an empty title, which leaves the input empty and the save
        // button disabled.
        title = requireArguments().getString("currentTitle", "")

        (parentFragment as? BottomSheetFragment)?.apply {
            dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            AppUtils.applyNavigationBarContrast(this, R.color.bg)
        }

        // Only the first validation message is shown, and it is shown as a warning even when the
        // script has errors.
        if (modelScript.script.hasValidationWarnings() || modelScript.script.hasValidationErrors()) {
            (binding!!.presenter as CyberixTextInputWithChipsLayout).getVoiceHint()
                .setTitle(modelScript.script.firstValidationMessage)
        }

        if (title.isNotEmpty()) {
            (binding!!.presenter as CyberixTextInputWithChipsLayout).setTextInput(title)
        }

        // The input reports its text; the name is valid while it is not blank.
        val onTextChange = NameInputCallback(this, 0)
        (binding!!.presenter as CyberixTextInputWithChipsLayout).onTextChange = { onTextChange(it.isNotBlank()) }

        val onError = NameInputCallback(this, 1)
        (binding!!.presenter as CyberixTextInputWithChipsLayout).onError = { onError(true) }

        (binding!!.state as CyberixButton).isEnabled = title.isNotEmpty()

        (binding!!.state as CyberixButton).setOnClickListener(ScriptNameSaveClick(this))

        (binding!!.presenter as CyberixTextInputWithChipsLayout).post(NameInputFocus(this))

        // Voice phrases are loaded again only when there is no value yet or the last value did not
        // succeed, so an earlier successful load is reused.
        val value = modelScript.voicePhrasesChanges.value as Resource<*>?
        if ((value == null) || !value.isSuccess()) {
            modelScript.loadVoicePhrases()
        }

        modelScript.voicePhrasesChanges.observe(viewLifecycleOwner, ScriptObserver(3, this))
    }

    fun saveScript(name: String, list: List<String>) {
        modelScript.saveScript(name, list)
        // Voice must be available for the house: HomeViewModel.isVoiceAvailable asks for a ready
        // assistant where readiness is required, else for an assistant alone.
        val voiceAvailable = getHomeViewModel().isVoiceAvailable()
        if (voiceAvailable) {
            val homeViewModel = getHomeViewModel()
            // Phrase activations are validated again after the script was saved
            modelScript.script?.allConditions.orEmpty()
                .filter {
                    // index counts only the filtered conditions, so the request keys run 0, 1, 2
                    // and so on without gaps within one save.
                    it.sourceType == ConditionType.PHRASE_ACTIVATION && it.observableText.isNotEmpty()
                }
                .forEachIndexed { index, condition ->
                    homeViewModel.requestValidation(
                        ClientMode.ACTIVE,
                        "script_phrase_resync_$index",
                        condition.observableText,
                        ValidationType.SCRIPT_PHRASE_ACTIVATION,
                        homeViewModel.currentHouseId,
                        ConditionValidationObserver(modelScript, condition),
                        DeferredAction(0)
                    )
                }
        }
        (parentFragment as? BottomSheetFragment)?.dismiss()
    }

    /**
     * Finds the nearest parent [ScriptFragment] and returns its home view model
     */
    fun getHomeViewModel(): HomeViewModel {
        // Walks y, then y.y, and so on until null. first() throws NoSuchElementException when no
        // ScriptFragment is on that chain.
        val scriptFragment = generateSequence(parentFragment) { it.parentFragment }
            .filter { it is ScriptFragment }
            .first() as ScriptFragment
        return scriptFragment.homeViewModel()
    }
}
