/*
 * View binding of fragment_step_camera_ability: a one-choice script step with its toolbar, the list
 * of values and the save button (camera ability, patrol state and group state steps).
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;

/**
 * Binds a one-choice step screen; inflate is its only factory besides the constructor.
 */
public final class FragmentStepCameraAbilityBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    /**
     * A nested binding, built by ToolbarBinding.bind from the view with id customToolbar.
     */
    public final ToolbarBinding customToolbar;
    public final RecyclerView radioValuesRecyclerView;
    public final CyberixButton saveAction;
    /**
     * A plain View, so any view class in the layout fits.
     */
    public final View toolbarDivider;

    public FragmentStepCameraAbilityBinding(ConstraintLayout rootView, ToolbarBinding customToolbar,
            RecyclerView radioValuesRecyclerView, CyberixButton saveAction, View toolbarDivider) {
        this.rootView = rootView;
        this.customToolbar = customToolbar;
        this.radioValuesRecyclerView = radioValuesRecyclerView;
        this.saveAction = saveAction;
        this.toolbarDivider = toolbarDivider;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root's layout_ attributes are not resolved against a
     * container, and nothing here attaches the root.
     */
    public static FragmentStepCameraAbilityBinding inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_step_camera_ability, null, false);
        // Builds the binding directly, without a bind method. The lookups use findViewById with no
        // checks, so an absent id leaves its field null. The root cast throws ClassCastException
        // when the layout's top view is not a ConstraintLayout.
        return new FragmentStepCameraAbilityBinding((ConstraintLayout) view,
                ToolbarBinding.bind(view.findViewById(R.id.customToolbar)),
                view.findViewById(R.id.radioValuesRecyclerView), view.findViewById(R.id.saveAction),
                view.findViewById(R.id.toolbarDivider));
    }
}
