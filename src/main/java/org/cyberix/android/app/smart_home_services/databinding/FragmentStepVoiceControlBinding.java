/*
 * View binding of fragment_step_voice_control: the script voice step with the phrase input (text
 * with chips), the toolbar and the save button.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.core.ui.CyberixTextInputWithChipsLayout;
import org.cyberix.android.designapi.CyberixButton;

/**
 * Holds five view references for the voice step, fixed after construction.
 */
public final class FragmentStepVoiceControlBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    /**
     * The phrase input is held as the chip-input layout type itself, so callers work with that
     * layout's API for the text and the chips.
     */
    @NonNull
    public final CyberixTextInputWithChipsLayout commandName;
    @NonNull
    public final ToolbarBinding customToolbar;
    @NonNull
    public final CyberixButton saveAction;
    @NonNull
    public final View toolbarDivider;

    /**
     * Stores the arguments in field order, with no null or type checks.
     */
    public FragmentStepVoiceControlBinding(@NonNull ConstraintLayout rootView,
            @NonNull CyberixTextInputWithChipsLayout commandName, @NonNull ToolbarBinding customToolbar,
            @NonNull CyberixButton saveAction, @NonNull View toolbarDivider) {
        this.rootView = rootView;
        this.commandName = commandName;
        this.customToolbar = customToolbar;
        this.saveAction = saveAction;
        this.toolbarDivider = toolbarDivider;
    }

    /**
     * Returns rootView typed as ConstraintLayout.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
