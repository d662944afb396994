/*
 * View binding of fragment_local_server_error, the local center error step: help and restart
 * buttons, the status picture, the status summary and the title.
 */
package app.ui.binding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.designapi.CyberixButton;

public final class LocalServerErrorBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final CyberixButton help;
    @NonNull
    public final ImageView image;
    @NonNull
    public final CyberixButton restart;
    @NonNull
    public final TextView statusSummary;
    @NonNull
    public final TextView title;

    /**
     * Arguments follow the field order, so the two CyberixButtons (help second, restart fourth)
     * and the two TextViews (statusSummary, title) can be swapped without a compile error, wiring
     * help to restart or the title to the summary.
     */
    public LocalServerErrorBinding(@NonNull ConstraintLayout rootView, @NonNull CyberixButton help,
            @NonNull ImageView image, @NonNull CyberixButton restart, @NonNull TextView statusSummary,
            @NonNull TextView title) {
        this.rootView = rootView;
        this.help = help;
        this.image = image;
        this.restart = restart;
        this.statusSummary = statusSummary;
        this.title = title;
    }

    /**
     * Narrows the return type to ConstraintLayout, so callers use constraint layout calls on the
     * root without a cast.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
