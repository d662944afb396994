/*
 * Builds the screen for entering a new email. W inflates the layout and binds the continue button,
 * toolbar and email input into binding. h0 then sets the title, the text watcher and the click
 * listeners, and Y calls subscriptions.c() and drops binding. Clicks go to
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
import com.google.firebase.messaging.v_2
import j1.e0_2
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixEditTextInput
import org.cyberix.android.designapi.CyberixIconButton
import watchers.TextWatcherAdapter

internal class EmailAdditionFragment : e0_2() {

    /**
     * Non-null only from W until Y; every reader uses !!, so any access after Y throws.
     */
    var binding: v_2? = null
    val subscriptions = bf.a_2(0)

    override fun W(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_email_addition, container, false)
        // missingId is advanced just before each lookup, so a null result names exactly that view.
        // For example, if the button is found but the toolbar is not, the message carries the
        // customToolbar resource name.
        var missingId = R.id.continueButton
        val continueButton = br.f_2.B(view, R.id.continueButton) as CyberixButton?
        if (continueButton != null) {
            missingId = R.id.customToolbar
            val customToolbar = br.f_2.B(view, R.id.customToolbar)
            if (customToolbar != null) {
                val toolbarBinding = `in`.c_2.j(customToolbar)
                missingId = R.id.newEmailInput
                val newEmailInput = br.f_2.B(view, R.id.newEmailInput) as CyberixEditTextInput?
                if (newEmailInput != null) {
                    // The layout root must be a LinearLayout, or this cast throws
                    // ClassCastException.
                    val root = view as LinearLayout
                    this.binding = v_2(root, continueButton, toolbarBinding, newEmailInput, 7)

                    return root
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun Y() {
        subscriptions.c()
        binding = null
        super.Y()
    }

    /**
     * Runs after W, so binding is set. The continue button starts disabled, the toolbar icon gets
     * listener id 0 and the continue button gets id 1.
     */
    override fun h0(view: View, savedInstanceState: Bundle?) {
        super.h0(view, savedInstanceState)
        val toolbar = binding!!.d as `in`.c_2

        (toolbar.c as TextView).setText(R.string.email_addition)
        (toolbar.d as CyberixIconButton).setOnClickListener(EmailAdditionClickListener(this, 0))

        (binding!!.e as CyberixEditTextInput).setTextWatcher(TextWatcherAdapter(11, this))

        (binding!!.c as CyberixButton).isEnabled = false
        (binding!!.c as CyberixButton).setOnClickListener(EmailAdditionClickListener(this, 1))
    }
}
