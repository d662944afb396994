/*
 * View binding of fragment_choose_zwave_hub: the wizard's hub choice with its title and hint, the
 * hub list, the loading spinner and the confirm button.
 */
package layouts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixSpinner;

public final class ToolbarBinding implements ViewBinding {
    @NonNull
    public final View root;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final TextView hintView;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final CyberixSpinner spinner;
    @NonNull
    public final CyberixButton confirmButton;

    /**
     * Stores the views as given without checking them; bind is the path that looks them up and
     * fails on a missing one.
     */
    public ToolbarBinding(@NonNull View root, @NonNull TextView titleView, @NonNull TextView hintView,
            @NonNull RecyclerView recyclerView, @NonNull CyberixSpinner spinner,
            @NonNull CyberixButton confirmButton) {
        this.root = root;
        this.titleView = titleView;
        this.hintView = hintView;
        this.recyclerView = recyclerView;
        this.spinner = spinner;
        this.confirmButton = confirmButton;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static ToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
        // attachToRoot is false, so the parent only supplies layout parameters and the caller must
        // add the returned root to a container itself.
        return bind(inflater.inflate(R.layout.fragment_choose_zwave_hub, parent, false));
    }

    @NonNull
    public static ToolbarBinding bind(@NonNull View rootView) {
        // Each lookup searches the root's subtree by id and gives null when no view there has that
        // id.
        TextView titleView = ViewBindings.findChildViewById(rootView, R.id.titleView);
        TextView hintView = ViewBindings.findChildViewById(rootView, R.id.hintView);
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recyclerView);
        CyberixSpinner spinner = ViewBindings.findChildViewById(rootView, R.id.spinner);
        CyberixButton confirmButton = ViewBindings.findChildViewById(rootView, R.id.confirmButton);
        // Takes the first missing id in field order, so with hintView and spinner both absent only
        // hintView is reported; Android resource ids are never 0, so 0 means all five views were
        // found.
        int missing = titleView == null ? R.id.titleView : hintView == null ? R.id.hintView
                : recyclerView == null ? R.id.recyclerView : spinner == null ? R.id.spinner
                : confirmButton == null ? R.id.confirmButton : 0;
        if (missing != 0) {
            // getResourceName turns the id into its package-qualified resource name for the
            // message.
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(missing));
        }
        // The inflated view itself becomes the binding's root, so getRoot returns the view that
        // was passed in.
        return new ToolbarBinding(rootView, titleView, hintView, recyclerView, spinner, confirmButton);
    }
}
