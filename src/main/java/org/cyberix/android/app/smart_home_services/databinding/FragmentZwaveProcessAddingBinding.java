/*
 * View binding of fragment_zwave_process_adding, the wizard's Z-Wave/Zigbee adding step: status
 * icons and texts, the spinner, the error text and the step's buttons.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixButtonPlain;
import org.cyberix.android.designapi.CyberixSpinner;

/**
 * Collects thirteen views of the adding step. Their order in bind's id array and in the
 * constructor's indexes must stay in step.
 */
public final class FragmentZwaveProcessAddingBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;
    @NonNull
    public final ImageView progressIcon;
    @NonNull
    public final ImageView statusIcon;
    @NonNull
    public final CyberixSpinner spinner;
    @NonNull
    public final TextView statusText;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView adviceText;
    @NonNull
    public final TextView descriptionText;
    @NonNull
    public final TextView hintText;
    @NonNull
    public final TextView errorText;
    @NonNull
    public final CyberixButton actionButton;
    @NonNull
    public final CyberixButton restartButton;
    @NonNull
    public final CyberixButtonPlain cancelButton;
    @NonNull
    public final CyberixButtonPlain helpButton;

    /**
     * Reads the array by fixed index. For example, views[9] is the view found for
     * R.id.actionButton, the tenth id in bind. Each cast throws ClassCastException if the layout
     * gives that id another view type.
     */
    private FragmentZwaveProcessAddingBinding(@NonNull LinearLayout root, @NonNull View[] views) {
        this.root = root;
        this.progressIcon = (ImageView) views[0];
        this.statusIcon = (ImageView) views[1];
        this.spinner = (CyberixSpinner) views[2];
        this.statusText = (TextView) views[3];
        this.titleText = (TextView) views[4];
        this.adviceText = (TextView) views[5];
        this.descriptionText = (TextView) views[6];
        this.hintText = (TextView) views[7];
        this.errorText = (TextView) views[8];
        this.actionButton = (CyberixButton) views[9];
        this.restartButton = (CyberixButton) views[10];
        this.cancelButton = (CyberixButtonPlain) views[11];
        this.helpButton = (CyberixButtonPlain) views[12];
    }

    /**
     * Returns plain View, so a caller that needs the LinearLayout type reads the root field
     * instead.
     */
    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and is never
     * attached; the caller adds it where needed.
     */
    @NonNull
    public static FragmentZwaveProcessAddingBinding inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.fragment_zwave_process_adding, null, false));
    }

    @NonNull
    public static FragmentZwaveProcessAddingBinding bind(@NonNull View rootView) {
        // Index i here must match views[i] in the constructor. Adding a view means appending its
        // id here and reading the new index there.
        int[] ids = {R.id.progressIcon, R.id.statusIcon, R.id.spinner, R.id.statusText, R.id.titleText,
                R.id.adviceText, R.id.descriptionText, R.id.hintText, R.id.errorText, R.id.actionButton,
                R.id.restartButton, R.id.cancelButton, R.id.helpButton};
        View[] views = new View[ids.length];
        // Stops at the first missing id. If hintText is absent, i is 7 and the exception names
        // R.id.hintText, so later ids go unchecked.
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: "
                        + rootView.getResources().getResourceName(ids[i]));
            }
        }
        // The layout root must be a LinearLayout for this cast to pass.
        return new FragmentZwaveProcessAddingBinding((LinearLayout) rootView, views);
    }
}
