/*
 * Ties work on an ContextSwitcher to a given switch epoch. Kinds 0, 2, and 3 or more pass a
 * TunnelStateDispatch (Reset, Idle and Connect respectively) to runIfCurrentEpoch with the stored
 * version. Kind 1 instead checks whether that version is still current.
 */
package app.auth2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TunnelSessionTask implements Function0 {
    public final int kind;
    public final ContextSwitcher target;
    public final long version;

    public TunnelSessionTask(ContextSwitcher alertActionHandler, long version, int i) {
        this.kind = i;
        this.target = alertActionHandler;
        this.version = version;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                ContextSwitcher alertActionHandler = this.target;
                alertActionHandler.runIfCurrentEpoch(this.version, new TunnelStateDispatch(alertActionHandler, 0));
                break;
            }
            case 1: {
                ContextSwitcher alertActionHandler = this.target;
                long version = this.version;
                boolean current;
                // Still the current switch epoch and the switch is in progress
                synchronized (alertActionHandler) {
                    // Both values are read under the handler's monitor so they are taken together.
                    // Example: version 5 returns true only while switchEpoch is 5 and a switch is
                    // in progress.
                    current = version == alertActionHandler.switchEpoch && alertActionHandler.isSwitching();
                }
                // Kind 1 returns a Boolean rather than Unit, so callers of this kind use the
                // result.
                return current;
            }
            case 2: {
                ContextSwitcher alertActionHandler = this.target;
                alertActionHandler.runIfCurrentEpoch(this.version, new TunnelStateDispatch(alertActionHandler, 2));
                break;
            }
            default: {
                ContextSwitcher alertActionHandler = this.target;
                alertActionHandler.runIfCurrentEpoch(this.version, new TunnelStateDispatch(alertActionHandler, 1));
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
