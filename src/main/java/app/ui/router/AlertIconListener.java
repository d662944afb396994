/*
 * Buttons of the "router adding unavailable" dialog on the router wizard's Wi-Fi connection step,
 * shown when the wizard already holds a router device. Index 0 (to_main) closes the wizard; index 1
 * (to_router) opens that router's screen and closes the wizard.
 */
package app.ui.router;

import android.app.Activity;
import android.content.Intent;

import kotlin.jvm.functions.Function0;

import org.cyberix.android.app.smart_home.ui.activity.RouterWebViewActivity;
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.WizardActivity;
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.router.RouterWifiConnectionFragment;

public final class AlertIconListener implements Function0<Object> {
    public final RouterWifiConnectionFragment fragment;
    public final int index;

    public AlertIconListener(RouterWifiConnectionFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public Object invoke() {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return null;
        }
        if (index == 1 && activity instanceof WizardActivity) {
            Intent intent = new Intent(activity, RouterWebViewActivity.class);
            intent.putExtra("device", ((WizardActivity) activity).device);
            activity.startActivity(intent);
        }
        activity.finish();
        return null;
    }
}
