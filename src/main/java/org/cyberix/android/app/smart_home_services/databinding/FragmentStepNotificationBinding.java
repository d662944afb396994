/*
 * View binding of fragment_step_notification: the script push-message step with its message input,
 * the camera switch and picker rows, the camera block, the toolbar and the save button.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.designapi.CyberixEditText;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixListItem;

/**
 * Fixed set of eight view references for the push-message step, all filled once by the constructor
 * and never changed.
 */
public final class FragmentStepNotificationBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final LinearLayout cameraLayout;
    /**
     * Nested ToolbarBinding: the toolbar's widgets are read through it.
     */
    @NonNull
    public final ToolbarBinding toolbar;
    @NonNull
    public final CyberixEditText messageEdit;
    @NonNull
    public final CyberixButton saveAction;
    /**
     * selectedCamera and switchCamera share the CyberixListItem type, so only their position in
     * the constructor call tells them apart; selectedCamera comes first.
     */
    @NonNull
    public final CyberixListItem selectedCamera;
    @NonNull
    public final CyberixListItem switchCamera;
    @NonNull
    public final View toolbarDivider;

    /**
     * Maps arguments to fields by position. Several share a type (two LinearLayouts, two
     * CyberixListItems), so swapping them still compiles but binds the wrong views.
     */
    public FragmentStepNotificationBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout cameraLayout,
            @NonNull ToolbarBinding toolbar, @NonNull CyberixEditText messageEdit, @NonNull CyberixButton saveAction,
            @NonNull CyberixListItem selectedCamera, @NonNull CyberixListItem switchCamera,
            @NonNull View toolbarDivider) {
        this.rootView = rootView;
        this.cameraLayout = cameraLayout;
        this.toolbar = toolbar;
        this.messageEdit = messageEdit;
        this.saveAction = saveAction;
        this.selectedCamera = selectedCamera;
        this.switchCamera = switchCamera;
        this.toolbarDivider = toolbarDivider;
    }

    /**
     * Returns rootView typed as LinearLayout, not as the plain View that ViewBinding declares.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
