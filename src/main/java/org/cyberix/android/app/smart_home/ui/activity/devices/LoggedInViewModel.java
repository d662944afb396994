/*
 * Runs a version check for the view model's lifetime. scheduleVersionCheck subscribes a
 * LegacyVersionObserver to a stream that ticks at once and then every 30 seconds, and schedules a
 * MultiplexCallback to run once after 300 seconds. The versionCheck field is the guard: once it is
 * set, later calls only log a warning, whether the check is still running or has finished.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import java.util.concurrent.TimeUnit;

import androidx.lifecycle.ViewModel;

import app.di.holders.ProviderHolder;
import logging.Logger3;
import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import app.rx.observers.AbstractDisposableObserver;
import app.ui.ResourceViewModel;
import org.cyberix.android.iotapi.entity.account.PlatformVersion;
import org.cyberix.android.iotapi.net.ApiServiceClient;
import org.cyberix.android.iotapi.net.ClientMode;

public class LoggedInViewModel extends ViewModel {

    public LegacyVersionObserver versionCheck;

    private Disposable versionTimeout;

    public final ResourceViewModel repository;

    public LoggedInViewModel() {
        Logger3.tree.debug("Create LoggedInViewModel", new Object[0]);
        repository = new ResourceViewModel(0);
    }

    /**
     * Logs and disposes versionCheck and the scheduled task.
     */
    @Override
    public final void onCleared() {
        Object[] args = new Object[0];
        Logger3.tree.debug("onCleared", args);
        if (this.versionCheck != null) {
            this.versionCheck.dispose();
        }
        if (this.versionTimeout != null) {
            this.versionTimeout.dispose();
        }
    }

    /** Запускает периодическую проверку версии, если она ещё не запускалась. */
    public final void scheduleVersionCheck() {
        // An active check logs "already started" and a disposed one logs "already end", so the
        // check is started at most once per view model instance.
        LegacyVersionObserver current = this.versionCheck;
        if (current != null) {
            if (!current.isDisposed()) {
                Object[] args = new Object[0];
                Logger3.tree.warn("checking version already started", args);
                return;
            }
        }
        current = this.versionCheck;
        if (current != null) {
            if (current.isDisposed()) {
                Object[] args = new Object[0];
                Logger3.tree.warn("checking already end", args);
                return;
            }
        }
        this.versionCheck = new LegacyVersionObserver(this);
        TimeUnit unit = TimeUnit.SECONDS;
        // Ticks on providerTwo with no initial delay and a 30-second period. Each tick is mapped
        // to a local-mode version request (an error gives an empty PlatformVersion, so polling goes
        // on), with Integer.MAX_VALUE as the concurrency limit, so inner
        // streams are never held back.
        Observable.interval(0L, 30L, unit, ProviderHolder.providerTwo)
                .flatMap(tick -> new ApiServiceClient(ClientMode.LOCAL, 7).getPlatformVersion2().onErrorReturnItem(new PlatformVersion()), Integer.MAX_VALUE)
                .subscribe(this.versionCheck);
        // After 300 seconds on providerOne, a check that has not reached the version yet stops
        // and its failure is published on repository.
        this.versionTimeout = Completable.timer(300L, unit, ProviderHolder.providerOne).subscribe(this::onVersionCheckTimeout);
    }

    private void onVersionCheckTimeout() {
        LegacyVersionObserver check = this.versionCheck;
        if (check != null && !check.isDisposed()) {
            check.dispose();
            repository.postError(new java.util.concurrent.TimeoutException("platform version check timed out"));
        }
    }
}
