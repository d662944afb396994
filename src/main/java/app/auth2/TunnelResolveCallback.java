/*
 * Resolves the target for a SwitchTarget, preferring a cached resolved entry and otherwise asking
 * LanDetector to detect the local center for the house's cloud id. Kind 1 receives the
 * AlertViewModel. With a cached entry, it probes the entry's LAN address on the io scheduler and
 * hands the answer to CachedTargetCheck; errors there go to a kind-0 instance.
 * Kind 0 and other kinds take a Throwable and fall back to cloud detection, and only the latter
 * logs a warning.
 */
package app.auth2;

import api.connection.SwitchTarget;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import app.targetcache.ResolvedEntry;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import logging.Logger3;

public final class TunnelResolveCallback implements Function1 {
    public final int kind;
    public final LanDetector repository;
    public final SwitchTarget request;
    public final StateCallback onResult;
    public final StateCallback onError;

    public TunnelResolveCallback(LanDetector lanDetector, SwitchTarget switchTarget, StateCallback onResult, StateCallback onError, int i) {
        this.kind = i;
        this.repository = lanDetector;
        this.request = switchTarget;
        this.onResult = onResult;
        this.onError = onError;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                Throwable error = (Throwable) obj;
                SwitchTarget switchTarget = this.request;
                // Errors from the cached path end up here and fall back without logging, unlike
                // the default kind.
                this.repository.detectLocalCenter(switchTarget.getHouseIdCloud(), false, this.onError, new LocalCenterFoundCallback(switchTarget, this.repository, this.onResult));
                break;
            }
            case 1: {
                AlertViewModel alertViewModel = (AlertViewModel) obj;
                ResolvedEntry resolvedEntry = alertViewModel.entry;
                LanDetector lanDetector = this.repository;
                SwitchTarget switchTarget = this.request;
                StateCallback onResult = this.onResult;
                StateCallback onError = this.onError;
                if (resolvedEntry != null) {
                    // Use the cached target, falling back to resolving from the cloud on failure
                    // The cached LAN address is probed on the io scheduler; whether it answers is
                    // observed on the main thread, so both handlers run there.
                    Observable<Boolean> reachable = Observable.<Boolean>fromCallable(() -> resolvedEntry.getLocalUrl() != null
                            && (Boolean) lanDetector.getLanDetectProbe().invoke(resolvedEntry.getLocalUrl())).subscribeOn(Schedulers.io());
                    reachable.observeOn(AndroidSchedulers.mainThread()).subscribe(new FunctionAdapter(7, new CachedTargetCheck(lanDetector, switchTarget, resolvedEntry, onResult, onError)), new FunctionAdapter(8, new TunnelResolveCallback(lanDetector, switchTarget, onResult, onError, 0)));
                } else {
                    // With no cached entry, this goes straight to cloud detection with the same
                    // arguments as the fallback paths.
                    lanDetector.detectLocalCenter(switchTarget.getHouseIdCloud(), false, onError, new LocalCenterFoundCallback(switchTarget, lanDetector, onResult));
                }
                return Unit.INSTANCE;
            }
            default: {
                Throwable error = (Throwable) obj;
                Logger3.Logger2.warn(error, "Unable to read resolved-target cache, resolve from cloud");
                SwitchTarget switchTarget = this.request;
                this.repository.detectLocalCenter(switchTarget.getHouseIdCloud(), false, this.onError, new LocalCenterFoundCallback(switchTarget, this.repository, this.onResult));
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
