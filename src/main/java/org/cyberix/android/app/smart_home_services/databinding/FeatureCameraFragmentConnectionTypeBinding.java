/*
 * View binding of feature_camera_fragment_connection_type: the wired and wireless connection options, the camera list with its caption and the proceed button.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixListItem;

/**
 * All five children are required. bind throws if the caption, the list, the proceed button or
 * either option is absent, so no layout variant can leave one of them out.
 */
public final class FeatureCameraFragmentConnectionTypeBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final TextView camerasCaption;
    @NonNull
    public final RecyclerView camerasList;
    /**
     * The proceed button, held under the name complete, which matches the view ID it is looked up
     * by.
     */
    @NonNull
    public final CyberixButton complete;
    @NonNull
    public final CyberixListItem wiredOption;
    @NonNull
    public final CyberixListItem wirelessOption;

    /**
     * Performs no validation. An instance built directly skips the lookups and null checks that
     * bind performs.
     */
    public FeatureCameraFragmentConnectionTypeBinding(@NonNull ConstraintLayout rootView, @NonNull TextView camerasCaption, @NonNull RecyclerView camerasList, @NonNull CyberixButton complete, @NonNull CyberixListItem wiredOption, @NonNull CyberixListItem wirelessOption) {
        this.rootView = rootView;
        this.camerasCaption = camerasCaption;
        this.camerasList = camerasList;
        this.complete = complete;
        this.wiredOption = wiredOption;
        this.wirelessOption = wirelessOption;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with a null parent and no attachment, so the root's layout params are not generated
     * from any container.
     */
    @NonNull
    public static FeatureCameraFragmentConnectionTypeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The root is always inflated detached and then added by hand, so bind receives the layout
     * root itself. Passing attachToParent true with a null parent throws a NullPointerException at
     * addView.
     */
    @NonNull
    public static FeatureCameraFragmentConnectionTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.feature_camera_fragment_connection_type, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Finds the children in field order and throws on the first one that is absent. The root is
     * cast to ConstraintLayout only in the return statement, after every lookup has succeeded.
     */
    @NonNull
    public static FeatureCameraFragmentConnectionTypeBinding bind(@NonNull View rootView) {
        TextView camerasCaption = required(rootView, R.id.camerasCaption);
        RecyclerView camerasList = required(rootView, R.id.camerasList);
        CyberixButton complete = required(rootView, R.id.complete);
        CyberixListItem wiredOption = required(rootView, R.id.wiredOption);
        CyberixListItem wirelessOption = required(rootView, R.id.wirelessOption);
        return new FeatureCameraFragmentConnectionTypeBinding((ConstraintLayout) rootView, camerasCaption, camerasList, complete, wiredOption, wirelessOption);
    }

    /**
     * T follows the type of the variable the result is assigned to, so a child whose class does
     * not match fails with ClassCastException in bind. An absent child fails here with its
     * resource name in the message.
     */
    private static <T extends View> T required(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
