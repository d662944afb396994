/*
 * Wraps a StreamSource for one CacheEntry so that closing the stream gives back one reference to
 * that entry.
 */
package app.diskcache;

import java.io.IOException;

import app.stream.ProgressListener;
import app.stream.StreamSource;

public final class CacheEntrySource extends ProgressListener {
    public final CacheEntry entry;
    public final DiskCache cache;
    public boolean closed;

    public CacheEntrySource(StreamSource source, DiskCache cache, CacheEntry entry) {
        super(source);
        this.cache = cache;
        this.entry = entry;
    }

    @Override
    public final void close() throws IOException {
        // The wrapped source is closed on every call, but the flag lets only the first call
        // decrement refCount. That decrement runs under the cache lock, and an entry marked
        // pendingRemoval is released once its last reader closes.
        super.close();
        if (this.closed) {
            return;
        }
        this.closed = true;
        DiskCache cache = this.cache;
        CacheEntry entry = this.entry;
        synchronized (cache) {
            entry.refCount--;
            if (entry.refCount == 0 && entry.pendingRemoval) {
                cache.releaseEntry(entry);
            }
        }
    }
}
