/*
 * Activity where the user types a new profile password into two inputs, with back and apply
 * buttons. onCreate reads the is_using_sl_api extra, finds both inputs and the apply button, and
 * gives back and apply their own PasswordChangeClickListener variants. One PasswordDeviceListener
 * is registered on both inputs, so every edit reaches the same handler. All listeners receive this
 * activity, and the public fields are where it keeps those views and flags.
 */
package org.cyberix.android.app.smart_home.ui.activity.home;

import android.os.Bundle;

import androidx.annotation.Nullable;

import logging.Logger;

import app.home2.PasswordChangeClickListener;
import app.home2.PasswordDeviceListener;

import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixEditTextInput;

import app.common.screen.ScreenConfig;
import app.common.screen.ScreenActions;

public class ProfilePasswordActivity extends SmartHomeBaseActivity implements ScreenActions {
    public static final int NONE;

    public CyberixEditTextInput passwordField1;
    public CyberixEditTextInput passwordField2;
    public CyberixButton applyButton;
    /**
     * Read from the launching intent in onCreate.
     */
    public boolean isUsingSlApi;
    public String newPassword;

    static {
        NONE = 0;
    }

    @Override
    public final int provideLayoutRes() {
        return R.layout.activity_profile_password;
    }

    @Override
    public final int getActivityColor() {
        return R.color.bg;
    }

    @Override
    public final void onServerRestored() {
        // Only logs when the server becomes available again; no other state changes.
        Logger.instance.log("onServerAvailable", new Object[0]);
    }

    @Override
    public final ScreenConfig getScreenConfig() {
        return new ScreenConfig(R.color.bg, R.color.bg, true, true);
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to false when the extra is absent.
        isUsingSlApi = getIntent().getBooleanExtra("is_using_sl_api", false);

        passwordField1 = findViewById(R.id.password1);
        passwordField2 = findViewById(R.id.password2);

        // Variant 0 is bound to the back button and variant 1 to apply, both with this activity.
        findViewById(R.id.backButton).setOnClickListener(new PasswordChangeClickListener(this, 0));
        applyButton = findViewById(R.id.applyButton);
        applyButton.setOnClickListener(new PasswordChangeClickListener(this, 1));

        // A single shared watcher serves both inputs, so either one changing reaches the same
        // instance.
        PasswordDeviceListener textInputListener = new PasswordDeviceListener(this);
        passwordField1.setTextWatcher(textInputListener);
        passwordField2.setTextWatcher(textInputListener);
    }
}
