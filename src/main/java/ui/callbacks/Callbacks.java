/*
 * Listener contract with separate hooks for start, stop and error events.
 */
package ui.callbacks;

public interface Callbacks {
    public void onStart();

    public void onStop();

    public void onError();
}
