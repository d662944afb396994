/*
 * Receives the vertical offset of a collapsing header as it moves.
 */
package animation

fun interface AnimationListener {
    fun onOffsetChanged(verticalOffset: Int)
}
