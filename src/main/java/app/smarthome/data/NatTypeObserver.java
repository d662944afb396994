/*
 * Observes a single NAT type result. On success it logs the type and writes its query text under
 * the key "nat_type" in the push preferences; on error it only logs, so any earlier stored value
 * stays. The subscription is kept in an atomic reference that can be set only once.
 */
package app.smarthome.data;

import format.StringFormatter;

import java.util.concurrent.atomic.AtomicReference;

import reactive.AlertsHost;

import app.common.snackbar.AppUtils;

import app.net.nat.NatType;

import app.push.ServerPreferences;

import app.network2.SslSocketFactoryProvider;

import logging.Logger2;
import logging.Logger3;

public final class NatTypeObserver implements AlertsHost, bf.b_2 {
    public final bf.a_2 disposables = new bf.a_2(1);
    public final AtomicReference subscription = new AtomicReference();

    @Override
    public final boolean a() {
        return ef.b_2.c((bf.b_2) this.subscription.get());
    }

    @Override // reactive.AlertsHost
    public final void onSubscribe(bf.b_2 disposable) {
        // A second subscription is not stored; AppUtils reports it against this class instead.
        AppUtils.setOnceOrReport(this.subscription, disposable, NatTypeObserver.class);
    }

    @Override
    public final void dispose() {
        // The disposables container is disposed only when ef.b_2.b returns true for the stored
        // subscription.
        if (ef.b_2.b(this.subscription)) {
            this.disposables.dispose();
        }
    }

    @Override // reactive.AlertsHost
    public final void onError(Throwable th) {
        Logger3.logger.error(th, "Error determining NAT type", new Object[0]);
    }

    @Override // reactive.AlertsHost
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
