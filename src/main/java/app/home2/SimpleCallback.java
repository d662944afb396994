/*
 * Single-method callback signalling that some work is done.
 */
package app.home2;

public interface SimpleCallback {
    void onDone();
}
