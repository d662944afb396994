/*
 * Passes the outcome of an archive events request to an ArchiveEventsCallback, unless
 * owner.sharedState reports the captured generation as stale. Kind 0 handles a list of events; any
 * other kind handles a Throwable.
 */
package app.archive;

import app.camera3.ArchiveEventsCallback;

import java.util.List;

public final class EventsCallback implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final ArchiveRepository owner;
    public final int generation;
    public final ArchiveEventsCallback callback;

    public EventsCallback(ArchiveRepository owner, int generation, ArchiveEventsCallback callback, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.generation = generation;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                List list = (List) obj;
                // A result for an older generation is dropped without calling callback, so a late
                // reply is never handed on.
                if (this.owner.sharedState.isStale(this.generation)) {
                    timber.log.Timber.i("events dropped: backend changed (gen %d)", Integer.valueOf(this.generation));
                } else {
                    // An empty list only sends a message to hr.d_2.a.k; the callback still
                    // receives the list.
                    if (list.isEmpty()) {
                        timber.log.Timber.w("Events are empty");
                    }
                    this.callback.invoke(list);
                }
                return kotlin.Unit.INSTANCE;
            default:
                Throwable th = (Throwable) obj;
                if (this.owner.sharedState.isStale(this.generation)) {
                    timber.log.Timber.i("events error dropped: backend changed (gen %d)", Integer.valueOf(this.generation));
                } else {
                    // On error the callback still gets kotlin.collections.CollectionsKt.emptyList(), and then the Throwable goes to
                    // hr.d_2.a.d.
                    this.callback.invoke(kotlin.collections.CollectionsKt.emptyList());
                    timber.log.Timber.e(th);
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
