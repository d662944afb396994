/*
 * View binding of fragment_notify_form: the reminder form with its toolbar, text field, date,
 * time, repeat and push rows, and the save button.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixEditText;
import org.cyberix.android.designapi.CyberixListItem;

/**
 * Binds the reminder form. The root field is private, so it is reached only through getRoot, while
 * the toolbar binding and the six form views are public.
 */
public final class FragmentNotifyFormBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ToolbarBinding customToolbar;
    @NonNull
    public final CyberixListItem date;
    @NonNull
    public final CyberixListItem pushNotifications;
    @NonNull
    public final CyberixEditText reminderText;
    @NonNull
    public final CyberixListItem repeat;
    @NonNull
    public final CyberixButton saveButton;
    @NonNull
    public final CyberixListItem time;

    /**
     * Private, so every instance comes from bind, after each view was found.
     */
    private FragmentNotifyFormBinding(@NonNull LinearLayout rootView,
            @NonNull ToolbarBinding customToolbar,
            @NonNull CyberixListItem date,
            @NonNull CyberixListItem pushNotifications,
            @NonNull CyberixEditText reminderText,
            @NonNull CyberixListItem repeat,
            @NonNull CyberixButton saveButton,
            @NonNull CyberixListItem time) {
        this.rootView = rootView;
        this.customToolbar = customToolbar;
        this.date = date;
        this.pushNotifications = pushNotifications;
        this.reminderText = reminderText;
        this.repeat = repeat;
        this.saveButton = saveButton;
        this.time = time;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The only inflate overload, so callers always say whether to attach. Attaching is done by
     * hand after a detached inflate, and needs a non-null parent.
     */
    @NonNull
    public static FragmentNotifyFormBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_notify_form, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentNotifyFormBinding bind(@NonNull View rootView) {
        // Each lookup is followed by its own null check. The order toolbar, date,
        // pushNotifications, reminderText, repeat, saveButton, time decides which id is named when
        // several are missing.
        View customToolbarView =
                ViewBindings.findChildViewById(rootView, R.id.customToolbar);
        if (customToolbarView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.customToolbar));
        }
        // Runs only once the toolbar view is known to exist; ToolbarBinding.bind then checks the
        // toolbar's own inner views.
        ToolbarBinding customToolbar = ToolbarBinding.bind(customToolbarView);
        // findChildViewById is generic, so a view with this id that is not a CyberixListItem
        // throws ClassCastException here instead of reaching the null check.
        CyberixListItem date =
                ViewBindings.findChildViewById(rootView, R.id.date);
        if (date == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.date));
        }
        CyberixListItem pushNotifications =
                ViewBindings.findChildViewById(rootView, R.id.pushNotifications);
        if (pushNotifications == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.pushNotifications));
        }
        // The reminder text field is an edit text, not a list row like its neighbours; a view of
        // the wrong class under this id fails with ClassCastException.
        CyberixEditText reminderText =
                ViewBindings.findChildViewById(rootView, R.id.reminderText);
        if (reminderText == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.reminderText));
        }
        CyberixListItem repeat =
                ViewBindings.findChildViewById(rootView, R.id.repeat);
        if (repeat == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.repeat));
        }
        // The save button is checked in the same way; each failure stops bind before any later
        // view is looked up.
        CyberixButton saveButton =
                ViewBindings.findChildViewById(rootView, R.id.saveButton);
        if (saveButton == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.saveButton));
        }
        CyberixListItem time =
                ViewBindings.findChildViewById(rootView, R.id.time);
        if (time == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.time));
        }
        // Reached only when all seven lookups succeeded; the root must be a LinearLayout, or this
        // cast throws.
        return new FragmentNotifyFormBinding((LinearLayout) rootView,
                customToolbar,
                date,
                pushNotifications,
                reminderText,
                repeat,
                saveButton,
                time);
    }
}
