/*
 * Deferred guard that posts ActionRunnable(4) on StartupBootstrap.handler only if no newer
 * generation has begun and the bootstrap is ready.
 */
package app.startup2;

import app.dispatch3.ActionRunnable;

public final class PushTokenCheck implements Runnable {

    public final int expectedGeneration;

    public PushTokenCheck(int expectedGeneration) {
        this.expectedGeneration = expectedGeneration;
    }

    @Override
    public final void run() {
        // E.g. if 3 was captured and generation is now 4, the check is stale and does nothing.
        if (StartupBootstrap.generation.get() == this.expectedGeneration && StartupBootstrap.isReady()) {
            StartupBootstrap.handler.post(new ActionRunnable(4));
        }
    }
}
