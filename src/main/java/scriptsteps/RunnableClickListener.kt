/*
 * Dialog button action of the script steps: runs the screen's confirm action, if any, when the
 * button (kind 2 the single button, kind 3 the right one) is pressed.
 */
package scriptsteps

class RunnableClickListener(val action: Runnable?, val kind: Int) : () -> Unit {

    override fun invoke() {
        action?.run()
    }
}
