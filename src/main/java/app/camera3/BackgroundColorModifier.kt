/*
 * A click action that does nothing: a static list item takes its clicks with it, so they neither
 * ripple nor reach the views behind it. kind is the caller's variant number.
 */
package app.camera3

class BackgroundColorModifier(val kind: Int) : () -> Unit {
    override fun invoke() {}
}
