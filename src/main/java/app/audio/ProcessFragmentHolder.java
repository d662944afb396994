/*
 * Wraps one final reference to a CameraProcessFragment and nothing else.
 */
package app.audio;

import org.cyberix.android.feature.camera.ui.onboarding.CameraProcessFragment;

public final class ProcessFragmentHolder {

    public final CameraProcessFragment fragment;

    public ProcessFragmentHolder(CameraProcessFragment fragment) {
        this.fragment = fragment;
    }
}
