/*
 * Supplies a two-page pager. Position 0 gets a new ScriptsListFragment. Every other position gets
 * a TemplatesFragment whose arguments are set before it is returned, so the fragment can read them
 * when it is created.
 */
package org.cyberix.android.app.smart_home.ui.activity.main.fragments;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import app.scripts.templates.TemplatesFragment;

public final class MainPagerAdapter extends FragmentStateAdapter {
    @Override
    public final Fragment createFragment(int position) {
        if (position == 0) {
            return new ScriptsListFragment();
        }
        // Any position other than 0 lands here; with getItemCount returning 2, that is position 1.
        TemplatesFragment templatesFragment = new TemplatesFragment();
        Bundle bundle = new Bundle();
        // The flags travel in the Bundle: with_chips is true and with_empty_banner is false for
        // this page.
        bundle.putBoolean("with_chips", true);
        bundle.putBoolean("with_empty_banner", false);
        templatesFragment.setArguments(bundle);
        return templatesFragment;
    }

    @Override
    public final int getItemCount() {
        // Fixed at two, which matches the two cases createFragment builds.
        return 2;
    }

    public MainPagerAdapter(FragmentManager fm, Lifecycle lifecycle) {
        super(fm, lifecycle);
    }
}
