/*
 * Receives either a WifiNetwork through onPermissionResult or a cancellation through onCancel.
 */
package app.lambda;

import app.dispatch5.WifiNetwork;

public interface PermissionCallback {
    public void onPermissionResult(WifiNetwork network);

    public void onCancel();
}
