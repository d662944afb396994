/*
 * Error logger and completion action tied to one entry of CameraCacheClient.requestCache.
 */
package org.cyberix.android.iotapi.net;

import timber.log.Timber;

public final class CacheEntryCleanup implements io.reactivex.functions.Action, io.reactivex.functions.Consumer {

    public final String cacheKey;

    public CacheEntryCleanup(String houseId) {
        this.cacheKey = houseId;
    }

    @Override
    public void accept(Object throwable) {
        Object[] args = new Object[]{this.cacheKey};
        // The key fills the %s placeholder. The cast throws ClassCastException when the value is
        // not a Throwable.
        Timber.e((Throwable) throwable, "DB write failed: %s", args);
    }

    @Override
    public void run() {
        // Only the exact key given at construction is removed; all other entries stay.
        CameraCacheClient.requestCache.remove(this.cacheKey);
    }
}
