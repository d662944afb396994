/*
 * Factory and action callback for CameraWifiListFragment, with kind choosing the behavior. Kind 0
 * builds a WifiManagerProvider from the host context. Kind 1 builds a WifiListPresenter. Kind 2
 * returns the presenter already held by the fragment. Any other kind clears the chosen network
 * name and moves to the next step.
 */
package feature.camera.wifi;

import app.callbacks2.Callback0;
import app.common.exception.VoidResult;
import app.dispatch6.ScreenCallback;
import kotlin.Unit;
import org.cyberix.android.feature.camera.ui.onboarding.wifi.CameraWifiListFragment;

public final class WifiListInvoker implements Callback0 {

    public final int kind;

    public final CameraWifiListFragment fragment;

    public WifiListInvoker(CameraWifiListFragment cameraWifiListFragment, int i) {
        this.kind = i;
        this.fragment = cameraWifiListFragment;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        CameraWifiListFragment cameraWifiListFragment = this.fragment;
        switch (i) {
            case 0:
                return new WifiManagerProvider(cameraWifiListFragment.getHostContext());
            case 1:
                // The presenter gets the host context, the fragment's held manager provider, a
                // reference to showResults, a screen callback and kind 3 of this class as its skip
                // action.
                return new WifiListPresenter(cameraWifiListFragment.getHostContext(),
                        (WifiManagerProvider) cameraWifiListFragment.wifiManagerHolder.getValue(),
                        () -> {
                            cameraWifiListFragment.showResults();
                            return Unit.INSTANCE;
                        },
                        new ScreenCallback(6, cameraWifiListFragment), new WifiListInvoker(cameraWifiListFragment, 3));
            case 2:
                // This reads the holder instead of building a new presenter, so repeated calls
                // share one instance.
                return (WifiListPresenter) cameraWifiListFragment.presenterHolder.getValue();
            default:
                // Clearing selectedSsid before goNext means the next step sees an empty name
                // instead of an earlier choice.
                cameraWifiListFragment.selectedSsid = "";
                cameraWifiListFragment.goNext();
                return VoidResult.INSTANCE;
        }
    }
}
