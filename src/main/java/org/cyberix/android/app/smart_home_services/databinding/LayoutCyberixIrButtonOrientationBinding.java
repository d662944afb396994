/*
 * View binding of layout_cyberix_ir_button_orientation: the IR remote's two-half button (first and
 * second side, each with its icon, the divider line between them) and its header text.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.cyberix.android.app.smart_home.ui.view.CyberixLineState;
import org.cyberix.android.app.smart_home_services.R;

/**
 * Binds layout_cyberix_ir_button_orientation by checking every required child before building the
 * binding. A layout missing any ID therefore fails at once with a named error, rather than later
 * with a null field. inflate creates the view tree and hands it to bind, and bind can also be
 * called on a tree inflated elsewhere. The constructor only stores what bind found.
 */
public final class LayoutCyberixIrButtonOrientationBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final LinearLayout linearLayout;
    @NonNull
    public final FrameLayout firstSide;
    @NonNull
    public final ImageView firstIcon;
    @NonNull
    public final CyberixLineState customDash;
    @NonNull
    public final FrameLayout secondSide;
    @NonNull
    public final ImageView secondIcon;
    @NonNull
    public final TextView textHeader;

    public LayoutCyberixIrButtonOrientationBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout linearLayout,
            @NonNull FrameLayout firstSide,
            @NonNull ImageView firstIcon,
            @NonNull CyberixLineState customDash,
            @NonNull FrameLayout secondSide,
            @NonNull ImageView secondIcon,
            @NonNull TextView textHeader) {
        this.rootView = rootView;
        this.linearLayout = linearLayout;
        this.firstSide = firstSide;
        this.firstIcon = firstIcon;
        this.customDash = customDash;
        this.secondSide = secondSide;
        this.secondIcon = secondIcon;
        this.textHeader = textHeader;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /** Inflates the button's content into parent (the button itself), attached when asked. */
    @NonNull
    public static LayoutCyberixIrButtonOrientationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so inflate returns the layout's own root, which bind needs.
        // Passing parent still gives that root layout params from parent.
        View root = inflater.inflate(R.layout.layout_cyberix_ir_button_orientation, parent, false);
        // With attachToParent true, a null parent throws at addView, so callers that attach must
        // pass a parent.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding happens after addView, so a missing child is reported only after the view is
        // already in parent.
        return bind(root);
    }

    @NonNull
    public static LayoutCyberixIrButtonOrientationBinding bind(@NonNull View rootView) {
        // findChildViewById searches the views under rootView, not rootView itself, and returns
        // null when the ID is absent. Each lookup below repeats this check in the same order, so
        // the first missing ID in that order is the one reported.
        LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, R.id.linearLayout);
        if (linearLayout == null) {
            // getResourceName turns the numeric ID into its full resource name for the message,
            // and the exception stops binding at this point.
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.linearLayout));
        }
        FrameLayout firstSide = ViewBindings.findChildViewById(rootView, R.id.firstSide);
        if (firstSide == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.firstSide));
        }
        ImageView firstIcon = ViewBindings.findChildViewById(rootView, R.id.firstIcon);
        if (firstIcon == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.firstIcon));
        }
        // customDash must be a CyberixLineState; a view of another type under this ID fails the
        // assignment with ClassCastException.
        CyberixLineState customDash = ViewBindings.findChildViewById(rootView, R.id.customDash);
        if (customDash == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.customDash));
        }
        FrameLayout secondSide = ViewBindings.findChildViewById(rootView, R.id.secondSide);
        if (secondSide == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.secondSide));
        }
        ImageView secondIcon = ViewBindings.findChildViewById(rootView, R.id.secondIcon);
        if (secondIcon == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.secondIcon));
        }
        TextView textHeader = ViewBindings.findChildViewById(rootView, R.id.textHeader);
        if (textHeader == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.textHeader));
        }
        // rootView is cast to LinearLayout, so the layout root must be one. The checked children
        // are passed in the constructor's parameter order.
        return new LayoutCyberixIrButtonOrientationBinding((LinearLayout) rootView, linearLayout, firstSide, firstIcon, customDash, secondSide, secondIcon, textHeader);
    }
}
