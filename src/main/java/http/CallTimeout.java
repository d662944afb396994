/*
 * Subclass of e_2 whose j override cancels the wrapped call.
 */
package http;

import okio.segmented.e_2;

public final class CallTimeout extends e_2 {
    public final Call call;

    public CallTimeout(Call call) {
        this.call = call;
    }

    @Override
    public final void j() {
        this.call.cancel();
    }
}
