/*
 * Holds one camera row's list item view and wires its click and trailing checkbox listeners once,
 * at creation, while the adapter swaps item on every bind.
 */
package app.camera4;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.helpers.AppHelper;

import org.cyberix.android.designapi.CyberixListItem;
import org.cyberix.android.iotapi.entity.dashboards.SectionItem;

public final class CameraViewHolder extends RecyclerView.ViewHolder {

    public final CameraSettingsAdapter adapter;
    public final CyberixListItem listItem;
    public SectionItem.InnerItem item;
    /**
     * The adapter sets this to true only around its own programmatic checkbox update in
     * onBindViewHolder and clears it right after.
     */
    public boolean suppressChanges;

    public CameraViewHolder(CameraSettingsAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        listItem = (CyberixListItem) view;
        listItem.setOnClickListener(v -> AppHelper.setTrailingCheckboxChecked(listItem, !AppHelper.isTrailingCheckboxChecked(listItem)));
        AppHelper.setTrailingCheckboxChangeListener(listItem, new CameraCheckListener(this));
    }
}
