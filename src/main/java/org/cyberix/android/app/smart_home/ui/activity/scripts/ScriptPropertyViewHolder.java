/*
 * Property row of ConditionTypeAdapter (view type 3): one list item whose click reports the property
 * as selected or unselected to the adapter's callback (ActionClickListener mode 1, set on bind).
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import android.view.View;

import app.recycler.BaseViewHolder;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixListItem;

public final class ScriptPropertyViewHolder extends BaseViewHolder {
    /** The adapter view type these rows are made for. */
    public static final int VIEW_TYPE = 3;

    public final ConditionTypeAdapter adapter;
    public final CyberixListItem listItem;

    public ScriptPropertyViewHolder(final ConditionTypeAdapter propertyAdapter, View view) {
        super(view);
        this.adapter = propertyAdapter;
        this.listItem = (CyberixListItem) view.findViewById(R.id.propertyItem);
    }
}
