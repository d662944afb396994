/*
 * Turns a Throwable into a failure event for an ContextSwitcher, using its message, or an empty
 * string when the message is null. Kind 0 dispatches HouseResolveFailed; kind 1 and every other
 * kind dispatch ContextApplyFailed, so those branches behave the same.
 */
package app.auth2;

import api.connection.ContextApplyFailed;
import api.connection.HouseResolveFailed;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TunnelErrorDispatch implements Function0 {
    public final Throwable error;
    public final int kind;
    public final ContextSwitcher target;

    public TunnelErrorDispatch(ContextSwitcher alertActionHandler, Throwable error, int i) {
        this.kind = i;
        this.target = alertActionHandler;
        this.error = error;
    }

    @Override
    public final Object invoke() {
        String message;
        switch (this.kind) {
            case 0: {
                ContextSwitcher alertActionHandler = this.target;
                message = this.error.getMessage();
                // Because of this substitution, the event constructors get a non-null string in
                // every branch.
                if (message == null) {
                    message = "";
                }
                HouseResolveFailed houseResolveFailure = new HouseResolveFailed(message);
                alertActionHandler.dispatch(houseResolveFailure);
                break;
            }
            case 1: {
                ContextSwitcher alertActionHandler = this.target;
                message = this.error.getMessage();
                if (message == null) {
                    message = "";
                }
                ContextApplyFailed contextApplyFailed = new ContextApplyFailed(message);
                alertActionHandler.dispatch(contextApplyFailed);
                break;
            }
            // Any kind other than 0 and 1 lands here, with the same result as kind 1.
            default: {
                ContextSwitcher alertActionHandler = this.target;
                message = this.error.getMessage();
                if (message == null) {
                    message = "";
                }
                ContextApplyFailed contextApplyFailed = new ContextApplyFailed(message);
                alertActionHandler.dispatch(contextApplyFailed);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
