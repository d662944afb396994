/*
 * The More screen's notification switch: the checked flag goes to the function that the screen
 * holder keeps in its state, and a holder with no state ignores it.
 */
package app.gateway

import app.more.binding.MoreScreenController

class NotificationSwitchListener(private val holder: MoreScreenController) : (Boolean) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(checked: Boolean) {
        (holder.state as ((Boolean) -> Any?)?)?.invoke(checked)
    }
}
