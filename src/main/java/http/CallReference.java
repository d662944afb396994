/*
 * Weak reference to a RealCall that also holds a strongly referenced callStackTrace object.
 */
package http;

import java.lang.ref.WeakReference;

import okhttp3.internal.connection.RealCall;

public final class CallReference extends WeakReference {
    public final Object callStackTrace;

    public CallReference(RealCall call, Object obj) {
        super(call);
        this.callStackTrace = obj;
    }
}
