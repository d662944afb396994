/*
 * Holder for a plain button row. The root view is the binding's primary field cast to the plain
 * button class, so any other type throws ClassCastException.
 */
package feature.camera.wifi;

import app.common.DispatchHandler;
import org.cyberix.android.designapi.CyberixButtonPlain;
import app.recycler.BaseViewHolder;

public final class WifiPlainButtonHolder extends BaseViewHolder {

    public final DispatchHandler binding;

    public WifiPlainButtonHolder(DispatchHandler dispatchHandler) {
        super((CyberixButtonPlain) dispatchHandler.getRoot());
        this.binding = dispatchHandler;
    }
}
