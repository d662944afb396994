/*
 * Shows the confirmation step of an email change: a description naming the current email in bold,
 * a support link, and continue and cancel buttons. V sets the transitions, W inflates and binds
 * the required views, h0 fills the texts and attaches listeners, and Y calls subscriptions.c() and
 * drops binding. The current email is read from houseViewModel.userInfoRepository through a cast
 * of m0(), so the host must be an EmailChangeActivity or the cast throws.
 */
package org.cyberix.android.app.smart_home.ui.activity.home.emailChange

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
import e5.c1_2
import e5.h1_2
import app.lambda.BackPressCallback
import j1.e0_2
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixIconButton
import s6.r2_2

internal class EmailChangeConfirmFragment : e0_2() {

    /**
     * Set in W and cleared in Y; h0 and the click listeners read it with !!.
     */
    var binding: r2_2? = null
    val subscriptions = bf.a_2(0)

    /**
     * Loads the slide_right and fade transition resources and passes them to u0 and v0, then
     * passes an h1_2 given X(0L) to w0.
     */
    override fun V(savedInstanceState: Bundle?) {
        super.V(savedInstanceState)
        val context = o0()
        val inflater = c1_2(context)
        u0(inflater.c(R.transition.slide_right))
        v0(inflater.c(R.transition.fade))
        val transition = h1_2()
        transition.X(0L)
        w0(transition)
    }

    override fun W(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_email_change_confirm, container, false)
        // Same lookup chain as the email addition screen: missingId names the view about to be
        // looked up, so a null result names it in the exception. body is only checked for presence
        // and is never stored.
        var missingId = R.id.body
        if ((br.f_2.B(view, R.id.body) as LinearLayout?) != null) {
            missingId = R.id.buttonCancel
            val buttonCancel = br.f_2.B(view, R.id.buttonCancel) as CyberixButton?
            if (buttonCancel != null) {
                missingId = R.id.continueButton
                val continueButton = br.f_2.B(view, R.id.continueButton) as CyberixButton?
                if (continueButton != null) {
                    missingId = R.id.description
                    val description = br.f_2.B(view, R.id.description) as TextView?
                    if (description != null) {
                        missingId = R.id.summaryDescription
                        val summaryDescription = br.f_2.B(view, R.id.summaryDescription) as TextView?
                        if (summaryDescription != null) {
                            missingId = R.id.toolbar
                            val toolbar = br.f_2.B(view, R.id.toolbar)
                            if (toolbar != null) {
                                val toolbarBinding = `in`.c_2.j(toolbar)
                                val root = view as LinearLayout
                                // The views are passed in a fixed order. h0 reads them back as c
                                // and d (buttons), e and f (text views) and g (toolbar binding).
                                this.binding = r2_2(
                                    root,
                                    buttonCancel,
                                    continueButton,
                                    description,
                                    summaryDescription,
                                    toolbarBinding,
                                    7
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

    override fun Y() {
        subscriptions.c()
        super.Y()
        binding = null
    }

    override fun h0(view: View, savedInstanceState: Bundle?) {
        super.h0(view, savedInstanceState)
        // A null email falls back to "", so the description string is still formatted.
        val userInfo =
            (requireActivity() as EmailChangeActivity).houseViewModel.userInfoRepository.currentUserInfo()

        val email = userInfo.email ?: ""
        val description = J(R.string.change_email_description, email)
        (binding!!.e as TextView).setClickableCategoryName(description)

        val prefix = I(R.string.contact_support_hint_prefix)
        val clickable = I(R.string.contact_support_clickable)
        val fullText = "$prefix $clickable"
        // clickableStart is where clickable begins inside fullText. With a 10-character prefix and
        // a 15-character clickable, fullText has 26 characters (10, a space, then 15), so both
        // spans cover positions 11 to 26.
        val clickableStart = fullText.length - clickable.length

        val textColor = o0()
                .getColor(R.color.text_link)

        (binding!!.f as TextView).run {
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

        (binding!!.g as `in`.c_2).run {
            (d as CyberixIconButton).apply {
                setIconResource(R.drawable.ic_arrow_chevron_arrow_left)
                visibility = View.VISIBLE
                // Listener id 0 pops the back stack, the same as the cancel button's id 2.
                setOnClickListener(EmailChangeConfirmClickListener(this@EmailChangeConfirmFragment, 0))
            }
            (c as TextView).setText(R.string.email_change_title)
        }
        (binding!!.d as CyberixButton).setOnClickListener(
            EmailChangeConfirmClickListener(
                this,
                1
            )
        )
        (binding!!.c as CyberixButton).setOnClickListener(
            EmailChangeConfirmClickListener(
                this,
                2
            )
        )

        m0().a().a(
            K(),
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

        val email = (requireActivity() as EmailChangeActivity).houseViewModel.userInfoRepository.currentUserInfo().email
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
