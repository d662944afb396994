/*
 * The joystick view's helper (the role of the merged DispatchHandler kind 7): the command of a
 * press held down and the controls it goes to. CyberixJoystick reads the controls from second and
 * stops a held press through sendStop.
 */
package app.camera3

import app.ui.widgets.IconStateMarker

class JoystickHelper(
    val second: ControlsBinder,
) : IconStateMarker {

    /** The command of the press held down now, "" when none. */
    var heldCommand: String = ""

    /** The held command is cleared before the stop command is sent. */
    fun sendStop() {
        heldCommand = ""
        (second as CommandSender).send("stop")
    }
}
