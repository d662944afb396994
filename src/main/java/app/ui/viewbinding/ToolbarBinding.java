/*
 * View binding of fragment_wizard_choose_house: the wizard's house choice with the house list, the
 * loading spinner, the error message, the warning banner and the bottom button.
 */
package app.ui.viewbinding;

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
import org.cyberix.android.designapi.CyberixBanner;

/**
 * Instances come from bind, directly or through inflate, after all five child views are found.
 * Each field then refers to a view inside root.
 */
public final class ToolbarBinding implements ViewBinding {
    @NonNull
    public final View root;
    @NonNull
    public final RecyclerView recycler;
    @NonNull
    public final CyberixSpinner spinner;
    @NonNull
    public final TextView message;
    @NonNull
    public final CyberixBanner warning;
    @NonNull
    public final CyberixButton button;

    public ToolbarBinding(@NonNull View root, @NonNull RecyclerView recycler,
            @NonNull CyberixSpinner spinner, @NonNull TextView message,
            @NonNull CyberixBanner warning, @NonNull CyberixButton button) {
        this.root = root;
        this.recycler = recycler;
        this.spinner = spinner;
        this.message = message;
        this.warning = warning;
        this.button = button;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static ToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
        // Inflating with attachToRoot false uses the parent only for layout params, so the caller
        // adds the root to a container itself. A null parent is allowed.
        return bind(inflater.inflate(R.layout.fragment_wizard_choose_house, parent, false));
    }

    @NonNull
    public static ToolbarBinding bind(@NonNull View rootView) {
        // findChildViewById searches the root's descendants for the id and returns null when none
        // matches. Each lookup below is checked before the constructor runs.
        RecyclerView recycler = ViewBindings.findChildViewById(rootView, R.id.recycler);
        CyberixSpinner spinner = ViewBindings.findChildViewById(rootView, R.id.spinner);
        TextView message = ViewBindings.findChildViewById(rootView, R.id.message);
        CyberixBanner warning = ViewBindings.findChildViewById(rootView, R.id.warning);
        CyberixButton button = ViewBindings.findChildViewById(rootView, R.id.button);
        // The chain picks the first missing view in field order, and 0 means all five were found,
        // since resource ids are never 0. If both spinner and button are absent, missing is
        // R.id.spinner, so only the spinner is named in the error.
        int missing = recycler == null ? R.id.recycler : spinner == null ? R.id.spinner
                : message == null ? R.id.message : warning == null ? R.id.warning
                : button == null ? R.id.button : 0;
        if (missing != 0) {
            // getResourceName turns the numeric id into its readable package:type/name form for
            // the message.
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(missing));
        }
        // rootView itself is not checked and becomes getRoot's result.
        return new ToolbarBinding(rootView, recycler, spinner, message, warning, button);
    }
}
