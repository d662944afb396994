/*
 * Reads a launch argument of the quality sheet fragment, chosen by kind: the camera_id string for
 * kind 0, and the isArchivePlayer flag for any other kind. Both branches read the fragment's
 * argument bundle each time they are invoked.
 */
package app.camera.quality;

import android.os.BaseBundle;

public final class ArgumentReader implements kotlin.jvm.functions.Function0 {

    public final int kind;

    public final VideoQualitySheet sheet;

    public ArgumentReader(VideoQualitySheet sheet, int kind) {
        this.kind = kind;
        this.sheet = sheet;
    }

    @Override
    public final Object invoke() {
        int kind;
        BaseBundle flagArguments;
        BaseBundle idArguments;

        kind = this.kind;
        androidx.fragment.app.Fragment fragment = this.sheet;
        switch (kind) {
            case 0:
                // Missing arguments and a missing camera_id key both give the empty string, so
                // this branch never returns null.
                idArguments = fragment.getArguments();
                String result = "";
                if (idArguments != null) {
                    String cameraId = idArguments.getString("camera_id");
                    if (cameraId != null) {
                        result = cameraId;
                    }
                }
                return result;

            default:
                // Without arguments the flag falls back to false, which matches what getBoolean
                // returns for a missing key.
                flagArguments = fragment.getArguments();
                boolean archivePlayer;
                if (flagArguments != null) {
                    archivePlayer = flagArguments.getBoolean("isArchivePlayer");
                } else {
                    archivePlayer = false;
                }
                // Boxed to Boolean, because the return type is Object.
                return archivePlayer;
        }
    }
}
