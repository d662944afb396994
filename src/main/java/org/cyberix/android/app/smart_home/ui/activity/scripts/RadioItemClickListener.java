/*
 * Forwards a click on a radio list row to RadioButtonsAdapter.selectItem with the row's current
 * position, so the adapter moves the selection and runs its callback.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import android.view.View;

public final class RadioItemClickListener implements View.OnClickListener {

    public final int clickType;
    public final RadioItemViewHolder holder;

    public RadioItemClickListener(RadioItemViewHolder holder, int clickType) {
        this.clickType = clickType;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        // Both click types, 0 from the mode item and 1 from the row root, take the same selection
        // path.
        switch(clickType) {
            case 0:
                RadioButtonsAdapter.selectItem(holder.adapter, holder.getAdapterPosition());
                break;
            default:
                RadioButtonsAdapter.selectItem(holder.adapter, holder.getAdapterPosition());
                break;
        }
    }
}
