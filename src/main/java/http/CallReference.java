/*
 * Weak reference to a Call that also holds a strongly referenced callStackTrace object.
 */
package http;

import java.lang.ref.WeakReference;

public final class CallReference extends WeakReference {
    public final Object callStackTrace;

    public CallReference(Call call, Object obj) {
        super(call);
        this.callStackTrace = obj;
    }
}
