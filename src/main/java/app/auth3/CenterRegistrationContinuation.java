/*
 * Resumes a suspended runSuspendedAction call on a RemoteControlAdapter. It saves the delivered
 * value, sets the top bit of label, and calls runSuspendedAction again with null arguments and
 * itself.
 */
package app.auth3;

import org.cyberix.android.app.smart_home.ui.activity.devices.RemoteControlAdapter;
import coroutines.InterceptedContinuation;
import coroutines.core.ContinuationHandle;

public final class CenterRegistrationContinuation extends InterceptedContinuation {
    public AuthFlow flow;
    public Object result;
    public int label;
    public final RemoteControlAdapter owner;

    /**
     * Takes a ContinuationHandle as the caller's continuation rather than an
     * InterceptedContinuation.
     */
    public CenterRegistrationContinuation(RemoteControlAdapter remoteControlAdapter, ContinuationHandle continuation) {
        super(continuation);
        this.owner = remoteControlAdapter;
    }

    @Override
    public final Object resume(Object input) {
        this.result = input;
        // Flag the call as resumed before re-entering it.
        this.label = Integer.MIN_VALUE | this.label;
        return this.owner.runSuspendedAction(null, null, this);
    }
}
