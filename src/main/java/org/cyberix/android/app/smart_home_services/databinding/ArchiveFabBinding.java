/*
 * View binding of archive_fab: the archive date button: the date text, its divider and the filter zone.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import org.cyberix.android.app.smart_home_services.R;

/**
 * Gives typed access to the archive date button: a ConstraintLayout root with the date text, the
 * divider and the filter zone. Both inflate overloads end in bind, which looks each view up
 * through required and hands them to the constructor. required turns an absent id into a
 * NullPointerException that names the resource, so a layout that does not match fails at bind time
 * rather than at first use.
 */
public final class ArchiveFabBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final TextView fabDateText;
    @NonNull
    public final View fabDivider;
    @NonNull
    public final FrameLayout filterZone;

    public ArchiveFabBinding(@NonNull ConstraintLayout rootView, @NonNull TextView fabDateText, @NonNull View fabDivider, @NonNull FrameLayout filterZone) {
        this.rootView = rootView;
        this.fabDateText = fabDateText;
        this.fabDivider = fabDivider;
        this.filterZone = filterZone;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ArchiveFabBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ArchiveFabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, the inflater takes layout parameters from the parent's type but
        // does not attach the root; attaching happens below, and attachToParent true with a null
        // parent throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.archive_fab, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ArchiveFabBinding bind(@NonNull View rootView) {
        TextView fabDateText = required(rootView, R.id.fabDateText);
        View fabDivider = required(rootView, R.id.fabDivider);
        FrameLayout filterZone = required(rootView, R.id.filterZone);
        return new ArchiveFabBinding((ConstraintLayout) rootView, fabDateText, fabDivider, filterZone);
    }

    /**
     * findChildViewById searches only the root's descendants, not the root itself, and returns
     * null when nothing matches.
     */
    private static <T extends View> T required(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
