/*
 * Groups five CameraStreamFragment actions behind one invoke(), chosen by variant. The return type
 * differs by branch: a Boolean for 0, a String for 3 and kotlin.Unit.INSTANCE otherwise, so a caller must know
 * which variant it holds.
 */
package app.camera3;

import android.content.Intent;
import android.net.Uri;

public final class ActivityActionInvoker implements kotlin.jvm.functions.Function0 {

    public final int variant;

    public final CameraStreamFragment fragment;

    public ActivityActionInvoker(CameraStreamFragment cameraStreamFragment, int variant) {
        this.variant = variant;
        this.fragment = cameraStreamFragment;
    }

    @Override
    public final Object invoke() {
        int variant = this.variant;
        CameraStreamFragment cameraStreamFragment = this.fragment;
        switch (variant) {
            case 0:
                // True once the stream state holds a stream object.
                // That is the screen's player still holding its WebRTC session (an SDP answer for
                // it is still wanted).
                return Boolean.valueOf(cameraStreamFragment.getPlayerManager().getWebRtcSession() != null);
            // Variants 1 and 2 (a reconnect of another version's stream screen, a member no
            // CameraStreamFragment has) are created nowhere and are left out.
            case 3:
                String stringExtra = cameraStreamFragment.requireActivity().getIntent().getStringExtra("camera_id");
                // A missing camera_id extra yields an empty string, never null.
                return stringExtra == null ? "" : stringExtra;
            default:
                // Opens the system settings page of this app.
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                // A package-scheme URI naming this app selects whose settings page opens.
                intent.setData(Uri.fromParts("package", cameraStreamFragment.requireContext().getPackageName(), null));
                cameraStreamFragment.requireContext().startActivity(intent);
                return kotlin.Unit.INSTANCE;
        }
    }
}
