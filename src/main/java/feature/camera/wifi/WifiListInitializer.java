/*
 * Callback bound to a WifiListView2, with kind choosing the action. Kind 0 restarts the scan on an
 * empty list. Any other kind builds a new WifiScanner from the host context.
 */
package feature.camera.wifi;

import app.callbacks2.Callback0;
import app.common.exception.VoidResult;
import lists.EmptyItems;

public final class WifiListInitializer implements Callback0 {

    public final int kind;

    public final WifiListView2 owner;

    public WifiListInitializer(WifiListView2 wifiListView2, int i) {
        this.kind = i;
        this.owner = wifiListView2;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        WifiListView2 wifiListView2 = this.owner;
        switch (i) {
            case 0: {
                // Clear the list, keep the scanning indicator in sync and scan again.
                WifiListAdapter wifiListAdapter = wifiListView2.adapter;
                // The scanning state is read before startScan2 runs. The adapter therefore shows
                // the indicator as it stood before this restart, and the view must update it again
                // once the new scan starts.
                boolean scanning = wifiListView2.getView().isScanning();
                wifiListAdapter.submitItems(EmptyItems.INSTANCE, scanning);
                wifiListView2.getView().startScan2();
                return VoidResult.INSTANCE;
            }
            default:
                return new WifiScanner(wifiListView2.host.getHostContext());
        }
    }
}
