/*
 * The sector fill colours of the IR remote joystick: normal, pressed and disabled sectors, the
 * fullscreen pair, and the selected pair (the IR remote screens recolour the joystick with theme
 * colours and keep the fullscreen pair).
 */
package widgets

data class JoystickBackgroundColors(
    val normal: Int,
    val pressed: Int,
    val disabled: Int,
    val fullscreen: Int,
    val fullscreenPressed: Int,
    val selected: Int,
    val selectedPressed: Int,
)
