/*
 * Contract that pairs a live action's string value with its action name.
 */
package app.camera2;

public interface LiveAction {
    String getValue();

    String getActionName();
}
