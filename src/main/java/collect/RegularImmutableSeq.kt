/*
 * Guava's shared empty list (package-private there as RegularImmutableList.EMPTY), under the name
 * PlaybackCueStore reads when no cue covers the asked time.
 */
package collect

import com.google.common.collect.ImmutableList

object RegularImmutableSeq {
    @JvmField
    val EMPTY: ImmutableSeq = ImmutableList.of()
}
