/*
 * An action run when a button of an empty or error state is pressed.
 */
package app.callbacks2

fun interface ClickAction {
    fun onClick()
}
