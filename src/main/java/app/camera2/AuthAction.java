/*
 * Sign-in action for a camera stream, such as Authenticate.
 */
package app.camera2;

public interface AuthAction {
}
