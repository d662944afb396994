/*
 * A clickable span that opens SupportCenterActivity from either EmailChangeCodeFragment or
 * EmailChangeConfirmFragment, and draws its text in linkColor without an underline. The id decides
 * which type the stored fragment is cast to. The id and the fragment passed in must therefore
 * match, or a click throws ClassCastException.
 */
package org.cyberix.android.app.smart_home.ui.activity.home.emailChange

import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.fragment.app.Fragment
import org.cyberix.android.app.smart_home.ui.activity.home.support_center.SupportCenterActivity

internal class SupportLinkSpan(
    private val linkColor: Int,
    private val id: Int,
    private val fragment: Fragment
) : ClickableSpan() {

    /**
     * In both branches the Intent is built from the fragment's activity and started by the fragment.
     */
    override fun onClick(widget: View) {
        when (id) {
            CHANGE_FRAGMENT_HELPER -> {
                val fragment = fragment as EmailChangeCodeFragment

                fragment.startActivity(
                    Intent(
                        fragment.requireActivity(),
                        SupportCenterActivity::class.java
                    )
                )
            }

            else -> {
                val fragment = fragment as EmailChangeConfirmFragment

                fragment.startActivity(
                    Intent(
                        fragment.requireActivity(),
                        SupportCenterActivity::class.java
                    )
                )
            }
        }
    }

    /**
     * super.updateDrawState runs first so that the color and underline set after it are not
     * overwritten. Both ids style the text the same way.
     */
    override fun updateDrawState(ds: TextPaint) {
        when (id) {
            CHANGE_FRAGMENT_HELPER -> {
                super.updateDrawState(ds)
                ds.color = linkColor
                ds.isUnderlineText = false
            }

            else -> {
                super.updateDrawState(ds)
                ds.color = linkColor
                ds.isUnderlineText = false
            }
        }
    }

    companion object {

        /**
         * CONFIRM_FRAGMENT_HELPER is never compared directly; any id other than
         * CHANGE_FRAGMENT_HELPER takes the confirm-fragment path.
         */
        const val CHANGE_FRAGMENT_HELPER = 0
        const val CONFIRM_FRAGMENT_HELPER = 1
    }
}
