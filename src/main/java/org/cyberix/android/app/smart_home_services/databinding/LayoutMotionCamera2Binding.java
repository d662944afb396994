/*
 * View binding of layout_motion_camera2: the live view controls: the settings button, the joystick controls layout and the voice recorder with its touch area.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixIconButton;
import org.cyberix.android.designapi.CyberixVoiceRecorderView;
import org.cyberix.android.feature.camera.ui.TouchCancelFrameLayout;

/**
 * Binds five children of a ConstraintLayout root. bind fetches every child through required, so it
 * either returns a binding whose fields are all non-null or throws.
 */
public final class LayoutMotionCamera2Binding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final CyberixIconButton actionButton;
    @NonNull
    public final LinearLayout controlsLayout;

    public final LinearLayout patrolLayout;
    @NonNull
    public final CyberixVoiceRecorderView voiceRecorder;
    @NonNull
    public final TouchCancelFrameLayout voiceTouchArea;

    public LayoutMotionCamera2Binding(@NonNull ConstraintLayout rootView, @NonNull CyberixIconButton actionButton, @NonNull LinearLayout controlsLayout, @NonNull LinearLayout patrolLayout, @NonNull CyberixVoiceRecorderView voiceRecorder, @NonNull TouchCancelFrameLayout voiceTouchArea) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.controlsLayout = controlsLayout;
        this.patrolLayout = patrolLayout;
        this.voiceRecorder = voiceRecorder;
        this.voiceTouchArea = voiceTouchArea;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutMotionCamera2Binding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the layout root's layout_ attributes get no parent to be
        // resolved against. The caller adds the root to a container later.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutMotionCamera2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so the call returns the layout's own root while a non-null
        // parent still supplies layout params. The root is added only on request; attachToParent
        // true with a null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.layout_motion_camera2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutMotionCamera2Binding bind(@NonNull View rootView) {
        // Lookups run in field order. The first missing id stops bind with an exception naming
        // that id, and later ids are never checked.
        CyberixIconButton actionButton = required(rootView, R.id.actionButton);
        LinearLayout controlsLayout = required(rootView, R.id.controlsLayout);
        LinearLayout patrolLayout = required(rootView, R.id.patrolLayout);
        CyberixVoiceRecorderView voiceRecorder = required(rootView, R.id.voiceRecorder);
        TouchCancelFrameLayout voiceTouchArea = required(rootView, R.id.voiceTouchArea);
        // The root cast comes after all five children were found. A root that is not a
        // ConstraintLayout therefore throws ClassCastException only at this point.
        return new LayoutMotionCamera2Binding((ConstraintLayout) rootView, actionButton, controlsLayout, patrolLayout, voiceRecorder, voiceTouchArea);
    }

    /**
     * T is inferred from the assignment in bind, so the cast to the field type is unchecked. A
     * view of the wrong type surfaces as ClassCastException at that assignment. findChildViewById
     * searches only rootView's children, never rootView itself, and returns null if rootView is
     * not a ViewGroup.
     */
    private static <T extends View> T required(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            // getResourceName turns the int id into its readable package:id/name form for the
            // message.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
