/*
 * Row holder for script phrases inside a SectionsAdapter. It finds the CyberixListItem with id
 * R.id.analyticsItem and sends clicks on the whole row to a DeviceClickDispatcher of kind 8, bound
 * to this holder.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import android.view.View;

import java.util.List;

import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceClickDispatcher;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixListItem;

import app.recycler.BaseViewHolder;
import sections.SectionsAdapter;

public final class ScriptViewHolder extends BaseViewHolder
{

    /**
     * Starts null; the constructor never sets it.
     */
    public ScriptPhrase item;

    public final CyberixListItem listItem;

    public final SectionsAdapter callback;

    public ScriptViewHolder(SectionsAdapter callback, View itemView)
    {
        super(itemView);
        this.callback = callback;
        // The cast throws if the view with this id is not an CyberixListItem; a missing view leaves
        // listItem null.
        this.listItem = (CyberixListItem) itemView.findViewById(R.id.analyticsItem);
        itemView.setOnClickListener(new DeviceClickDispatcher(8, this));
    }

    /**
     * Marks the row selected when its phrase is the one the adapter holds as selected (the
     * analytics step selects a tapped phrase before its save button appears).
     */
    public void updateAppearance() {
        List<?> rows = (List<?>) callback.content;
        listItem.setSelected(item != null && rows != null && rows.indexOf(item) == callback.selectedPosition);
    }
}
