/*
 * Callback that receives a single int index.
 */
package app.scripts.ui;

public interface IndexCallback {
    void onIndexChanged(int i);
}
