/*
 * View binding of fragment_step_run_script: the run-script step with its toolbar, the empty-list
 * placeholder, the script list, the save button and the toolbar divider. RunScriptStepFragment looks
 * the views up itself and hands them in.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.ui.binding.ViewStateHolder;
import org.cyberix.android.core.ui.ShadowLayout;
import org.cyberix.android.designapi.CyberixButton;

public final class FragmentStepRunScriptBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final ViewStateHolder toolbar;
    @NonNull
    public final ShadowLayout emptyScripts;
    @NonNull
    public final CyberixButton saveAction;
    @NonNull
    public final RecyclerView scriptsList;
    @NonNull
    public final View toolbarDivider;

    public FragmentStepRunScriptBinding(@NonNull ConstraintLayout root, @NonNull ViewStateHolder toolbar,
            @NonNull ShadowLayout emptyScripts, @NonNull CyberixButton saveAction,
            @NonNull RecyclerView scriptsList, @NonNull View toolbarDivider) {
        this.root = root;
        this.toolbar = toolbar;
        this.emptyScripts = emptyScripts;
        this.saveAction = saveAction;
        this.scriptsList = scriptsList;
        this.toolbarDivider = toolbarDivider;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }
}
