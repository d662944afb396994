/*
 * Listener of a CyberixEditText: it gets the error text the field shows and each changed text.
 */
package widgets

interface CyberixEditTextListener {
    fun info(error: String)

    fun onTextChanged(value: String)
}
