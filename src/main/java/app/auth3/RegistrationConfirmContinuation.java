/*
 * Resumes a suspended createAccount call on a RemoteControlAdapter. It stores the delivered value
 * and calls createAccount again with only itself as argument; the return value passes through
 * unchanged.
 */
package app.auth3;

import org.cyberix.android.app.smart_home.ui.activity.devices.RemoteControlAdapter;
import coroutines.InterceptedContinuation;

public final class RegistrationConfirmContinuation extends InterceptedContinuation {
    public Object result;
    public int label;
    public final RemoteControlAdapter owner;

    public RegistrationConfirmContinuation(RemoteControlAdapter remoteControlAdapter, InterceptedContinuation interceptedContinuation) {
        super(interceptedContinuation);
        this.owner = remoteControlAdapter;
    }

    @Override
    public final Object resume(Object input) {
        this.result = input;
        // Flag the call as resumed before re-entering it.
        this.label = Integer.MIN_VALUE | this.label;
        return this.owner.createAccount(this);
    }
}
