/*
 * Handles clicks on a condition row, with the mode picking the action. Mode 0 deletes the
 * condition. Any other mode passes its ConditionPosition to
 * ScriptConditionActions.startConditionTarget. The field named fragment holds the
 * ConditionViewHolder, and its owner adapter and current position are read on each click.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import android.view.View;

import app.scripts.ui.ScriptConditionActions;

public final class ConditionRowClickListener implements View.OnClickListener {
    public final int mode;
    public final ConditionViewHolder fragment;

    public ConditionRowClickListener(ConditionViewHolder conditionViewHolder, int mode) {
        this.mode = mode;
        this.fragment = conditionViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                ConditionViewHolder holder = this.fragment;
                // The item's toTemplate runs and the script is flagged as modified before the row
                // is removed. The removal uses the holder's position at click time.
                holder.currentCondition.toTemplate();
                ConditionAdapter conditionAdapter = holder.adapter;
                ((ScriptConditionActions) conditionAdapter.callbacks.listener).fragment.viewModel.scriptModified = true;
                conditionAdapter.removeAt(holder.getPosition());
                return;
            }
            case 1: {
                ConditionViewHolder holder = this.fragment;
                ConditionAdapter conditionAdapter2 = holder.adapter;
                // Mode 1 and the default do the same thing. A null result from pairAt means
                // nothing is started.
                ConditionPosition conditionPosition = ConditionAdapter.pairAt(conditionAdapter2, holder.getItemPosition());
                if (conditionPosition != null) {
                    ((ScriptConditionActions) conditionAdapter2.callbacks.listener).startConditionTarget(conditionPosition);
                }
                return;
            }
            default: {
                ConditionViewHolder holder = this.fragment;
                ConditionAdapter conditionAdapter3 = holder.adapter;
                ConditionPosition conditionPosition = ConditionAdapter.pairAt(conditionAdapter3, holder.getItemPosition());
                if (conditionPosition != null) {
                    ((ScriptConditionActions) conditionAdapter3.callbacks.listener).startConditionTarget(conditionPosition);
                }
                return;
            }
        }
    }
}
