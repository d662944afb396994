/*
 * Holds one CyberixListItem row for a ScriptListAdapter. It prepares the row through
 * ConditionTypeAdapter.setChevron and routes clicks to a DeviceActionClickListener of kind 11, bound to
 * this holder and the adapter.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceActionClickListener;
import org.cyberix.android.designapi.CyberixListItem;

import app.recycler.BaseViewHolder;

public final class ScriptItemViewHolder extends BaseViewHolder {

    public ScriptItemViewHolder(ScriptListAdapter adapter, CyberixListItem li) {
        super(li);
        this.listItem = li;

        ConditionTypeAdapter.setChevron(li);
        li.setOnClickListener(new DeviceActionClickListener(this, 11, adapter));
    }

    public final CyberixListItem listItem;
}
