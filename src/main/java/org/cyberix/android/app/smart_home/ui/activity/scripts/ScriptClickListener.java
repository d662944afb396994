/*
 * Click handler for a ScriptDeviceViewHolder. Kind 0 toggles the holder's scriptAction and
 * refreshes the adapter with the holder's rebound item. Every other kind marks the holder's
 * current item as selected in the adapter's item list.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import android.view.View;

public final class ScriptClickListener implements View.OnClickListener {

    public final int kind;

    public ScriptClickListener(ScriptDeviceViewHolder state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 5:
                state.adapter.items.select(state.currentItem());
                break;
            case 0:
                // The toggle runs before bind, so bind sees the toggled scriptAction, and
                // refreshItem receives whatever bind returns.
                state.scriptAction.toggle();
                state.adapter.refreshItem(state.bind());
                break;
            case 1:
                state.adapter.items.select(state.currentItem());
                break;
            default:
                state.adapter.items.select(state.currentItem());
                break;
            case 3:
                state.adapter.items.select(state.currentItem());
                break;
            case 2:
                state.adapter.items.select(state.currentItem());
                break;
            case 4:
                state.adapter.items.select(state.currentItem());
                break;
        }
    }

    public final ScriptDeviceViewHolder state;


}
