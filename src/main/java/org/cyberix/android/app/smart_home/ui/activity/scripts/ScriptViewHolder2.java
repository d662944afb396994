/*
 * Holds one row of a ScriptListAdapter list. The constructor keeps the adapter and binds the
 * CyberixListItem. Clicks anywhere on the row go to a DeviceClickDispatcher with tag 9 and this
 * holder.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.recycler.BaseViewHolder;

import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceClickDispatcher;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixListItem;

public final class ScriptViewHolder2 extends BaseViewHolder {
    public final ScriptListAdapter adapter;
    public final CyberixListItem listItem;
    /**
     * Never assigned in this class, so it stays 0 until set from outside.
     */
    public int position;

    public ScriptViewHolder2(ScriptListAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        TextView textView = (TextView) view.findViewById(R.id.textItem);
        ImageView imageView = (ImageView) view.findViewById(R.id.iconItem);
        this.listItem = (CyberixListItem) view.findViewById(R.id.listItem);
        view.setOnClickListener(new DeviceClickDispatcher(9, this));
    }
}
