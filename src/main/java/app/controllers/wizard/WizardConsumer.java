/*
 * Callback for WizardObserver's Wi-Fi connection subscription. Kind 0 receives each Network and
 * passes it to the activity, and any other kind receives the stream's Throwable.
 */
package app.controllers.wizard;

import android.net.Network;

import logging.Logger3;
import io.reactivex.functions.Consumer;
import app.util3.AppUtils;

import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.controllers.ControllersWizardActivity;

public final class WizardConsumer implements Consumer<Object> {
    public final int kind;
    public final ControllersWizardActivity activity;

    public WizardConsumer(ControllersWizardActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void accept(Object obj) {
        switch (kind) {
            case 0:
                activity.startWifiConnection((Network) obj);
                return;
            default:
                // Errors are printed, logged and reported with the CONNECTION_TO_SL10_FAILED tag;
                // nothing is retried or disposed here.
                Throwable th = (Throwable) obj;
                int zeroIndex = ControllersWizardActivity.ZERO_INDEX;
                th.printStackTrace();
                Logger3.logger.error("handleGateControllerInfo");
                AppUtils.logSl10Error(activity, "CONNECTION_TO_SL10_FAILED");
                return;
        }
    }
}
