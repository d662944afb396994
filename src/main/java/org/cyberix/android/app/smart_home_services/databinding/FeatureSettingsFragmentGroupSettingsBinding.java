/*
 * View binding of feature_settings_fragment_group_settings: the group settings screen with its
 * toolbar, name row, voice warning banner, voice section and device list.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import org.cyberix.android.designapi.CyberixBanner;
import org.cyberix.android.designapi.CyberixEmptyState;
import org.cyberix.android.designapi.CyberixListItem;
import org.cyberix.android.designapi.CyberixSpinner;

/**
 * Holds the twelve parts of one group settings layout in final public fields filled once by the
 * constructor. It does not implement ViewBinding, so it cannot be passed where a ViewBinding is
 * expected; getRoot still returns the outer LinearLayout.
 */
public final class FeatureSettingsFragmentGroupSettingsBinding {
    public final LinearLayout rootView;
    public final NestedScrollView content;
    public final View devicesDivider;
    public final CyberixEmptyState errorState;
    public final CyberixListItem nameItem;
    public final LinearLayout kuzyaSection;
    public final CyberixSpinner loader;
    public final CyberixBanner nameVoiceWarningBanner;
    public final RecyclerView list;
    public final CyberixListItem soundNotificationsItem;
    /**
     * Named tabView, but typed as the toolbar's nested binding rather than a view.
     */
    public final ToolbarBinding tabView;
    public final CyberixListItem voiceControlItem;

    /**
     * Arguments are matched by position only: nameItem, soundNotificationsItem and
     * voiceControlItem share the CyberixListItem type, and rootView and kuzyaSection share
     * LinearLayout, so swapping two of them still compiles and wires the wrong row.
     */
    public FeatureSettingsFragmentGroupSettingsBinding(LinearLayout rootView, NestedScrollView content,
            View devicesDivider, CyberixEmptyState errorState, CyberixListItem nameItem, LinearLayout kuzyaSection,
            CyberixSpinner loader, CyberixBanner nameVoiceWarningBanner, RecyclerView list,
            CyberixListItem soundNotificationsItem, ToolbarBinding tabView, CyberixListItem voiceControlItem) {
        this.rootView = rootView;
        this.content = content;
        this.devicesDivider = devicesDivider;
        this.errorState = errorState;
        this.nameItem = nameItem;
        this.kuzyaSection = kuzyaSection;
        this.loader = loader;
        this.nameVoiceWarningBanner = nameVoiceWarningBanner;
        this.list = list;
        this.soundNotificationsItem = soundNotificationsItem;
        this.tabView = tabView;
        this.voiceControlItem = voiceControlItem;
    }

    /**
     * Returns the same LinearLayout the constructor received.
     */
    public LinearLayout getRoot() {
        return rootView;
    }
}
