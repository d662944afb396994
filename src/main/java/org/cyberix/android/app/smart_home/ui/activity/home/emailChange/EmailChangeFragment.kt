/*
 * Builds the email-change screen: onCreateView finds the required children and packs them into a
 * ViewBindingHolder. onViewCreated reads that holder to set the toolbar title, prefill the email
 * item, hide the hint and attach click listeners. onDestroyView then drops the holder. The holder
 * is shared state and is valid only between onCreateView and onDestroyView.
 */
package org.cyberix.android.app.smart_home.ui.activity.home.emailChange

import androidx.viewbinding.ViewBindings
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import org.cyberix.android.app.smart_home.ui.view.LayoutShadowText
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButtonPlain
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding as CustomToolbarBinding
import viewbinding.ViewBindingHolder

class EmailChangeFragment : Fragment() {

    /**
     * Set only when every required child is found in onCreateView, and null again after
     * onDestroyView, so code that reads it must run while the view exists.
     */
    var binding: ViewBindingHolder? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_email_change, container, false)
        // Id of the view reported when a required child is missing
        var missingId = R.id.changeEmail
        val changeEmail = ViewBindings.findChildViewById<CyberixButtonPlain>(view, R.id.changeEmail)
        if (changeEmail != null) {
            // missingId is moved forward before each lookup, so the thrown message names the first
            // absent child; for example, if the toolbar is missing, it reports customToolbar.
            missingId = R.id.customToolbar
            val toolbarView = ViewBindings.findChildViewById<View>(view, R.id.customToolbar)
            if (toolbarView != null) {
                val toolbar = CustomToolbarBinding.bind(toolbarView)
                missingId = R.id.email
                val email = ViewBindings.findChildViewById<CyberixListItem>(view, R.id.email)
                if (email != null) {
                    missingId = R.id.hint
                    val hint = ViewBindings.findChildViewById<LayoutShadowText>(view, R.id.hint)
                    if (hint != null) {
                        // The root must be a LinearLayout; any other root type fails this cast.
                        val layout = view as LinearLayout
                        binding = ViewBindingHolder(layout, changeEmail, toolbar, email, hint, 3)
                        return layout
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        // Cleared before super so the fragment keeps no references to views once they are
        // destroyed.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val viewHolder = binding!!.toolbar as CustomToolbarBinding
        (viewHolder.title as TextView).setText(R.string.email)
        (viewHolder.backButton as CyberixIconButton).setOnClickListener(
            EmailChangeClickListener(this, 0)
        )

        with(binding!!.item as CyberixListItem) {
            // An oldEmail extra takes precedence; only when it is absent is the host cast to
            // EmailChangeActivity to read the current user's email, so that fallback requires that
            // host.
            val oldEmail = requireActivity().intent.getStringExtra("oldEmail")

            this.setHint(
                oldEmail ?:
                (requireActivity() as EmailChangeActivity)
                    .houseViewModel.getUserInfo().email
            )
        }

        (binding!!.text as LayoutShadowText).visibility = View.GONE

        (binding!!.button as CyberixButtonPlain).setOnClickListener(
            EmailChangeClickListener(this, 1)
        )
    }
}
