/*
 * Runs one of two deferred steps, chosen by kind. Kind 0 checks, under an OfferSender's
 * StreamTracker lock, that its captured start value is still current. It then either hands the
 * queued listener a new sequence number or marks the tracker idle. Kind 1 seeks a PlayerManager's
 * loader to the stored value passed through AppHelper.normalizeToMicros.
 */
package app.archive;

import app.camera2.StreamTracker;
import app.camera3.PlayerManager;
import app.helpers.AppHelper;
import kotlin.jvm.functions.Function1;

public final class SessionRunnable implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final Object owner;
    public final long generation;

    public SessionRunnable(Object owner, long generation, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.generation = generation;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                OfferSender offerSender = (OfferSender) this.owner;
                long j = this.generation;
                StreamTracker streamTracker = offerSender.sequencer;
                Function1<Object, Object> pending = null;
                long j2 = 0L;
                // Hands the pending listener a fresh sequence number if this run is still the current one
                synchronized (streamTracker.lock) {
                    // A stale run, or an inactive tracker, changes nothing. For example, with
                    // sequence 5 and a listener queued, the listener gets 5, sequence becomes 6
                    // and startedAt becomes 5.
                    if (streamTracker.active && j == streamTracker.startedAt) {
                        Function1<Object, Object> multiStepAction = streamTracker.listener;
                        streamTracker.listener = null;
                        if (multiStepAction != null) {
                            j2 = streamTracker.sequence;
                            streamTracker.sequence = 1 + j2;
                            streamTracker.startedAt = j2;
                            pending = multiStepAction;
                        } else {
                            streamTracker.active = false;
                            streamTracker.startedAt = 0L;
                        }
                    }
                }
                // The listener is called after the lock is released, so its code never runs while
                // streamTracker.lock is held.
                if (pending != null) {
                    pending.invoke(j2);
                }
                return kotlin.Unit.INSTANCE;
            default:
                ((PlayerManager) this.owner).getLoader().seekTo(AppHelper.normalizeToMicros(this.generation));
                return kotlin.Unit.INSTANCE;
        }
    }
}
