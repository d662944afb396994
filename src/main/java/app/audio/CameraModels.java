/*
 * Two fixed lists of four camera models, each a name with its photo drawable, built once when the
 * class loads.
 */
package app.audio;

import java.util.List;

import org.cyberix.android.app.smart_home_services.R;

public abstract class CameraModels {

    public static final List<CameraModel> baseModels = kotlin.collections.CollectionsKt.listOf(new CameraModel[]{new CameraModel("SV-CA113", R.drawable.feature_camera_photo_sv_ca113), new CameraModel("HVC-102", R.drawable.feature_camera_photo_hvc_102), new CameraModel("SV-BA101", R.drawable.feature_camera_photo_sv_ba101), new CameraModel("SV-BA114", R.drawable.feature_camera_photo_sv_ba114)});

    /**
     * Shares its first two entries with baseModels and differs only in the last two.
     */
    public static final List<CameraModel> extendedModels = kotlin.collections.CollectionsKt.listOf(new CameraModel[]{new CameraModel("SV-CA113", R.drawable.feature_camera_photo_sv_ca113), new CameraModel("HVC-102", R.drawable.feature_camera_photo_hvc_102), new CameraModel("SV-CA111", R.drawable.feature_camera_photo_sv_ca111), new CameraModel("SV-CA104", R.drawable.feature_camera_photo_sv_ca104)});
}
