/*
 * Wraps a row view and keeps its roomTitle TextView, looked up once when the holder is built.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import android.view.View;
import android.widget.TextView;

import app.recycler.BaseViewHolder;

import org.cyberix.android.app.smart_home_services.R;

public final class AlertsHost extends BaseViewHolder {
    public final TextView roomTitle;

    public AlertsHost(View view) {
        super(view);
        this.roomTitle = (TextView) view.findViewById(R.id.roomTitle);
    }
}
