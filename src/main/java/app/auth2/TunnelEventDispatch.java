/*
 * Wraps a TokenStatus in a failure event and dispatches it to an ContextSwitcher: kind 0 builds
 * LocalCenterFailed, any other kind TargetResolveFailed. A new event is created on each
 * invocation, so invoking it twice dispatches two separate events carrying the same TokenStatus.
 */
package app.auth2;

import api.connection.LocalCenterFailed;
import api.connection.TargetResolveFailed;
import api.connection.TokenStatus;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TunnelEventDispatch implements Function0 {
    public final TokenStatus item;
    public final int kind;
    public final ContextSwitcher target;

    public TunnelEventDispatch(ContextSwitcher alertActionHandler, TokenStatus tokenStatus, int i) {
        this.kind = i;
        this.target = alertActionHandler;
        this.item = tokenStatus;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                ContextSwitcher alertActionHandler = this.target;
                LocalCenterFailed localCenterFailed = new LocalCenterFailed(this.item);
                alertActionHandler.dispatch(localCenterFailed);
                break;
            }
            default: {
                ContextSwitcher alertActionHandler = this.target;
                TargetResolveFailed targetResolveFailed = new TargetResolveFailed(this.item);
                alertActionHandler.dispatch(targetResolveFailed);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
