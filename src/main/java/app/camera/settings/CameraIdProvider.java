/*
 * Implements kotlin.jvm.functions.Function0 for BaseCameraFragment. Kind 0 calls exitScreen and returns kotlin.Unit.INSTANCE, while
 * any other kind reads "camera_id" from the bundle in the fragment's g field.
 */
package app.camera.settings;

import android.os.BaseBundle;

// Коллбеки BaseCameraFragment: при 0 вызывает exitScreen, иначе читает camera_id из аргументов фрагмента.
public final class CameraIdProvider implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final BaseCameraFragment host;

    public CameraIdProvider(BaseCameraFragment baseCameraFragment, int kind) {
        this.kind = kind;
        this.host = baseCameraFragment;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        BaseCameraFragment baseCameraFragment = this.host;
        switch (kind) {
            case 0:
                baseCameraFragment.exitScreen();
                return kotlin.Unit.INSTANCE;
            default:
                BaseBundle bundle = baseCameraFragment.getArguments();
                String string;
                // A null bundle and a missing key both give "", so this branch never returns null.
                if (bundle != null) {
                    string = bundle.getString("camera_id");
                } else {
                    string = null;
                }
                return string == null ? "" : string;
        }
    }
}
