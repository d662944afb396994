/*
 * Handles the two buttons of a CameraConditionViewHolder row: action 0 toggles the row's condition
 * and redraws that row, while any other action looks up the condition's position pair and opens
 * its target through the adapter's callback handler.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import android.view.View;

import app.scripts.ui.ScriptConditionActions;

public final class ButtonClickListener implements View.OnClickListener {

    public final CameraConditionViewHolder owner;
    public final int action;

    public ButtonClickListener(CameraConditionViewHolder owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                owner.condition.toggle();
                owner.owner.notifyItemChanged(owner.getItemPosition());
                break;
            default:
                ConditionAdapter adapter = owner.owner;
                int position = owner.getItemPosition();
                ConditionPosition pair = ConditionAdapter.pairAt(adapter, position);
                // Nothing opens when pairAt returns null for this position.
                if (pair != null) {
                    ((ScriptConditionActions) adapter.callbacks.handler).startConditionTarget(pair);
                }
                break;
        }
    }
}
