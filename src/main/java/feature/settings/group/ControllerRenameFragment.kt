/*
 * Shows a rename form inside a sheet: a text input prefilled with the current controller title,
 * and a save button that is enabled only for an acceptable new name. onCreateView inflates the
 * layout and builds the binding. onViewCreated and validateName then read that binding through the
 * nullable field, and onDestroyView clears it, so both must run only while the view exists. The
 * initial title and hint come from the fragment arguments, and validateName compares every edit
 * against that initial title.
 */
package feature.settings.group

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import app.more.binding.SocialButtonsBinding
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixEditTextInput

class ControllerRenameFragment : Fragment() {

    /**
     * Holds the input and button from onCreateView until onDestroyView; every read uses !!, so
     * touching it outside that window throws.
     */
    var binding: SocialButtonsBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_controller_rename, container, false)
        // Records which child lookup is in progress, editField first and then saveButton, so the
        // error below names the view that was not found.
        var id = R.id.editField
        val input = ViewBindings.findChildViewById<CyberixEditTextInput>(view, R.id.editField)
        if (input != null) {
            id = R.id.saveButton
            val button = ViewBindings.findChildViewById<CyberixButton>(view, R.id.saveButton)
            if (button != null) {
                // The layout root is cast to LinearLayout, so the inflated layout must have one at
                // its root or this throws ClassCastException.
                val viewBinding = SocialButtonsBinding(view as LinearLayout, input, button, 0)
                this.binding = viewBinding
                return viewBinding.root
            }
        }
        // A required child view is absent from the inflated layout
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Only a null arguments bundle falls back here, to an empty title and the hub_name hint; a
        // bundle without the hint key yields 0 from getInt instead.
        val string = getArguments()?.getString("controller_title") ?: ""
        val binding = this.binding!!
        binding.input.setHintResource(getArguments()?.getInt("controller_hint_res") ?: R.string.hub_name)
        val binding2 = this.binding!!
        binding2.input.setText(string)
        // Runs once before the watcher is attached so the error and button match the prefilled
        // title; since the text then equals the original title, the button starts disabled.
        validateName(string)
        val binding3 = this.binding!!
        binding3.input.setTextWatcher(ControllerNameWatcher(this, string))
        val binding4 = this.binding!!
        binding4.input.post(RenameInputFocus(this))
        val binding5 = this.binding!!
        binding5.button.setOnClickListener(ControllerRenameClickListener(this))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this.binding = null
    }

    /**
     * Reads the current input text; the parameter serves only as the original title that a valid
     * new name must differ from after trimming.
     */
    fun validateName(string: String) {
        val binding = this.binding!!
        val text = binding.input.getText()
        // For example, an empty name shows enter_hub_name and a 31-character name shows
        // name_is_too_long. A name of only spaces clears the error but still leaves the button
        // disabled below.
        if (text.length == 0) {
            val binding2 = this.binding!!
            binding2.input.setError(getString(R.string.enter_hub_name))
        } else if (text.length > 30) {
            val binding3 = this.binding!!
            binding3.input.setError(getString(R.string.name_is_too_long))
        } else {
            val binding4 = this.binding!!
            binding4.input.setError(null)
        }
        val binding5 = this.binding!!
        // Saving is allowed only for a non-blank, short enough name that differs from the current one
        binding5.button.setEnabled(
            text.trim().toString().length > 0 &&
                text.length <= 30 &&
                text.trim().toString() != string.trim().toString()
        )
    }
}
