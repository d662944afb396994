/*
 * Back-press callback base of the app's screens: a subclass handles the press in handleBackPressed,
 * or overrides handleOnBackPressed itself.
 */
package app.lifecycle;

import androidx.activity.OnBackPressedCallback;

public abstract class CamerasSettingsViewModel extends OnBackPressedCallback {

    public CamerasSettingsViewModel(boolean enabled) {
        super(enabled);
    }

    public void handleBackPressed() {
    }

    @Override
    public void handleOnBackPressed() {
        handleBackPressed();
    }
}
