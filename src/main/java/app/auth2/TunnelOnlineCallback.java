/*
 * Reports failures to send TUNNEL_ONLINE to a StateCallback, with kind deciding how the input is
 * read. Kind 0 takes an ApiResponse and reports only when its raw response is unsuccessful; any
 * other kind takes a Throwable, logs it and always reports.
 */
package app.auth2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import logging.Logger3;
import retrofit2.Response;

public final class TunnelOnlineCallback implements Function1 {
    public final int kind;
    public final StateCallback callback;

    public TunnelOnlineCallback(StateCallback stateCallback, int i) {
        this.kind = i;
        this.callback = stateCallback;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                if (!((Response) obj).isSuccessful()) {
                    this.callback.invoke("send TUNNEL_ONLINE failed1");
                }
                return Unit.INSTANCE;
            default:
                Throwable error = (Throwable) obj;
                // The throwable itself is logged, so its type and stack trace are kept.
                Logger3.Logger2.error(error, "sendTunnelAction onError");
                this.callback.invoke("send TUNNEL_ONLINE failed2");
                return Unit.INSTANCE;
        }
    }
}
