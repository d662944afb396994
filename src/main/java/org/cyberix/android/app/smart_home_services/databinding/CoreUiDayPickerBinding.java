/*
 * View binding of core_ui_day_picker: the root column, the row of day buttons (secondaryLayout)
 * and the "every day" list item with its switch.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.View;
import android.widget.LinearLayout;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixListItem;

public final class CoreUiDayPickerBinding {
    public final LinearLayout rootView;
    public final LinearLayout secondaryLayout;
    public final CyberixListItem switchEveryDay;

    private CoreUiDayPickerBinding(View view) {
        rootView = (LinearLayout) view;
        secondaryLayout = view.findViewById(R.id.secondaryLayout);
        switchEveryDay = view.findViewById(R.id.switchEveryDay);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static CoreUiDayPickerBinding bind(View view) {
        return new CoreUiDayPickerBinding(view);
    }
}
