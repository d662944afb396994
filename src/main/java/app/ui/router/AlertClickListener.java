/*
 * Buttons of the router wizard's Wi-Fi connection step, which stays open while the phone is not
 * on a Wi-Fi network with internet. Kind 0 (main button) opens the system Wi-Fi settings so the
 * user can join the router's network; kind 1 (addition button) leaves the wizard.
 */
package app.ui.router;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.router.RouterWifiConnectionFragment;

public final class AlertClickListener implements View.OnClickListener {
    public final RouterWifiConnectionFragment fragment;
    public final int kind;

    public AlertClickListener(RouterWifiConnectionFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0) {
            fragment.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            return;
        }
        fragment.finishActivity();
    }
}
