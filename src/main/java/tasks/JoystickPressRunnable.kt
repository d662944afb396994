/*
 * The joystick's press-and-hold: posted on a press of a sector and removed on release, it fires
 * only for a press held past the tap time. It marks the hold (so the release sends "stop") and
 * sends the held command, e.g. "start up", to the controls of the joystick's helper.
 */
package tasks

import app.camera3.JoystickHelper
import org.cyberix.android.designapi.CyberixJoystick

class JoystickPressRunnable(val joystick: CyberixJoystick, val command: String) : Runnable {

    override fun run() {
        joystick.pressHoldActive = true
        val helper = joystick.onCyberixJoystickHelper as JoystickHelper? ?: return
        helper.heldCommand = command
        helper.second.send(command)
    }
}
