/*
 * Resumes a suspended bindEmailAddress call on a RemoteControlAdapter. It saves the delivered
 * value, tags label, and calls bindEmailAddress again with three null arguments and itself.
 */
package app.auth3;

import org.cyberix.android.app.smart_home.ui.activity.devices.RemoteControlAdapter;
import coroutines.InterceptedContinuation;

public final class EmailBindingContinuation extends InterceptedContinuation {
    /**
     * Keeps an address string across the suspension; it is not set in this class.
     */
    public String address;
    public Object result;
    public int label;
    public final RemoteControlAdapter owner;

    public EmailBindingContinuation(RemoteControlAdapter remoteControlAdapter, InterceptedContinuation interceptedContinuation) {
        super(interceptedContinuation);
        this.owner = remoteControlAdapter;
    }

    @Override
    public final Object resume(Object input) {
        this.result = input;
        // Flag the call as resumed before re-entering it.
        this.label = Integer.MIN_VALUE | this.label;
        return this.owner.bindEmailAddress(null, null, null, this);
    }
}
