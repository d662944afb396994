/*
 * View binding of fragment_device_room: the room picker of a device with its toolbar, loading
 * spinner, room rows, create-room and save buttons, and validation and voice banners.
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
import org.cyberix.android.designapi.CyberixBanner;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixSpinner;

/**
 * Every field is filled by bind only after its view was found, so a binding from bind has no null
 * views; a direct constructor call gets no such check.
 */
public final class FragmentDeviceRoomBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final CyberixButton createRoomButton;
    @NonNull
    public final ToolbarBinding toolbar;
    /**
     * A CyberixSpinner, while the power-on screen's loadProgressBar is a plain ProgressBar; the id
     * is the same but the types differ per layout.
     */
    @NonNull
    public final CyberixSpinner loadProgressBar;
    @NonNull
    public final LinearLayout roomsContainer;
    @NonNull
    public final CyberixButton saveButton;
    @NonNull
    public final CyberixBanner validationBanner;
    /**
     * validationBanner and this banner are looked up independently, and both are required.
     */
    @NonNull
    public final CyberixBanner voiceRoomInfoBanner;

    /**
     * Parameters follow the alphabetical order of the view ids, with toolbar sitting where
     * customToolbar falls, between createRoomButton and loadProgressBar.
     */
    public FragmentDeviceRoomBinding(@NonNull LinearLayout rootView,
            @NonNull CyberixButton createRoomButton,
            @NonNull ToolbarBinding toolbar,
            @NonNull CyberixSpinner loadProgressBar,
            @NonNull LinearLayout roomsContainer,
            @NonNull CyberixButton saveButton,
            @NonNull CyberixBanner validationBanner,
            @NonNull CyberixBanner voiceRoomInfoBanner) {
        this.rootView = rootView;
        this.createRoomButton = createRoomButton;
        this.toolbar = toolbar;
        this.loadProgressBar = loadProgressBar;
        this.roomsContainer = roomsContainer;
        this.saveButton = saveButton;
        this.validationBanner = validationBanner;
        this.voiceRoomInfoBanner = voiceRoomInfoBanner;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDeviceRoomBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so the layout root is returned; adding it happens
        // below, and a null parent with attachToParent true throws from addView.
        View root = inflater.inflate(R.layout.fragment_device_room, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentDeviceRoomBinding bind(@NonNull View rootView) {
        CyberixButton createRoomButton =
                ViewBindings.findChildViewById(rootView, R.id.createRoomButton);
        if (createRoomButton == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.createRoomButton));
        }
        // The toolbar root is checked before ToolbarBinding.bind is called on it, so a missing
        // include is reported by its id here rather than inside that bind.
        View toolbarView =
                ViewBindings.findChildViewById(rootView, R.id.customToolbar);
        if (toolbarView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.customToolbar));
        }
        ToolbarBinding toolbar = ToolbarBinding.bind(toolbarView);
        CyberixSpinner loadProgressBar =
                ViewBindings.findChildViewById(rootView, R.id.loadProgressBar);
        if (loadProgressBar == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.loadProgressBar));
        }
        // roomsContainer is a LinearLayout bound as it stands in the layout; this binding adds no
        // rows to it.
        LinearLayout roomsContainer =
                ViewBindings.findChildViewById(rootView, R.id.roomsContainer);
        if (roomsContainer == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.roomsContainer));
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
        CyberixBanner voiceRoomInfoBanner =
                ViewBindings.findChildViewById(rootView, R.id.voiceRoomInfoBanner);
        if (voiceRoomInfoBanner == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.voiceRoomInfoBanner));
        }
        // The cast throws ClassCastException when the root is not a LinearLayout.
        return new FragmentDeviceRoomBinding((LinearLayout) rootView,
                createRoomButton,
                toolbar,
                loadProgressBar,
                roomsContainer,
                saveButton,
                validationBanner,
                voiceRoomInfoBanner);
    }
}
