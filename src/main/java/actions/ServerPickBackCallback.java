/*
 * Handles the back gesture on the server-pick screen. Unless the fragment is mid-restore, it
 * cancels the pick and stores a server type; it then always navigates back.
 */
package actions;

import app.lifecycle.CamerasSettingsViewModel;

import app.support.ImageOptions;

import app.smarthome.subtitles.SmartHomeHandler;

import org.cyberix.android.feature.auth.ui.server.ServerPickAuthFragment;

public final class ServerPickBackCallback extends CamerasSettingsViewModel {
    public final Boolean currentChanged;
    public final ServerPickAuthFragment fragment;

    public ServerPickBackCallback(ServerPickAuthFragment fragment2, Boolean currentChanged2) {
        super(true);
        this.fragment = fragment2;
        this.currentChanged = currentChanged2;
    }

    @Override
    public final void handleOnBackPressed() {
        // Unboxes the flag, so a null currentChanged throws NullPointerException here. The stored
        // type is 0 when the flag is true and 1 when it is false, because n ^ true inverts it.
        boolean n = this.currentChanged.booleanValue();
        ServerPickAuthFragment fragment2 = this.fragment;
        if (!fragment2.hasPendingRestore) {
            fragment2.getServerStore();
            SmartHomeHandler.getPreferences().setServerType(n ^ true ? 1 : 0);
        }
        // Runs on both paths, so back leaves the screen even while a restore is pending.
        ImageOptions.navigatorFor(fragment2).popBackStack();
    }
}
