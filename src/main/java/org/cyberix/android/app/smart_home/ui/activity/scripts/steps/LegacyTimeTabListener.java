/*
 * Switches the legacy time step between its two pickers: tab 0 hides the start picker and shows
 * the end picker, and tab 1 does the reverse. Any other position leaves both unchanged. One of the
 * roles that app.scripts.ui.SelectionListener held under an action code.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts.steps;

import android.view.View;

import com.google.android.material.tabs.TabLayout;

public final class LegacyTimeTabListener implements TabLayout.OnTabSelectedListener {
    private final LegacyTimeStepFragment fragment;

    public LegacyTimeTabListener(LegacyTimeStepFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab 0 is the start of the period (timeFrom), tab 1 its end (timeTo).
        View toPicker = this.fragment.binding.timeTo;
        View fromPicker = this.fragment.binding.timeFrom;
        if (tab.getPosition() == 0) {
            toPicker.setVisibility(View.GONE);
            fromPicker.setVisibility(View.VISIBLE);
        } else if (tab.getPosition() == 1) {
            toPicker.setVisibility(View.VISIBLE);
            fromPicker.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
