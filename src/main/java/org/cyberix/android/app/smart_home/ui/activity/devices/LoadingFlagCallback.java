/*
 * Two callbacks share one AtomicBoolean that tells whether a list has arrived since the last
 * subscription.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public final class LoadingFlagCallback
implements Consumer {
    // 0 clears the flag on subscription, anything else sets it once a list arrives.
    public final int kind;
    public final AtomicBoolean flag;

    public LoadingFlagCallback(AtomicBoolean atomicBoolean, int n) {
        this.kind = n;
        this.flag = atomicBoolean;
    }

    @Override
    public final void accept(Object object) {
        int n = this.kind;
        if (n != 0) {
            // The list's contents are never read, so any arrival, an empty list included, sets the
            // flag.
            object = (List)object;
            this.flag.set(true);
            return;
        }
        object = (Disposable)object;
        this.flag.set(false);
    }
}
