/*
 * AsyncTimeout whose timedOut override cancels the wrapped call.
 */
package http;

import okhttp3.internal.connection.RealCall;
import okio.AsyncTimeout;

public final class CallTimeout extends AsyncTimeout {
    public final RealCall call;

    public CallTimeout(RealCall call) {
        this.call = call;
    }

    @Override
    public final void timedOut() {
        this.call.cancel();
    }
}
