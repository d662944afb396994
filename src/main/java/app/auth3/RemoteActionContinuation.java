/*
 * Resumes a suspended performAction call on a RemoteControlAdapter. It saves the delivered value
 * in result, tags label, and calls performAction again with two null arguments and itself,
 * returning its result unchanged.
 */
package app.auth3;

import org.cyberix.android.app.smart_home.ui.activity.devices.RemoteControlAdapter;
import coroutines.InterceptedContinuation;

public final class RemoteActionContinuation extends InterceptedContinuation {
    public Object result;
    public int label;
    public final RemoteControlAdapter owner;

    public RemoteActionContinuation(RemoteControlAdapter remoteControlAdapter, InterceptedContinuation interceptedContinuation) {
        super(interceptedContinuation);
        this.owner = remoteControlAdapter;
    }

    @Override
    public final Object resume(Object input) {
        this.result = input;
        // Flag the call as resumed before re-entering it.
        this.label = Integer.MIN_VALUE | this.label;
        return this.owner.performAction(null, null, this);
    }
}
