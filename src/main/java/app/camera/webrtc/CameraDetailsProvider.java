/*
 * Lazy value supplier bound to a CameraDetailsViewModel, with kind choosing what invoke builds.
 * Kind 0 copies the view model's current camera into PlaybackRequestFacts. Any other kind reads a
 * string from the view model's dependency supplier. Every call reads the view model afresh, so
 * each result follows its state at that moment.
 */
package app.camera.webrtc;

import app.callbacks2.Callback0;
import app.camera2.PlaybackRequestFacts;
import app.camera3.DependencySupplier;
import app.session.DiscoveryCallback;
import org.cyberix.android.app.smart_home.ui.activity.camera.player.CameraDetailsViewModel;
import org.cyberix.android.iotapi.entity.camera.CameraCommon;

public final class CameraDetailsProvider implements Callback0 {

    public final int kind;

    public final CameraDetailsViewModel viewModel;

    public CameraDetailsProvider(CameraDetailsViewModel cameraDetailsViewModel, int i) {
        this.kind = i;
        this.viewModel = cameraDetailsViewModel;
    }

    @Override
    public final Object invoke() {
        String str;
        int i = this.kind;
        CameraDetailsViewModel cameraDetailsViewModel = this.viewModel;
        switch (i) {
            case 0: {
                CameraCommon cameraCommon = cameraDetailsViewModel.camera;
                String str2 = "";
                // With no camera, or a camera whose id is null, the id falls back to the empty
                // string. The title may still be null.
                if (!(cameraCommon == null || (str = cameraCommon.getId()) == null)) {
                    str2 = str;
                }
                CameraCommon cameraCommon2 = cameraDetailsViewModel.camera;
                String title = cameraCommon2 != null ? cameraCommon2.getTitle() : null;
                CameraCommon cameraCommon3 = cameraDetailsViewModel.camera;
                // The enabled flag is false when there is no camera, so a missing camera never
                // yields an enabled request.
                return new PlaybackRequestFacts(str2, title, cameraCommon3 != null && cameraCommon3.isEnabled());
            }
            default: {
                // No value while the supplier is active but its condition does not hold.
                DependencySupplier supplier = cameraDetailsViewModel.dependencySupplier;
                // For example, an inactive supplier always returns the value callback's result
                // without checking the condition. An active supplier whose condition returns true
                // does the same.
                return supplier.isActive() && !((Boolean) ((DiscoveryCallback) supplier.condition).invoke()).booleanValue() ? null
                        : (String) ((DiscoveryCallback) supplier.value).invoke();
            }
        }
    }
}
