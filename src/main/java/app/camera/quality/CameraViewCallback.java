/*
 * Routes a result into the model's camera error live data. Kind 0 stores the received kotlin.Pair pair as
 * an idle value. Any other kind treats the argument as a Throwable and sets the error state.
 */
package app.camera.quality;

import org.cyberix.android.app.smart_home.ui.activity.camera.CamerasViewModel;

public final class CameraViewCallback implements kotlin.jvm.functions.Function1 {

    public final int kind;

    public final CamerasViewModel model;

    public CameraViewCallback(CamerasViewModel model, int kind) {
        this.kind = kind;
        this.model = model;
    }

    @Override
    public final Object invoke(Object value) {
        int kind;
        CamerasViewModel model;

        kind = this.kind;
        model = this.model;
        switch (kind) {
            case 0:
                // The argument must be a kotlin.Pair; any other type throws ClassCastException before the
                // live data is touched.
                kotlin.Pair pair = (kotlin.Pair) value;
                model.cameraErrorLiveData.setIdleWithValue(pair);
                break;

            default:
                Throwable error = (Throwable) value;
                model.cameraErrorLiveData.setError(error);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
