/*
 * View binding of fragment_device_field_editing: the field editor with its toolbar, text field, room
 * chips, save button and validation banner.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.core.ui.CyberixTextInputWithChipsLayout;
import org.cyberix.android.designapi.CyberixBanner;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixEditTextInput;

/**
 * Holds the editing screen's views; bind builds it only after every view passed to the constructor
 * has been found.
 */
public final class FragmentDeviceFieldEditingBinding implements ViewBinding {
    /**
     * Private, unlike the child views; callers reach it through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ToolbarBinding toolbar;
    @NonNull
    public final CyberixEditTextInput editField;
    @NonNull
    public final CyberixTextInputWithChipsLayout roomsLayout;
    @NonNull
    public final CyberixButton saveButton;
    @NonNull
    public final CyberixBanner validationBanner;
    /** The room chooser's error line under the preset chips (looked up in the root). */
    @NonNull
    public final TextView roomPresetsError;

    public FragmentDeviceFieldEditingBinding(@NonNull LinearLayout rootView,
            @NonNull ToolbarBinding toolbar,
            @NonNull CyberixEditTextInput editField,
            @NonNull CyberixTextInputWithChipsLayout roomsLayout,
            @NonNull CyberixButton saveButton,
            @NonNull CyberixBanner validationBanner) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.editField = editField;
        this.roomsLayout = roomsLayout;
        this.saveButton = saveButton;
        this.validationBanner = validationBanner;
        // Found only here, after the other fields, and not checked in bind, so a layout without
        // this id leaves it null despite the annotation; both bind and any direct constructor call
        // go through this lookup.
        this.roomPresetsError = rootView.findViewById(R.id.roomPresetsError);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDeviceFieldEditingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so the layout root comes back instead of parent; adding
        // to parent is done by hand just below.
        View root = inflater.inflate(R.layout.fragment_device_field_editing, parent, false);
        // parent is nullable, but attachToParent true with a null parent throws from addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentDeviceFieldEditingBinding bind(@NonNull View rootView) {
        View toolbarView =
                ViewBindings.findChildViewById(rootView, R.id.customToolbar);
        // customToolbar is an included layout, so only its root is required here; its own children
        // are bound next.
        if (toolbarView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.customToolbar));
        }
        // ToolbarBinding.bind does its own lookups inside toolbarView, so a missing toolbar child
        // fails there, after the toolbar root check has passed.
        ToolbarBinding toolbar = ToolbarBinding.bind(toolbarView);
        CyberixEditTextInput editField =
                ViewBindings.findChildViewById(rootView, R.id.editField);
        if (editField == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.editField));
        }
        CyberixTextInputWithChipsLayout roomsLayout =
                ViewBindings.findChildViewById(rootView, R.id.roomsLayout);
        if (roomsLayout == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.roomsLayout));
        }
        CyberixButton saveButton =
                ViewBindings.findChildViewById(rootView, R.id.saveButton);
        if (saveButton == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.saveButton));
        }
        CyberixBanner validationBanner =
                ViewBindings.findChildViewById(rootView, R.id.validationBanner);
        if (validationBanner == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.validationBanner));
        }
        // The cast throws ClassCastException if the root is not a LinearLayout; the constructor
        // then runs the roomPresetsError lookup on that root.
        return new FragmentDeviceFieldEditingBinding((LinearLayout) rootView,
                toolbar,
                editField,
                roomsLayout,
                saveButton,
                validationBanner);
    }
}
