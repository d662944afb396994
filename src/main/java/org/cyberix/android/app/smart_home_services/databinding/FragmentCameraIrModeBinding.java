/*
 * View binding of feature_camera_ir_mode: the AUTO (label), DAY (secondary) and NIGHT (tertiary)
 * mode rows, the send button (primary) and the toolbar (host).
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import app.ui.binding.ModeItemBinding;
import org.cyberix.android.designapi.CyberixButton;

/**
 * Holds already-bound views of the camera IR mode screen. It has no inflate or bind factory, so
 * whoever builds it must first bind the three ModeItemBinding rows and the ToolbarBinding, then
 * pass in the root LinearLayout that contains them.
 */
public final class FragmentCameraIrModeBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final ModeItemBinding label;
    @NonNull
    public final ModeItemBinding secondary;
    @NonNull
    public final ModeItemBinding tertiary;
    @NonNull
    public final CyberixButton primary;
    @NonNull
    public final ToolbarBinding host;

    public FragmentCameraIrModeBinding(@NonNull LinearLayout rootView, @NonNull ModeItemBinding label,
            @NonNull ModeItemBinding secondary, @NonNull ModeItemBinding tertiary,
            @NonNull CyberixButton primary, @NonNull ToolbarBinding host) {
        this.rootView = rootView;
        this.label = label;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.primary = primary;
        this.host = host;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the same LinearLayout that was passed to the constructor.
        return rootView;
    }
}
