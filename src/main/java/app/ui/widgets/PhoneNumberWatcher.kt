/*
 * Formats a Russian phone number while it is typed: the digits, with a leading 8 read as 7 and a
 * missing country code added, become "+7 (XXX) XXX-XX-XX" as far as they go, at most 11 digits.
 */
package app.ui.widgets

import android.text.Editable
import android.text.TextWatcher

class PhoneNumberWatcher : TextWatcher {

    private var formatting = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        if (formatting) return
        var digits = s.filter { it.isDigit() }.toString()
        if (digits.isEmpty()) return
        if (digits[0] == '8') digits = "7" + digits.substring(1)
        if (digits[0] != '7') digits = "7$digits"
        digits = digits.take(11)
        val result = StringBuilder("+7")
        digits.drop(1).forEachIndexed { index, c ->
            when (index) {
                0 -> result.append(" (")
                3 -> result.append(") ")
                6, 8 -> result.append('-')
            }
            result.append(c)
        }
        if (result.toString() != s.toString()) {
            formatting = true
            s.replace(0, s.length, result)
            formatting = false
        }
    }
}
