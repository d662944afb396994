/*
 * View binding of layout_cyberix_camera_adding as the camera hint step keeps it: only its next
 * button. The last constructor argument is the layout's kind, kept for the caller's form.
 */
package app.ui.binding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.designapi.CyberixButton;

public final class ButtonRowBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final CyberixButton button;
    public final int kind;

    public ButtonRowBinding(@NonNull LinearLayout rootView, @NonNull CyberixButton button, int kind) {
        this.rootView = rootView;
        this.button = button;
        this.kind = kind;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
