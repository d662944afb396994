/*
 * Declares what a player host must handle: showing or hiding controls, error and info messages,
 * player events and state changes, and start and stop.
 */
package app.camera3;

import player.PlayerEvent;
import player.PlayerState;

public interface PlayerCallbacks {
    void setControlsVisible(boolean visible, boolean animate);
    void showError(String title, String message);
    void onPlayerEvent(PlayerEvent event);
    void showInfo(String title, String message, String details);
    void onStart();
    void onPlayerState(PlayerState state);
    void onStop();
}
