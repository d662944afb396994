/*
 * Runs one of four click handlers on a script step fragment, picked by the action number given at
 * construction: hide the soft keyboard, clear the condition being edited, clear the action being
 * edited, or navigate up.
 */
package app.scripts.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import org.cyberix.android.app.smart_home.ui.activity.scripts.ConditionPosition;

import app.camera.util2.AppUiUtils;

public final class ActionClickListener implements View.OnClickListener {

    public final int action;

    public final ScriptStepFragment host;

    public ActionClickListener(ScriptStepFragment host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            // The clicked view supplies the window token, and flag 0 asks for no extra hide
            // options.
            case 0:
                ((InputMethodManager) host.requireActivity().getSystemService("input_method"))
                        .hideSoftInputFromWindow(view.getWindowToken(), 0);
                break;
            case 1:
                ConditionPosition position = AppUiUtils.getConditionPosition(host.requireArguments());
                // Replacing with null at the position read from the arguments clears that slot before
                // returning to the script screen; case 2 does the same for an action index.
                host.viewModel.editCondition(null, position);
                host.popToScriptFragment();
                break;
            case 2:
                int i = AppUiUtils.getActionPosition(host.requireArguments());
                host.viewModel.setAction(null, i);
                host.popToScriptFragment();
                break;
            default:
                host.navigateUp();
        }
    }
}
