/*
 * Resumption object for SmartHomeHandler.changeDeviceProperty2. Its invokeSuspend method saves the value in
 * result and ORs Integer.MIN_VALUE into state, so the sign bit is set while the lower bits
 * survive. It then calls the owner again with four nulls and itself.
 */
package app.continuation;

import app.smarthome.subtitles.SmartHomeHandler;

public final class SessionContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public String key;
    public Object result;
    public int state;
    public final SmartHomeHandler owner;

    public SessionContinuation(SmartHomeHandler smartHomeHandler, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.owner = smartHomeHandler;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.owner.changeDeviceProperty2(null, null, null, null, this);
    }
}
