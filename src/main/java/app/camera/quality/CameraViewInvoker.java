/*
 * Supplies a value from the cameras view model, chosen by kind. Kind 0 gives the error state, kind
 * 1 gives the archive state wrapped in HouseCameras, kind 2 gives a new AlertIconListener, and any
 * other kind gives the loading state.
 */
package app.camera.quality;

import app.archive.CameraCatalog;
import app.archive.HouseCameras;

import org.cyberix.android.app.smart_home.ui.activity.camera.CamerasViewModel;

public final class CameraViewInvoker implements kotlin.jvm.functions.Function0 {

    public final int kind;

    public final CamerasViewModel model;

    public CameraViewInvoker(CamerasViewModel model, int kind) {
        this.kind = kind;
        this.model = model;
    }

    @Override
    public final Object invoke() {
        int kind;
        Object result;

        kind = this.kind;
        CamerasViewModel model = this.model;
        switch (kind) {
            case 0:
                result = model.errorState.invoke();
                return result;

            case 1:
                // The archive state result must be a CameraCatalog; any other type throws
                // ClassCastException here.
                result = new HouseCameras((CameraCatalog) model.archiveState.invoke());
                return result;

            case 2:
                result = new AlertIconListener();
                return result;

            // Every kind outside 0 to 2, for example 3 or -1, returns the loading state.
            default:
                result = model.loadingState.invoke();
                return result;
        }
    }
}
