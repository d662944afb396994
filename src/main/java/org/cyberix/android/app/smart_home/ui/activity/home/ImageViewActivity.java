/*
 * Activity that shows the layout_controller_documentation screen under a Documentation title, with
 * a back button. getLayoutId gives ComponentHost the layout. onCreate wires the header after
 * super.onCreate and HomeUtils.setupActivity have run, and onPostCreate applies a ripple colour
 * once creation is done.
 */
package org.cyberix.android.app.smart_home.ui.activity.home;

import common.FontScaleKt;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import compat.ComponentHost;


import org.cyberix.android.app.smart_home_services.R;

import app.home.ui.HomeUtils;

import screen.ScreenLayout;
import app.common.screen.ScreenConfig;
import app.common.screen.ScreenActions;

import app.util2.SharedHelpers;

public class ImageViewActivity extends ComponentHost implements ScreenLayout, ScreenActions {
    public static final int NONE;

    static {
        NONE = 0;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.layout_controller_documentation;
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // The base receives the context returned by resetFontScale rather than newBase
        // itself, so this screen is built from that context.
        super.attachBaseContext(FontScaleKt.resetFontScale(newBase));
    }

    @Override
    public final ScreenConfig getScreenConfig() {
        // White and dialogs_background are passed with both flags set to true.
        return new ScreenConfig(R.color.white, R.color.dialogs_background, true, true);
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HomeUtils.setupActivity(this);

        // The findViewById results are not checked for null, so the layout must contain backButton
        // and fragmentTitle.
        findViewById(R.id.backButton).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.fragmentTitle)).setText(R.string.documentation);
    }

    @Override
    public final void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Runs after onCreate has finished; only the colour argument is given, and the other three
        // are null.
        SharedHelpers.applyRippleColor(this, null, null, null, R.color.colorActivity);
    }
}
