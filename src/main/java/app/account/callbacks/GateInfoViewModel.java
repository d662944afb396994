/*
 * Holds the gate controller info and the subscriptions that load it. The static helpers start
 * one-off requests whose callbacks write into a GateInfoTarget or a PanelScreen. loadGateInfo
 * starts a tracked load and keeps its i in loadSubscription. d hands both tracked subscriptions
 * that do not yet report a() to ef.b_2.b.
 */
package app.account.callbacks;

import timber.log.Timber;

import androidx.lifecycle.i1_2;

import app.jank.ResourceErrorConsumer;
import app.panel.PanelScreen;
import app.ui.ResourceViewModel;

import hf.i;

import java.util.ArrayList;
import java.util.List;

import org.cyberix.android.app.smart_home.ui.activity.GateInfoTarget;
import org.cyberix.android.iotapi.entity.account.GateControllerInfo;
import org.cyberix.android.iotapi.net.ApiServiceClient;
import org.cyberix.android.iotapi.net.IPlatformVersion;

import ze.h;

public class GateInfoViewModel extends i1_2 {
    public GateControllerInfo gateInfo;
    public final ResourceViewModel loadingSubject;
    public final ResourceViewModel errorSubject;
    public i loadSubscription;
    public i infoSubscription;

    public GateInfoViewModel() {
        Timber.d("Create AboutPlatformViewModel", new Object[0]);
        this.loadingSubject = new ResourceViewModel(0);
        this.errorSubject = new ResourceViewModel(0);
    }

    /**
     * Builds a new ApiServiceClient(8) on each call and casts its service to IPlatformVersion.
     * GateInfoCallback kind 0 takes the info and kind 1 takes the error. The i built here is not
     * stored, so d never reaches it.
     */
    public static void bindGateInfo(final GateInfoTarget target) {
        ((IPlatformVersion) new ApiServiceClient(8).service).getGateControllerInfo()
                .n(wf.e_2.c)
                .l(new i(
                        new GateInfoCallback(target, 0),
                        new GateInfoCallback(target, 1), ff.c_2.c));
    }

    /**
     * Has the same shape as bindGateInfo, but uses ApiServiceClient(7) and
     * AccountGateInfoCallback, which write into a PanelScreen.
     */
    public static void loadGateInfoFromAccount(final PanelScreen screen) {
        new ApiServiceClient(7).getAccountGateControllerInfo()
                .n(wf.e_2.c)
                .l(new i(
                        new AccountGateInfoCallback(screen, 0),
                        new AccountGateInfoCallback(screen, 1),
                        ff.c_2.c));
    }

    @Override
    public final void d() {
        String simpleName = getClass().getSimpleName();
        Timber.Forest logger = Timber.Forest;
        logger.tag(simpleName);
        logger.d("onCleared", new Object[0]);
        i consumerObserver = this.loadSubscription;
        // Only a subscription that exists and does not yet report a() is handed to ef.b_2.b.
        if (consumerObserver != null && !consumerObserver.a()) {
            i consumerObserver2 = this.loadSubscription;
            ef.b_2.b(consumerObserver2);
        }
        cancelPendingLoad();
    }

    public final List getGateDevices() {
        GateControllerInfo gateControllerInfo = this.gateInfo;
        // With no info loaded, returns a new empty list on each call rather than null.
        if (gateControllerInfo != null) {
            return gateControllerInfo.getSupportedSocialNetworks();
        }
        return new ArrayList();
    }

    public final void loadGateInfo(h observable) {
        Timber.d("load gateControllerInfo", new Object[0]);
        // The previous load is handed to ef.b_2.b before a new one starts, so loadSubscription
        // always tracks only the latest load.
        i consumerObserver = this.loadSubscription;
        if (consumerObserver != null && !consumerObserver.a()) {
            i consumerObserver2 = this.loadSubscription;
            ef.b_2.b(consumerObserver2);
        }
        // Results go to GateInfoLoadCallback kind 1 with this model; errors go to a
        // ResourceErrorConsumer built with 20 and loadingSubject.
        i consumerObserver3 = new i(new GateInfoLoadCallback(this, 1), new ResourceErrorConsumer(20, loadingSubject), ff.c_2.c);
        observable.n(wf.e_2.d).j(af.b_2.a()).l(consumerObserver3);
        // This is stored after l is called, so d and the next loadGateInfo can reach this load.
        this.loadSubscription = consumerObserver3;
    }

    public final void cancelPendingLoad() {
        i consumerObserver = this.infoSubscription;
        if (consumerObserver == null || consumerObserver.a()) {
            return;
        }
        i consumerObserver2 = this.infoSubscription;
        ef.b_2.b(consumerObserver2);
    }
}
