/*
 * Runs a five-page walkthrough of the guard screen. onCreate builds one ShowCaseModel per
 * highlighted control, wraps each in a HighlightingFragment tagged PAGE_SHOWCASE_GUARD, and puts
 * them in a horizontal ViewPager2 that the user cannot swipe. The guard pages read guardHelper
 * back from this activity, so it must exist before the adapter attaches them. openGuardAndFinish
 * ends the walkthrough: it records completion in preferences, opens GuardActivity and closes this
 * screen.
 */
package org.cyberix.android.app.smart_home.ui.activity.showcase;

import app.util.PreferencesHolder;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.viewpager2.widget.ViewPager2;

import showcase.SerializedProxy;
import showcase.ShowCasePagerAdapter;
import showcase.ShowCaseModel;

import timber.log.Timber;

import androidx.fragment.app.Fragment;

import java.util.Arrays;
import java.util.List;

import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity;
import org.cyberix.android.app.smart_home.ui.activity.guard.GuardActivity;
import org.cyberix.android.app.smart_home.ui.activity.showcase.fragments.HighlightingFragment;
import org.cyberix.android.app.smart_home_services.R;

public class ShowCaseGuardActivity extends SmartHomeBaseActivity {

    public ViewPager2 pager;
    public ShowCasePagerAdapter pagerAdapter;

    /**
     * Shared with every guard page: HighlightingFragment casts its host to this class and copies
     * this reference, so onCreate creates it before the adapter is set.
     */
    public SerializedProxy guardHelper;
    public PreferencesHolder prefsHolder;

    @Override
    public final int provideLayoutRes() {
        return R.layout.showcase_activity;
    }

    @Override
    public final void onServerRestored() {
        Timber.i("onServerAvailable");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefsHolder = new PreferencesHolder();
        pager = findViewById(R.id.showcase_viewpager);
        // Created only when absent, so an existing instance is kept rather than replaced.
        if (guardHelper == null) {
            guardHelper = new SerializedProxy(0, this);
        }
        Resources resources = getResources();
        // Pixel offset passed as shadow padding for the last two pages only; the first three pages
        // pass 0.
        int margin = resources.getDimensionPixelOffset(R.dimen.padding_medium_big);

        ShowCaseModel guardShowcase = new ShowCaseModel(
                R.id.guardActionButton, getResources().getString(R.string.showcase_guard_badge_hint),
                new int[]{R.id.scroll_view, R.id.linear_layout, R.id.guardButtonLayout});

        ShowCaseModel guardTabShowcase1 = new ShowCaseModel(
                R.id.first_tab, getResources().getString(R.string.showcase_guard_first_tab_hint),
                new int[]{R.id.scroll_view, R.id.tabsLayout});

        ShowCaseModel guardTabShowcase3 = new ShowCaseModel(
                R.id.second_tab, getResources().getString(R.string.showcase_guard_second_tab_hint),
                new int[]{R.id.scroll_view, R.id.tabsLayout});

        ShowCaseModel guardTabShowcase2 = new ShowCaseModel(
                R.id.settings_button, getResources().getString(R.string.showcase_guard_gear_hint),
                new int[]{R.id.customToolbar});

        ShowCaseModel guardTabShowcase4 = new ShowCaseModel(
                R.id.all_devices_text, getResources().getString(
                R.string.showcase_guard_devices_hint),
                new int[]{R.id.scroll_view, R.id.all_devices_cardview});

        // Page order follows this list, not the variable names: guard button, first tab, second
        // tab (guardTabShowcase3), settings gear (guardTabShowcase2), then the all-devices card.
        List<Fragment> fragments = Arrays.asList(
                HighlightingFragment.newInstance(
                        guardShowcase, 0, HighlightingFragment.TargetScreen.PAGE_SHOWCASE_GUARD),
                HighlightingFragment.newInstance(
                        guardTabShowcase1, 0, HighlightingFragment.TargetScreen.PAGE_SHOWCASE_GUARD),
                HighlightingFragment.newInstance(
                        guardTabShowcase3, 0, HighlightingFragment.TargetScreen.PAGE_SHOWCASE_GUARD),
                HighlightingFragment.newInstance(
                        guardTabShowcase2, margin, HighlightingFragment.TargetScreen.PAGE_SHOWCASE_GUARD),
                HighlightingFragment.newInstance(
                        guardTabShowcase4, margin, HighlightingFragment.TargetScreen.PAGE_SHOWCASE_GUARD));

        pagerAdapter = new ShowCasePagerAdapter(getSupportFragmentManager(), getLifecycle(), fragments);
        pager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        // Swiping is disabled, so pages change only when code moves the pager.
        pager.setUserInputEnabled(false);
        pager.setAdapter(pagerAdapter);
    }

    /**
     * Requires onCreate to have run, because prefsHolder is dereferenced first. The done flag is
     * written before navigation, so the walkthrough is recorded even though this activity finishes
     * right after, and apply stores it asynchronously. FLAG_ACTIVITY_CLEAR_TOP reuses a
     * GuardActivity already in the task and clears the activities above it.
     */
    public static void openGuardAndFinish(ShowCaseGuardActivity activity) {
        ((SharedPreferences) activity.prefsHolder.value).edit().putBoolean("is_guard_showcase_done", true).apply();

        Intent mainIntent = new Intent(activity, GuardActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(mainIntent);
        activity.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        activity.finish();
    }
}
