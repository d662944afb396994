/*
 * Colours one part of a text view's text (the voice hint of the IR remotes), with named arguments:
 * the TextView extension of app.util2 does the work.
 */
package text

import android.widget.TextView
import androidx.annotation.ColorInt
import app.util2.highlightText as highlight

fun highlightText(textView: TextView, fullText: String, textToHighlight: String, @ColorInt highlightColor: Int) =
    textView.highlight(fullText, textToHighlight, highlightColor)
