/*
 * View binding of feature_settings_sheet_group_devices: the group device picker sheet with its
 * content column, error state, loader, proceed button and device list.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixEmptyState;
import org.cyberix.android.designapi.CyberixSpinner;

/**
 * Holds one device picker sheet layout: a FrameLayout root over the content column, with the error
 * state, loader, proceed button and list as final public fields set once by the constructor.
 * getRoot returns the FrameLayout, and the class does not implement ViewBinding.
 */
public final class FeatureSettingsSheetGroupDevicesBinding {
    public final FrameLayout rootView;
    public final LinearLayout content;
    public final CyberixEmptyState errorState;
    public final CyberixSpinner loader;
    public final CyberixButton proceed;
    public final RecyclerView recycler;

    /**
     * The root and the content column differ in type, so passing one in place of the other is a
     * compile error.
     */
    public FeatureSettingsSheetGroupDevicesBinding(FrameLayout rootView, LinearLayout content,
            CyberixEmptyState errorState, CyberixSpinner loader, CyberixButton proceed, RecyclerView recycler) {
        this.rootView = rootView;
        this.content = content;
        this.errorState = errorState;
        this.loader = loader;
        this.proceed = proceed;
        this.recycler = recycler;
    }

    public FrameLayout getRoot() {
        return rootView;
    }
}
