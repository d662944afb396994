/*
 * View binding of wizard_progress_layout: the wizard's stage progress strip in the app bar, which
 * the process-adding screens hide and the other wizard steps show.
 */
package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ProgressLayoutBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout container;

    private ProgressLayoutBinding(@NonNull ConstraintLayout container) {
        this.container = container;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return container;
    }

    @NonNull
    public static ProgressLayoutBinding bind(@NonNull View rootView) {
        return new ProgressLayoutBinding((ConstraintLayout) rootView);
    }
}
