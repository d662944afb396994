/*
 * Observes a single NAT type result. On success it logs the type and writes its query text under
 * the key "nat_type" in the push preferences; on error it only logs, so any earlier stored value
 * stays. The subscription is kept in an atomic reference that can be set only once.
 */
package app.smarthome.data;

import format.StringFormatter;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.disposables.ListCompositeDisposable;
import io.reactivex.internal.util.EndConsumerHelper;

import app.net.nat.NatType;

import app.push.ServerPreferences;

import app.network2.SslSocketFactoryProvider;

import logging.Logger2;
import logging.Logger3;

public final class NatTypeObserver implements SingleObserver, Disposable {
    public final ListCompositeDisposable disposables = new ListCompositeDisposable();
    public final AtomicReference subscription = new AtomicReference();

    @Override
    public final boolean isDisposed() {
        return DisposableHelper.isDisposed((Disposable) this.subscription.get());
    }

    @Override // io.reactivex.SingleObserver
    public final void onSubscribe(Disposable disposable) {
        // A second subscription is not stored; EndConsumerHelper reports it against this class instead.
        EndConsumerHelper.setOnce(this.subscription, disposable, NatTypeObserver.class);
    }

    @Override
    public final void dispose() {
        // The disposables container is disposed only when DisposableHelper.dispose returns true for the stored
        // subscription.
        if (DisposableHelper.dispose(this.subscription)) {
            this.disposables.dispose();
        }
    }

    @Override // io.reactivex.SingleObserver
    public final void onError(Throwable th) {
        Logger3.logger.error(th, "Error determining NAT type", new Object[0]);
    }

    @Override // io.reactivex.SingleObserver
    public final void onSuccess(Object obj) {
        NatType natType = (NatType) obj;
        Object[] objArr = {natType, natType.getQueryText()};
        Logger2 logger3 = Logger3.logger;
        logger3.info("NATTest. natType: %s %s", objArr);
        ServerPreferences serverPreferences = SslSocketFactoryProvider.deviceSettings;
        String queryText = natType.getQueryText();
        StringFormatter.putString(serverPreferences.pushStore.preferences, "nat_type", queryText);
    }
}
