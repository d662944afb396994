/*
 * View binding of fragment_ir_set_command1: the naming step of manual IR learning, with its title,
 * summary, button-name chips input and confirm button.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.core.ui.CyberixTextInputWithChipsLayout;
import org.cyberix.android.designapi.CyberixButton;

/**
 * Binds the naming layout under a FrameLayout root. Each of the four fields is set once in the
 * constructor and is non-null for every instance that bind returns.
 */
public final class FragmentIrSetCommand1Binding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final CyberixTextInputWithChipsLayout chipsInput;
    @NonNull
    public final CyberixButton confirmButton;
    @NonNull
    public final TextView summaryText;
    @NonNull
    public final TextView titleText;

    /**
     * Public, so a caller can also build the binding from views it already holds. That skips the
     * lookups in bind, and nothing here checks the arguments.
     */
    public FragmentIrSetCommand1Binding(@NonNull FrameLayout rootView,
            @NonNull CyberixTextInputWithChipsLayout chipsInput,
            @NonNull CyberixButton confirmButton,
            @NonNull TextView summaryText,
            @NonNull TextView titleText) {
        this.rootView = rootView;
        this.chipsInput = chipsInput;
        this.confirmButton = confirmButton;
        this.summaryText = summaryText;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentIrSetCommand1Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false lets parent lend its layout params without attaching the view; addView
        // then does the attaching. With attachToParent true, parent must not be null.
        View root = inflater.inflate(R.layout.fragment_ir_set_command1, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentIrSetCommand1Binding bind(@NonNull View rootView) {
        // Field names differ from ids here: chipsInput comes from R.id.buttonNameInput and
        // confirmButton from R.id.confirmNamingButton. The type is inferred from the assignment,
        // so a view of another class under that id throws ClassCastException rather than giving
        // null.
        CyberixTextInputWithChipsLayout chipsInput =
                ViewBindings.findChildViewById(rootView, R.id.buttonNameInput);
        // Each view is checked right after its lookup. The first missing one, in the order name
        // input, confirm, summary, title, is the one reported, and the views after it are not
        // looked up.
        if (chipsInput == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.buttonNameInput));
        }
        // Renaming R.id.confirmNamingButton in the layout means changing this constant, while the
        // field can keep its name.
        CyberixButton confirmButton =
                ViewBindings.findChildViewById(rootView, R.id.confirmNamingButton);
        if (confirmButton == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.confirmNamingButton));
        }
        TextView summaryText =
                ViewBindings.findChildViewById(rootView, R.id.summaryText);
        if (summaryText == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.summaryText));
        }
        TextView titleText =
                ViewBindings.findChildViewById(rootView, R.id.titleText);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.titleText));
        }
        // The cast needs the layout's root to be a FrameLayout; otherwise ClassCastException is
        // thrown even though all four lookups succeeded.
        return new FragmentIrSetCommand1Binding((FrameLayout) rootView,
                chipsInput,
                confirmButton,
                summaryText,
                titleText);
    }
}
