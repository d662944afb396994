/*
 * Runs a version check for the view model's lifetime. scheduleVersionCheck subscribes a
 * LegacyVersionObserver to a stream that ticks at once and then every 30 seconds, and schedules a
 * MultiplexCallback to run once after 300 seconds. The versionCheck field is the guard: once it is
 * set, later calls only log a warning, whether the check is still running or has finished.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import java.util.concurrent.TimeUnit;

import androidx.lifecycle.ViewModel;

import app.factory.args.Preconditions;
import disposables.DisposalHelper;
import app.text2.Utils;
import app.di.holders.ProviderHolder;
import logging.Logger3;
import reactive.EventStream;
import reactive.Provider;
import app.rx.observers.AbstractDisposableObserver;
import app.support.MultiplexCallback;
import tasks.ScheduledTask;
import app.ui.ResourceViewModel;

public class LoggedInViewModel extends ViewModel {

    public LegacyVersionObserver versionCheck;

    public final ResourceViewModel repository;

    public LoggedInViewModel() {
        Logger3.tree.debug("Create LoggedInViewModel", new Object[0]);
        repository = new ResourceViewModel(0);
    }

    /**
     * Only logs; nothing here disposes versionCheck or the scheduled task.
     */
    @Override
    public final void onCleared() {
        Object[] args = new Object[0];
        Logger3.tree.debug("onCleared", args);
    }

    /** Запускает периодическую проверку версии, если она ещё не запускалась. */
    public final void scheduleVersionCheck() {
        // An active check logs "already started" and a disposed one logs "already end", so the
        // check is started at most once per view model instance.
        AbstractDisposableObserver current = this.versionCheck;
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
        // through DeviceActionHandler(6) with Integer.MAX_VALUE as the concurrency limit, so inner
        // streams are never held back.
        EventStream.interval(0L, 30L, unit, ProviderHolder.providerTwo)
                .flatMap(new DeviceActionHandler(6), Integer.MAX_VALUE)
                .subscribe(this.versionCheck);
        Provider scheduler = ProviderHolder.providerOne;
        // Throws at once if providerOne has not been set, before any task is created.
        Preconditions.checkNotNull(scheduler, "scheduler is null");
        MultiplexCallback action = new MultiplexCallback(5, this);
        try {
            ScheduledTask task = new ScheduledTask(action);
            // DisposalHelper.replace receives the task and the handle returned by schedule for the
            // 300-second delay.
            DisposalHelper.replace(task, scheduler.schedule(task, 300L, unit));
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            throw Utils.newNpeWithCauses(e, e, "Actually not, but can't pass out an exception otherwise...", e);
        }
    }
}
