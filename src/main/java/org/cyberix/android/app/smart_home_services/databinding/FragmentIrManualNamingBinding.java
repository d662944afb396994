/*
 * View binding of fragment_ir_manual_naming: the IR wizard's naming step with the device icon,
 * the device title input, the room input with room chips and the confirm button.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.core.ui.CyberixEditTextInputWithBanner;
import org.cyberix.android.core.ui.CyberixTextInputWithChipsLayout;
import org.cyberix.android.designapi.CyberixButton;

/**
 * Holds the inflated naming layout, with a LinearLayout root and four required children. An
 * instance exists only after bind has found every one of them, so none of the four public fields
 * is ever null.
 */
public final class FragmentIrManualNamingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImageView receivedIcon;
    @NonNull
    public final CyberixEditTextInputWithBanner adapterHolder;
    @NonNull
    public final CyberixTextInputWithChipsLayout stateRef;
    @NonNull
    public final CyberixButton confirmButton;

    /**
     * Private, so the lookups in bind are the only way to get an instance, and the non-null rule
     * on the fields always holds.
     */
    private FragmentIrManualNamingBinding(@NonNull LinearLayout rootView, @NonNull ImageView receivedIcon,
            @NonNull CyberixEditTextInputWithBanner adapterHolder, @NonNull CyberixTextInputWithChipsLayout stateRef,
            @NonNull CyberixButton confirmButton) {
        this.rootView = rootView;
        this.receivedIcon = receivedIcon;
        this.adapterHolder = adapterHolder;
        this.stateRef = stateRef;
        this.confirmButton = confirmButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentIrManualNamingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attachToRoot false even when attaching, so a non-null parent only supplies
        // the layout params. The view is added by hand below, which needs parent to be non-null
        // whenever attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_ir_manual_naming, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentIrManualNamingBinding bind(@NonNull View rootView) {
        // id is reused for every lookup and moves on only after a view is found. When a lookup
        // fails it still holds that view's id, so the message below names the first missing view;
        // a missing stateRef, for example, leaves id at R.id.stateRef.
        int id = R.id.receivedIcon;
        ImageView receivedIcon = ViewBindings.findChildViewById(rootView, id);
        if (receivedIcon != null) {
            id = R.id.adapterHolder;
            CyberixEditTextInputWithBanner adapterHolder = ViewBindings.findChildViewById(rootView, id);
            if (adapterHolder != null) {
                id = R.id.stateRef;
                CyberixTextInputWithChipsLayout stateRef = ViewBindings.findChildViewById(rootView, id);
                if (stateRef != null) {
                    id = R.id.confirmButton;
                    CyberixButton confirmButton = ViewBindings.findChildViewById(rootView, id);
                    if (confirmButton != null) {
                        // The cast throws ClassCastException if the layout's root is not a
                        // LinearLayout.
                        return new FragmentIrManualNamingBinding((LinearLayout) rootView, receivedIcon, adapterHolder,
                                stateRef, confirmButton);
                    }
                }
            }
        }
        // Reached only when one of the nested checks fails. getResourceName turns the int id into
        // its package:type/name form for the message.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
