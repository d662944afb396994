/*
 * Shows the confirmation step of an email change: a description naming the current email in bold,
 * a support link, and continue and cancel buttons. onCreate sets the transitions, onCreateView
 * inflates and binds the required views, onViewCreated fills the texts and attaches listeners, and
 * onDestroyView clears subscriptions and drops binding. The current email is read from
 * houseViewModel.userInfoRepository through a cast of the host activity, so the host must be an
 * EmailChangeActivity or the cast throws.
 */
package org.cyberix.android.app.smart_home.ui.activity.home.emailChange

import androidx.viewbinding.ViewBindings
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.transition.TransitionInflater
import io.reactivex.disposables.CompositeDisposable
import org.cyberix.android.app.smart_home_services.databinding.FragmentEmailChangeConfirmBinding
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import androidx.transition.AutoTransition
import app.lambda.BackPressCallback
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixIconButton

internal class EmailChangeConfirmFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; onViewCreated and the click listeners read
     * it with !!.
     */
    var binding: FragmentEmailChangeConfirmBinding? = null
    val subscriptions = CompositeDisposable()

    /**
     * Loads the slide_right and fade transition resources as the enter and exit transitions, then
     * passes an h1_2 given X(0L) to w0.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context = requireContext()
        val inflater = TransitionInflater.from(context)
        enterTransition = inflater.inflateTransition(R.transition.slide_right)
        exitTransition = inflater.inflateTransition(R.transition.fade)
        val transition = AutoTransition()
        transition.setDuration(0L)
        reenterTransition = transition
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_email_change_confirm, container, false)
        // Same lookup chain as the email addition screen: missingId names the view about to be
        // looked up, so a null result names it in the exception. body is only checked for presence
        // and is never stored.
        var missingId = R.id.body
        if ((ViewBindings.findChildViewById<LinearLayout>(view, R.id.body)) != null) {
            missingId = R.id.buttonCancel
            val buttonCancel = ViewBindings.findChildViewById<CyberixButton>(view, R.id.buttonCancel)
            if (buttonCancel != null) {
                missingId = R.id.continueButton
                val continueButton = ViewBindings.findChildViewById<CyberixButton>(view, R.id.continueButton)
                if (continueButton != null) {
                    missingId = R.id.description
                    val description = ViewBindings.findChildViewById<TextView>(view, R.id.description)
                    if (description != null) {
                        missingId = R.id.summaryDescription
                        val summaryDescription = ViewBindings.findChildViewById<TextView>(view, R.id.summaryDescription)
                        if (summaryDescription != null) {
                            missingId = R.id.toolbar
                            val toolbar = ViewBindings.findChildViewById<View>(view, R.id.toolbar)
                            if (toolbar != null) {
                                val toolbarBinding = ToolbarBinding.bind(toolbar)
                                val root = view as LinearLayout
                                // The views are passed in a fixed order. h0 reads them back as c
                                // and d (buttons), e and f (text views) and g (toolbar binding).
                                this.binding = FragmentEmailChangeConfirmBinding(
                                    root,
                                    buttonCancel,
                                    continueButton,
                                    description,
                                    summaryDescription,
                                    toolbarBinding
                                )

                                return root
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        subscriptions.clear()
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null email falls back to "", so the description string is still formatted.
        val userInfo =
            (requireActivity() as EmailChangeActivity).houseViewModel.getUserInfo()

        val email = userInfo.email ?: ""
        val description = getString(R.string.change_email_description, email)
        binding!!.description.setClickableCategoryName(description)

        val prefix = getString(R.string.contact_support_hint_prefix)
        val clickable = getString(R.string.contact_support_clickable)
        val fullText = "$prefix $clickable"
        // clickableStart is where clickable begins inside fullText. With a 10-character prefix and
        // a 15-character clickable, fullText has 26 characters (10, a space, then 15), so both
        // spans cover positions 11 to 26.
        val clickableStart = fullText.length - clickable.length

        val textColor = requireContext()
                .getColor(R.color.text_link)

        binding!!.summaryDescription.run {
            // Inside apply, length is the SpannableString's own length, so both spans run to the
            // end of the text. CONFIRM_FRAGMENT_HELPER matches this fragment's type, which is the
            // type SupportLinkSpan.onClick casts to.
            val spannable = SpannableString(fullText).apply {
                // Стиль для clickable

                setSpan(
                    ForegroundColorSpan(textColor),
                    clickableStart,
                    length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // Кликабельность

                setSpan(
                    SupportLinkSpan(
                        textColor,
                        SupportLinkSpan.CONFIRM_FRAGMENT_HELPER,
                        this@EmailChangeConfirmFragment
                    ),
                    clickableStart,
                    length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            text = spannable
            // LinkMovementMethod is what delivers taps on the text to the ClickableSpan; without
            // it the link would not respond.
            movementMethod = LinkMovementMethod.getInstance()
            // A transparent highlight stops the TextView from drawing a colored background behind
            // the pressed link.
            highlightColor = Color.TRANSPARENT
        }

        binding!!.toolbar.run {
            backButton.apply {
                setIconResource(R.drawable.ic_arrow_chevron_arrow_left)
                visibility = View.VISIBLE
                // Listener id 0 pops the back stack, the same as the cancel button's id 2.
                setOnClickListener(EmailChangeConfirmClickListener(this@EmailChangeConfirmFragment, 0))
            }
            title.setText(R.string.email_change_title)
        }
        binding!!.continueButton.setOnClickListener(
            EmailChangeConfirmClickListener(
                this,
                1
            )
        )
        binding!!.buttonCancel.setOnClickListener(
            EmailChangeConfirmClickListener(
                this,
                2
            )
        )

        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            BackPressCallback(29, this)
        )
    }

    /**
     * Bolds the current email inside text. It reads the email again from userInfoRepository
     * instead of taking it as a parameter, so it must match the value formatted into text. Only
     * the first occurrence is bolded; for example, a 12-character email found at index 20 gets a
     * bold span from 20 to 32.
     */
    private fun <Text : TextView> Text.setClickableCategoryName(
        text: String
    ) {

        val email = (requireActivity() as EmailChangeActivity).houseViewModel.getUserInfo().email
            ?: ""
        val index = text.indexOf(email)

        this.text = SpannableString(text).apply {
            if (index < 0) { // Если email не найден, текст остаётся без выделения

                return@apply
            }

            setSpan(
                StyleSpan(Typeface.BOLD) /* Выделяем email жирным шрифтом */,
                index,
                index + email.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }
}
