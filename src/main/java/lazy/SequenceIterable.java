/*
 * Adapts a TextSource to Iterable: each call to iterator creates a new TextIterator over the same
 * source, so each loop gets its own iterator object.
 */
package lazy;

import java.util.Iterator;

import app.text.TextIterator;
import app.text.TextSource;
import kotlin.jvm.internal.markers.KMappedMarker;

public final class SequenceIterable implements Iterable, KMappedMarker {
    public final TextSource source;

    public SequenceIterable(TextSource sequence) {
        this.source = sequence;
    }

    @Override // java.lang.Iterable
    public final Iterator iterator() {
        return new TextIterator(this.source);
    }
}
