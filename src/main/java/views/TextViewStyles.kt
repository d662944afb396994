/*
 * Text helpers for the sign-in screens' text views.
 */
package views

import android.widget.TextView

/** Shows text and, after a space, the link text in linkColor (see ViewUtils.highlightLink). */
fun TextView.setTextWithStyle(text: String, link: String, linkColor: Int) {
    ViewUtils.highlightLink(this, text, link, linkColor)
}
