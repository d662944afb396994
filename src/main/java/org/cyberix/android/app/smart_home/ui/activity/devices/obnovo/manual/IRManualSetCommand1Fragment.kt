/*
 * Runs the first step of manually learning an IR command. The user names a button, either by
 * typing or by picking a chip built from a string array, and confirming asks the shared
 * devicesViewModel to start key learning for the node id and command taken from the fragment
 * arguments. onCreateView checks that every required child view exists before it builds the
 * binding, so onViewCreated can dereference binding with !!; onDestroyView clears it again. Once
 * the view model's errorState delivers a non-null value, the fragment moves to the second step and
 * passes on its ids and mode.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.manual

import org.cyberix.android.core.model.toStateData
import app.resource.Resource
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBindings
import org.cyberix.android.app.smart_home_services.databinding.FragmentIrSetCommand1Binding
import app.ir.manual.IRBaseFragment
import app.ir.manual.IRManualSetCommand1FragmentArgs
import app.ir.manual.ToSetCommand2Directions
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.model.StateData
import org.cyberix.android.core.ui.CyberixEditTextInputWithBanner
import org.cyberix.android.core.ui.CyberixTextInputWithChipsLayout
import org.cyberix.android.designapi.CyberixButton

class IRManualSetCommand1Fragment : IRBaseFragment() {

    override fun getScreenTitle(): String = ""

    var binding: FragmentIrSetCommand1Binding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The layout is inflated without a parent, so the returned root is attached by the
        // fragment system and not here.
        val view = inflater.inflate(R.layout.fragment_ir_set_command1, null, false)
        // id is reassigned before each lookup so that, if a lookup fails, the exception below
        // names the first missing view; the nested checks stop at that view.
        var id = R.id.buttonNameInput
        val buttonNameInput = ViewBindings.findChildViewById<CyberixTextInputWithChipsLayout>(view, id)
        if (buttonNameInput != null) {
            id = R.id.confirmNamingButton
            val confirmNamingButton = ViewBindings.findChildViewById<CyberixButton>(view, id)
            if (confirmNamingButton != null) {
                id = R.id.summaryText
                val summaryText = ViewBindings.findChildViewById<TextView>(view, id)
                if (summaryText != null) {
                    id = R.id.titleText
                    val titleText = ViewBindings.findChildViewById<TextView>(view, id)
                    if (titleText != null) {
                        binding = FragmentIrSetCommand1Binding(
                            view as FrameLayout, buttonNameInput, confirmNamingButton, summaryText, titleText
                        )
                        return binding!!.root
                    }
                }
            }
        }
        // Reached only when a required child view is absent; the resource name for the last id
        // tried goes into the exception message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listeners set in onViewCreated use binding!!, so they would throw if they ran after
        // this point.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // firstButton picks between the remote-learning texts and the button-adding texts for the
        // title and summary.
        val args = IRManualSetCommand1FragmentArgs.fromBundle(requireArguments())
        if (args.firstButton) {
            (binding!!.titleText as TextView).setText(R.string.ir_remote_learning_title)
            (binding!!.summaryText as TextView).setText(R.string.ir_remote_learning_summary)
        } else {
            (binding!!.titleText as TextView).setText(R.string.ir_button_adding_title)
            (binding!!.summaryText as TextView).setText(R.string.ir_button_adding_summary)
        }
        // Each chip gets its array index as a string key; for example, the third entry becomes
        // Pair("2", name).
        val buttonNames = resources.getStringArray(R.array.button_names).mapIndexed { index, s ->
            Pair(index.toString(), s)
        }
        (binding!!.chipsInput as CyberixTextInputWithChipsLayout).setChips(ArrayList(buttonNames))
        (binding!!.chipsInput as CyberixTextInputWithChipsLayout).onTextChange = { s ->
            if (s.isNullOrBlank()) {
                (binding!!.confirmButton as CyberixButton).isEnabled = false
            } else {
                (binding!!.confirmButton as CyberixButton).isEnabled = true
            }
        }
        (binding!!.confirmButton as CyberixButton).isEnabled = false
        (binding!!.confirmButton as CyberixButton).hideLoading()
        (binding!!.confirmButton as CyberixButton).setOnClickListener {
            // The text is read at click time, so a typed name and a picked chip both arrive here.
            // The button starts disabled and is enabled only while the text is non-blank.
            val buttonName = (binding!!.chipsInput as CyberixTextInputWithChipsLayout).getTextFromEdit()
            val learnArgs = IRManualSetCommand1FragmentArgs.fromBundle(requireArguments())
            (binding!!.confirmButton as CyberixButton).isEnabled = false
            // The button is disabled before the request is sent and is not re-enabled in this
            // fragment, so a second tap cannot start another learn.
            getDevicesViewModel().runDeviceKeyLearn(
                learnArgs.obnoVoId, learnArgs.irDeviceNodeId, buttonName.toString()
            )
        }
        getDevicesViewModel().errorState.reset()

        // Observing with viewLifecycleOwner removes the observer along with the view; any non-null
        // value is enough for handleLearnStart to navigate.
        getDevicesViewModel().errorState.observe(viewLifecycleOwner) { handleLearnStart((it as Resource<*>?).toStateData<Any?>().takeIf { s -> s != StateData.Empty }) }

        val chipsLayout = binding!!.chipsInput as CyberixTextInputWithChipsLayout
        // If the inner edit text is not found, the method returns without focusing; all listeners
        // and observers are already set up by then.
        val editText = (chipsLayout.getVoiceHint() as CyberixEditTextInputWithBanner).input
            .findViewById<EditText>(R.id.editTextArea) ?: return
        // Focus the name input and bring up the keyboard once the view is laid out.
        editText.post {
            editText.requestFocus()
            val inputMethodManager = chipsLayout.context.getSystemService(InputMethodManager::class.java)
            // With SHOW_IMPLICIT the system may decline to show the keyboard, and a null manager
            // skips the call.
            inputMethodManager?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    private fun handleLearnStart(data: StateData<*>?) {
        if (data != null) {
            // The next step gets the same controller id, node id and mode, as a learned list's command.
            val args = IRManualSetCommand1FragmentArgs.fromBundle(requireArguments())
            findNavController().navigate(ToSetCommand2Directions(args.obnoVoId, args.irDeviceNodeId, args.irCommandsMode))
        }
    }

}
