/*
 * Runs one of three jobs each time getDuration is called, chosen by kind when the task is built:
 * upkeep of a DiskCache, a plain Function0 callback, or writing a frame on a ConfigHolder's
 * writer. Every branch returns -1L.
 */
package app.diskcache;

import app.connection.ConfigHolder;
import app.model.timing.TimedItem;
import app.stream.DiscardingSink;
import app.util2.SharedHelpers;

import java.io.IOException;

import kotlin.jvm.functions.Function0;

public final class CacheTask extends TimedItem {
    public final Object target;
    public final int kind;

    public CacheTask(DiskCache cache, String s) {
        super(s, true);
        this.kind = 0;
        this.target = cache;
    }

    public CacheTask(int kind, String s, Object target) {
        super(s, true);
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final long getDuration() {
        switch (this.kind) {
            case 0:
                DiskCache cache = (DiskCache) this.target;
                synchronized (cache) {
                    // Upkeep is skipped for a cache that is not yet initialized or already closed,
                    // and the whole job holds the cache lock.
                    if (!cache.initialized || cache.closed) {
                    } else {
                        try {
                            cache.trimToSize();
                        } catch (IOException e) {
                            // A failed trim only sets trimFailed and does not stop the journal
                            // step below.
                            cache.trimFailed = true;
                        }
                        try {
                            if (cache.needsJournalRebuild()) {
                                cache.rebuildJournal();
                                // The counter is reset only after a rebuild that did not throw.
                                cache.redundantOpCount = 0;
                            }
                        } catch (IOException e) {
                            // If the rebuild fails, journalFailed is set and the journal is
                            // swapped for a sink wrapping a DiscardingSink.
                            cache.journalFailed = true;
                            cache.journal = SharedHelpers.asSink(new DiscardingSink());
                        }
                    }
                }
                return -1L;
            case 1:
                ((Function0) this.target).invoke();
                return -1L;
            default:
                // Any kind other than 0 or 1 lands here, and write errors go to reportError
                // instead of propagating.
                ConfigHolder connection = (ConfigHolder) this.target;
                try {
                    connection.writer.writeFrame(2, 0, false);
                } catch (IOException e) {
                    connection.reportError(e);
                }
                return -1L;
        }
    }
}
