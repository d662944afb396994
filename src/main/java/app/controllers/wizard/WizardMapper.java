/*
 * One tick of the controllers wizard's server check (WizardObserver, kind 25, once the controller
 * has its Wi-Fi): asks the server for its version (IPlatformVersion over ApiServiceClient 8, as the
 * wizard's other server calls) and answers true once it answers, false while it can't be reached,
 * so that the polling goes on until the phone is back on a network that reaches the server.
 */
package app.controllers.wizard;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import org.cyberix.android.iotapi.net.ApiServiceClient;
import org.cyberix.android.iotapi.net.IPlatformVersion;

public final class WizardMapper implements Function<Object, ObservableSource<Boolean>> {
    public final int kind;

    public WizardMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public ObservableSource<Boolean> apply(Object tick) {
        return ((IPlatformVersion) new ApiServiceClient(8).service).getPlatformVersion()
                .map(version -> Boolean.TRUE)
                .onErrorReturnItem(Boolean.FALSE);
    }
}
