/*
 * Holds the gate controller info and the subscriptions that load it. The bind helpers start
 * one-off requests whose results go to the caller's consumer or callback. loadGateInfo
 * starts a tracked load and keeps its observer in loadSubscription. onCleared disposes both tracked
 * subscriptions that are not yet disposed.
 */
package app.account.callbacks;

import timber.log.Timber;

import androidx.lifecycle.ViewModel;

import app.events.ActivityEventCallback;
import app.jank.ResourceErrorConsumer;
import app.ui.ResourceViewModel;

import io.reactivex.internal.observers.LambdaObserver;

import java.util.ArrayList;
import java.util.List;

import org.cyberix.android.app.smart_home.ui.activity.LoadGate;
import org.cyberix.android.iotapi.entity.account.GateControllerInfo;
import org.cyberix.android.iotapi.net.ApiServiceClient;
import org.cyberix.android.iotapi.net.IPlatformVersion;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

public class GateInfoViewModel extends ViewModel {
    public GateControllerInfo gateInfo;
    public final ResourceViewModel loadingSubject;
    public final ResourceViewModel errorSubject;
    public LambdaObserver loadSubscription;
    public LambdaObserver infoSubscription;

    public GateInfoViewModel() {
        Timber.d("Create AboutPlatformViewModel", new Object[0]);
        this.loadingSubject = new ResourceViewModel(0);
        this.errorSubject = new ResourceViewModel(0);
    }

    /**
     * The activity's form of bindGateInfo: the info, or an empty one when loading fails, arrives
     * as LoadGate.LocalGate.
     */
    public final void bindGateInfo(final io.reactivex.functions.Consumer<LoadGate> onState) {
        ((IPlatformVersion) new ApiServiceClient(8).service).getGateControllerInfo()
                .subscribeOn(Schedulers.io())
                .onErrorReturn(e -> new GateControllerInfo())
                .subscribe(info -> onState.accept(new LoadGate.LocalGate(info)), Timber::e);
    }

    /**
     * The local hub screen's help button: the gate info from the non-auth request, or null when
     * loading fails, goes to callback on the main thread.
     */
    public final void setCallback(final ActivityEventCallback callback) {
        cancelPendingLoad();
        LambdaObserver<GateControllerInfo> observer = new LambdaObserver<>(callback::onEvent, e -> {
                    Timber.e(e);
                    callback.onEvent(null);
                }, Functions.EMPTY_ACTION, Functions.emptyConsumer());
        this.infoSubscription = observer;
        ((IPlatformVersion) new ApiServiceClient(8).service).getGateControllerInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /** The same from the non-auth request, as LoadGate.DemoGate. */
    public final void loadGateInfoFromAccount(final io.reactivex.functions.Consumer<LoadGate> onState) {
        ((io.reactivex.Observable<GateControllerInfo>) new ApiServiceClient(7).getGateControllerInfo2())
                .subscribeOn(Schedulers.io())
                .onErrorReturn(e -> new GateControllerInfo())
                .subscribe(info -> onState.accept(new LoadGate.DemoGate(info)), Timber::e);
    }

    @Override
    public final void onCleared() {
        String simpleName = getClass().getSimpleName();
        Timber.Forest logger = Timber.Forest;
        logger.tag(simpleName);
        logger.d("onCleared", new Object[0]);
        LambdaObserver consumerObserver = this.loadSubscription;
        // Only a subscription that exists and does not yet report a() is disposed.
        if (consumerObserver != null && !consumerObserver.isDisposed()) {
            LambdaObserver consumerObserver2 = this.loadSubscription;
            DisposableHelper.dispose(consumerObserver2);
        }
        cancelPendingLoad();
    }

    public final List<String> getGateDevices() {
        GateControllerInfo gateControllerInfo = this.gateInfo;
        // With no info loaded, returns a new empty list on each call rather than null.
        if (gateControllerInfo != null) {
            return gateControllerInfo.getSupportedSocialNetworks();
        }
        return new ArrayList();
    }

    public final void loadGateInfo(Observable observable) {
        Timber.d("load gateControllerInfo", new Object[0]);
        // The previous load is disposed before a new one starts, so loadSubscription
        // always tracks only the latest load.
        LambdaObserver consumerObserver = this.loadSubscription;
        if (consumerObserver != null && !consumerObserver.isDisposed()) {
            LambdaObserver consumerObserver2 = this.loadSubscription;
            DisposableHelper.dispose(consumerObserver2);
        }
        // Results go to GateInfoLoadCallback kind 1 with this model; errors go to a
        // ResourceErrorConsumer built with 20 and loadingSubject.
        LambdaObserver consumerObserver3 = new LambdaObserver(new GateInfoLoadCallback(this, 1), new ResourceErrorConsumer(20, loadingSubject), Functions.EMPTY_ACTION, Functions.emptyConsumer());
        observable.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(consumerObserver3);
        // This is stored after l is called, so d and the next loadGateInfo can reach this load.
        this.loadSubscription = consumerObserver3;
    }

    public final void cancelPendingLoad() {
        LambdaObserver consumerObserver = this.infoSubscription;
        if (consumerObserver == null || consumerObserver.isDisposed()) {
            return;
        }
        LambdaObserver consumerObserver2 = this.infoSubscription;
        DisposableHelper.dispose(consumerObserver2);
    }
}
