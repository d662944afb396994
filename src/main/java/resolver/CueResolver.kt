/*
 * The cue timeline that PlaybackCueStore implements in its cue role: cues with their timing are
 * added in start order, read back for a time, and discarded once played. media3 keeps the same
 * interface package-private, so it is declared here with the members the store overrides.
 */
package resolver

import androidx.media3.extractor.text.CuesWithTiming
import collect.ImmutableSeq

interface CueResolver {
    fun addCues(cues: CuesWithTiming, streamTimeUs: Long): Boolean

    fun cuesAtTimeUs(streamTimeUs: Long): ImmutableSeq

    fun discardCuesBefore(streamTimeUs: Long)

    fun previousCueChangeTimeUs(streamTimeUs: Long): Long

    fun nextCueChangeTimeUs(streamTimeUs: Long): Long

    fun clear()
}
