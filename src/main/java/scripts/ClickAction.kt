/*
 * A dialog button action that runs a given Runnable (kind 5, the only one callers use: the retry
 * button of the root screen's local-center error dialog).
 */
package scripts

class ClickAction(private val action: Runnable, private val kind: Int) : () -> Unit {
    override fun invoke() {
        action.run()
    }
}
