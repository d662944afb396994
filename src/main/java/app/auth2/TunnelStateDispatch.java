/*
 * Sends a fixed connection event to an ContextSwitcher when invoked: kind 0 dispatches
 * ResetEvent, kind 1 ConnectEvent and any other kind IdleEvent. It holds no data besides the
 * handler and always returns Unit.
 */
package app.auth2;

import api.connection.ConnectEvent;
import api.connection.IdleEvent;
import api.connection.ResetEvent;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TunnelStateDispatch implements Function0 {
    public final int kind;
    public final ContextSwitcher target;

    public TunnelStateDispatch(ContextSwitcher alertActionHandler, int i) {
        this.kind = i;
        this.target = alertActionHandler;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.target.dispatch(ResetEvent.INSTANCE);
                break;
            case 1:
                this.target.dispatch(ConnectEvent.INSTANCE);
                break;
            default:
                this.target.dispatch(IdleEvent.INSTANCE);
                break;
        }
        return Unit.INSTANCE;
    }
}
