/*
 * Formats a MAC address while it is typed: hexadecimal digits only, in capitals, at most twelve,
 * grouped in pairs by colons ("AA:BB:CC:DD:EE:FF").
 */
package app.ui.widgets

import android.text.Editable
import android.text.TextWatcher

class MacAddressWatcher : TextWatcher {

    private var formatting = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        if (formatting) return
        val hex = s.filter { it.isDigit() || it.uppercaseChar() in 'A'..'F' }.toString().uppercase().take(12)
        val result = hex.chunked(2).joinToString(":")
        if (result != s.toString()) {
            formatting = true
            s.replace(0, s.length, result)
            formatting = false
        }
    }
}
