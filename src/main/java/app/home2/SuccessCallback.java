/*
 * Single-method callback invoked when an operation succeeds.
 */
package app.home2;

public interface SuccessCallback {
    void onSuccess();
}
