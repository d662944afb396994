/*
 * The immutable cue list that PlaybackCueStore hands back in its cue role: Guava's ImmutableList of
 * media3 cues.
 */
package collect

import androidx.media3.common.text.Cue
import com.google.common.collect.ImmutableList

typealias ImmutableSeq = ImmutableList<Cue>
