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
        // Only type 1 differs: it closes the swipe layout before removing the item at the holder position
        // from the adapter. Types 0, 2, 3 and any unknown value all pass the holder position to the fragment's
        // onClickActionTitle.
        switch (clickType) {
            case 0: {
                target.adapter.fragment.onClickActionTitle(target.getItemPosition());
                return;
            }
            case 1: {
                target.swipeLayout.close();
                target.adapter.removeItem(target.getItemPosition());
                return;
            }
            case 2: {
                target.adapter.fragment.onClickActionTitle(target.getItemPosition());
                return;
            }
            case 3: {
                target.adapter.fragment.onClickActionTitle(target.getItemPosition());
                return;
            }
            default: {
                target.adapter.fragment.onClickActionTitle(target.getItemPosition());
            }
        }
    }
}
