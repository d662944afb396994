/*
 * Builds the screen for entering a new email. onCreateView inflates the layout and binds the continue button,
 * toolbar and email input into binding. onViewCreated then sets the title, the text watcher and the click
 * listeners, and onDestroyView clears subscriptions and drops binding. Clicks go to
 * EmailAdditionClickListener, which reads binding with !! and adds its observers to subscriptions,
 * so both must still be present when a tap arrives.
 */
package org.cyberix.android.app.smart_home.ui.activity.home.emailChange

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import io.reactivex.disposables.CompositeDisposable
import org.cyberix.android.app.smart_home_services.databinding.FragmentEmailAdditionBinding
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixEditTextInput
import org.cyberix.android.designapi.CyberixIconButton
import watchers.TextWatcherAdapter

internal class EmailAdditionFragment : Fragment() {

    /**
     * Non-null only from onCreateView until onDestroyView; every reader uses !!, so any access after onDestroyView throws.
     */
    var binding: FragmentEmailAdditionBinding? = null
    val subscriptions = CompositeDisposable()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_email_addition, container, false)
        // missingId is advanced just before each lookup, so a null result names exactly that view.
        // For example, if the button is found but the toolbar is not, the message carries the
        // customToolbar resource name.
        var missingId = R.id.continueButton
        val continueButton = ViewBindings.findChildViewById<CyberixButton>(view, R.id.continueButton)
        if (continueButton != null) {
            missingId = R.id.customToolbar
            val customToolbar = ViewBindings.findChildViewById<View>(view, R.id.customToolbar)
            if (customToolbar != null) {
                val toolbarBinding = ToolbarBinding.bind(customToolbar)
                missingId = R.id.newEmailInput
                val newEmailInput = ViewBindings.findChildViewById<CyberixEditTextInput>(view, R.id.newEmailInput)
                if (newEmailInput != null) {
                    // The layout root must be a LinearLayout, or this cast throws
                    // ClassCastException.
                    val root = view as LinearLayout
                    this.binding = FragmentEmailAdditionBinding(root, continueButton, toolbarBinding, newEmailInput)

                    return root
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        subscriptions.clear()
        binding = null
        super.onDestroyView()
    }

    /**
     * Runs after onCreateView, so binding is set. The continue button starts disabled, the toolbar icon gets
     * listener id 0 and the continue button gets id 1.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = binding!!.customToolbar

        toolbar.title.setText(R.string.email_addition)
        toolbar.backButton.setOnClickListener(EmailAdditionClickListener(this, 0))

        binding!!.newEmailInput.setTextWatcher(TextWatcherAdapter(11, this))

        binding!!.continueButton.isEnabled = false
        binding!!.continueButton.setOnClickListener(EmailAdditionClickListener(this, 1))
    }
}
