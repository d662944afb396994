/*
 * Holds the ControllersWizardActivity and drives it. The four ActionCallback methods turn the
 * result of adding a controller into a warning, a dialog, or finishing with a result. The other
 * methods move the view pager, start the gate-info step that leads into WizardObserver kind 0, or
 * open the QR scanner.
 */
package app.controllers.wizard;

import android.content.Intent;
import android.widget.Toast;

import androidx.viewpager2.widget.ViewPager2;

import app.account.callbacks.GateInfoViewModel;
import app.controllers.wizard.ControllerDialogs;
import app.home2.ActionCallback;
import logging.Logger3;
import app.util3.AppUtils;

import org.cyberix.android.app.smart_home.ui.activity.CaptureActivity;
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.controllers.ControllersWizardActivity;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.iotapi.net.ApiServiceClient;
import org.cyberix.android.iotapi.net.IPlatformVersion;

public final class WizardNavigator implements ActionCallback {

    public final ControllersWizardActivity activity;

    public WizardNavigator(ControllersWizardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        ControllersWizardActivity activity = this.activity;
        activity.showGuardActiveWarning();
        AppUtils.logSl10Error(activity.getBaseContext(), "GUARD_ACTIVE");
    }

    @Override
    public void onComplete() {
        Logger3.logger.warn("onAlreadyUsedError");
        ControllersWizardActivity activity = this.activity;
        AppUtils.logSl10Error(activity, "ALREADY_USED");
        // The dialog is shown only on a live activity, and its return value replaces
        // scanSubscription.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.scanSubscription = ControllerDialogs.showControllerAlreadyAddedDialog(activity, null);
        }
    }

    @Override
    public void onError(Throwable th) {
        ControllersWizardActivity activity = this.activity;
        // The error message is appended to the tag, so a null message yields ADD_HUB_null.
        AppUtils.logSl10Error(activity.getBaseContext(), "ADD_HUB_" + th.getMessage());
        Logger3.logger.warn("onError %s", th.getMessage());
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.scanSubscription = ControllerDialogs.showControllerNotFoundDialog(activity, null);
        }
    }

    @Override
    public void onSuccess() {
        Logger3.logger.info("onSuccess", new Object[0]);
        ControllersWizardActivity activity = this.activity;
        Toast.makeText(activity.getBaseContext(), R.string.controller_added, 0).show();
        // Result code -1 with an empty Intent is set before finish, so the caller receives it when
        // this activity closes.
        activity.setResult(-1, new Intent());
        activity.finish();
    }

    /**
     * All click listeners page through here, and page indices are passed on unchecked.
     */
    public void selectPage(int page) {
        this.activity.binding.viewPager.setCurrentItem(page, false);
    }

    public void startAddingProcess() {
        Logger3.logger.info("startAddingProcess", new Object[0]);
        ControllersWizardActivity activity = this.activity;
        GateInfoViewModel gateViewModel = activity.statusViewModel;
        // Old observers are removed and the value reset before the new observer attaches. This
        // keeps an observer from an earlier step, such as kind 4, from reacting to this load, and
        // whatever reset clears is never delivered to the new one.
        gateViewModel.loadingSubject.removeObservers(activity);
        gateViewModel.loadingSubject.reset();
        activity.statusViewModel.loadingSubject.observe(activity, new WizardObserver(activity, 0));
        GateInfoViewModel gateViewModel2 = activity.statusViewModel;
        gateViewModel2.loadGateInfo(((IPlatformVersion) new ApiServiceClient(8).service).getGateControllerInfo());
    }

    public void startQrScan(boolean fullScan) {
        ControllersWizardActivity activity = this.activity;
        Intent intent = new Intent(activity, CaptureActivity.class);
        // The mode sh10 and isFullScanQr extras go to CaptureActivity. Request code 0 is shared
        // with the scan launch in WizardOptionClickListener, which omits these extras.
        intent.putExtra("mode", "sh10");
        intent.putExtra("isFullScanQr", fullScan);
        intent.putExtra("houseId", activity.getHouseId());
        intent.setFlags(67108864);
        activity.startActivityForResult(intent, 0, null);
    }
}
