/*
 * Tap on a script action row whose device, command or group is gone or unavailable: the row can't
 * be edited, so the tap opens the delete sheet for it (ScriptActionRouter.openActionTarget). The
 * kind tells the cases apart (0 the row's trash button, 1 removed device, 2 removed IR device,
 * 3 unavailable IR device, 4 removed speaker, 5 unavailable speaker, 6 removed group); all of them
 * offer deletion.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import android.view.View;

public final class ScriptItemClickListener implements View.OnClickListener {

    public final ScriptDeviceViewHolder holder;

    public final int kind;

    public ScriptItemClickListener(ScriptDeviceViewHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        int position = holder.getBindingAdapterPosition();
        if (position != androidx.recyclerview.widget.RecyclerView.NO_POSITION) {
            holder.adapter.fragment.openActionTarget(position);
        }
    }
}
