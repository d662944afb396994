/*
 * Stand-in for input-mask-android (com.redmadrobot.inputmask), which no registry here serves: a
 * text watcher that lays what the user types into a mask. In the mask, [0] is a required digit,
 * [9] an optional digit, [A] a required letter, [a] an optional letter, [_] a required letter or
 * digit and [-] an optional one; any character outside brackets is a literal the listener writes
 * itself, before the next typed character. A leading literal prefix (such as "+7 (") is shown when
 * the empty field gains focus.
 */
package com.redmadrobot.inputmask

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.redmadrobot.inputmask.model.AffinityCalculationStrategy

class MaskedTextChangedListener(
    val primaryFormat: String,
    val affinityCalculationStrategy: AffinityCalculationStrategy = AffinityCalculationStrategy.WHOLE_STRING,
    val field: EditText,
) : TextWatcher, View.OnFocusChangeListener {

    private sealed class Element {
        class Literal(val char: Char) : Element()
        class Slot(val kind: Char) : Element()
    }

    private val elements: List<Element> = parse(primaryFormat)

    /** The literal characters before the first slot. */
    private val prefix: String =
        elements.takeWhile { it is Element.Literal }.joinToString("") { (it as Element.Literal).char.toString() }

    private var editing = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if (editing || s == null) return
        val formatted = format(s.toString())
        if (formatted != s.toString()) {
            editing = true
            s.replace(0, s.length, formatted)
            editing = false
            field.setSelection(s.length)
        }
    }

    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        if (hasFocus && field.text.isEmpty() && prefix.isNotEmpty()) {
            field.setText(prefix)
            field.setSelection(field.text.length)
        }
    }

    /** Lays the letters and digits of text into the mask; characters no slot takes are dropped. */
    fun format(text: String): String {
        val typed = (if (text.startsWith(prefix)) text.substring(prefix.length) else text).filter { it.isLetterOrDigit() }
        val out = StringBuilder()
        var next = 0
        val pendingLiterals = StringBuilder()
        for (element in elements) {
            if (next >= typed.length) break
            when (element) {
                is Element.Literal -> pendingLiterals.append(element.char)
                is Element.Slot -> {
                    val c = typed[next]
                    if (fits(element.kind, c)) {
                        out.append(pendingLiterals).append(c)
                        pendingLiterals.setLength(0)
                        next++
                    } else if (element.kind == '0' || element.kind == 'A' || element.kind == '_') {
                        // A required slot the next character does not fit ends the value there.
                        break
                    }
                }
            }
        }
        return if (out.isEmpty() && text.startsWith(prefix) && text.length == prefix.length) prefix else out.toString()
    }

    private fun fits(kind: Char, c: Char): Boolean = when (kind) {
        '0', '9' -> c.isDigit()
        'A', 'a' -> c.isLetter()
        else -> c.isLetterOrDigit()
    }

    private fun parse(format: String): List<Element> {
        val result = ArrayList<Element>()
        var inBlock = false
        for (c in format) {
            when {
                c == '[' -> inBlock = true
                c == ']' -> inBlock = false
                c == '{' || c == '}' -> {}
                inBlock -> result.add(Element.Slot(c))
                else -> result.add(Element.Literal(c))
            }
        }
        return result
    }
}
