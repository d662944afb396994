/*
 * Sequence that can also return a view skipping its first i elements.
 */
package lazy;

import kotlin.sequences.Sequence;

public interface IndexedSequence extends Sequence {
    Sequence drop(int i);
}
