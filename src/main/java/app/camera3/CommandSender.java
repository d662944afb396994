/*
 * Takes one pan-tilt command for a camera ("up", "start left", "stop" ...); the joystick helper
 * sends its stop through it.
 */
package app.camera3;

public interface CommandSender {
    void send(String command);
}
