/*
 * One listener class serves several views of a CameraActionViewHolder, with clickType, fixed at
 * construction, choosing what a click does.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import android.view.View;

public final class ScriptClickListener2 implements View.OnClickListener {
    public final int clickType;
    public final CameraActionViewHolder target;

    public ScriptClickListener2(CameraActionViewHolder target, int clickType) {
        this.clickType = clickType;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        // Only type 1 differs: the delete button asks to delete the action at the holder position (the
        // delete sheet, as an action row's trash does). Types 0, 2, 3 and any unknown value open the
        // action's editor for that position (onActionEdit, the router's title tap).
        switch (clickType) {
            case 0: {
                target.adapter.fragment.onActionEdit(target.action, target.getBindingAdapterPosition());
                return;
            }
            case 1: {
                target.adapter.fragment.openActionTarget(target.getBindingAdapterPosition());
                return;
            }
            case 2: {
                target.adapter.fragment.onActionEdit(target.action, target.getBindingAdapterPosition());
                return;
            }
            case 3: {
                target.adapter.fragment.onActionEdit(target.action, target.getBindingAdapterPosition());
                return;
            }
            default: {
                target.adapter.fragment.onActionEdit(target.action, target.getBindingAdapterPosition());
            }
        }
    }
}
