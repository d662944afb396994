/*
 * Keeps one untyped list that acts as a cookie jar, a cue timeline sorted by startTimeUs, or
 * TimelineEntry items ordered by key.order, depending on which methods are used. Each method casts
 * elements to the type it expects, so one instance must stay in one role or the casts throw.
 * Cookie and cue methods need entries to be non-null, which for kind 3 holds only after addSorted
 * or addAll has created the list.
 */
package app.camera2

import app.chat.ActionDispatcher
import dispatch.AppUtils
import collect.ImmutableSeq
import com.google.common.collect.Iterables as IterableHelpers
import collect.RegularImmutableSeq
import collections.CollectionUtils2
import androidx.media3.extractor.text.CuesWithTiming as TimedCues
import okhttp3.CookieJar as CookieStorage
import okhttp3.HttpUrl as RequestUrl
import okhttp3.Cookie as StoredCookie
import resolver.CueResolver
import timeline.TimelineEntry
import androidx.media3.common.util.Assertions as ViewUtils

class PlaybackCueStore(
    val kind: Int, // kind 3 keeps timeline entries and starts without a list
) : CookieStorage, CueResolver {
    /**
     * Starts null only for kind 3; addSorted creates it on first use.
     */
    @JvmField
    var entries: MutableList<Any>? = if (kind == 3) null else ArrayList()

    override fun saveFromResponse(url: RequestUrl, cookies: List<StoredCookie>) { // store these cookies
        val list = entries!!
        val cookieList = cookies
        cookieList.forEach { sCookie ->
            CollectionUtils2.removeAll(list, ActionDispatcher(10, sCookie))
            list.add(sCookie)
        }
    }

    override fun loadForRequest(url: RequestUrl): List<StoredCookie> {
        val list = entries!!
        val resultCookies = ArrayList<StoredCookie>()
        for (element in list) {
            val sCookie = element as StoredCookie
            val cookieDomain = sCookie.domain
            // Host-only cookies need the exact host; others go through AppUtils.domainMatch.
            val matchesDomain = if (sCookie.hostOnly) {
                url.host == cookieDomain
            } else {
                AppUtils.domainMatch(url.host, cookieDomain)
            }
            val matchesPath = if (matchesDomain) {
                val cookiePath = sCookie.path
                val requestPath = url.encodedPath
                // A prefix match counts only at a path boundary: cookie path /a matches /a/b but
                // not /ab. Indexing at cookiePath.length stays in range because the paths differ
                // and one is a prefix of the other.
                if (requestPath == cookiePath) true else
                    requestPath.startsWith(cookiePath, false) &&
                    (cookiePath.endsWith("/", false) || requestPath[cookiePath.length] == '/')
            } else false
            // Secure cookies are returned only for HTTPS requests.
            val matches = matchesPath && !(sCookie.secure && !url.isHttps)
            if (matches) {
                resultCookies.add(sCookie)
            }
        }
        return resultCookies
    }

    override fun nextCueChangeTimeUs(streamTimeUs: Long): Long {
        val list = entries!!
        if (list.isEmpty()) {
            return Long.MIN_VALUE
        }
        if (streamTimeUs < (list[0] as TimedCues).startTimeUs) {
            return (list[0] as TimedCues).startTimeUs
        }
        // The previous cue's end is returned only if it lies strictly between streamTimeUs and the
        // next start; with [0,5) and [10,15), t=3 gives 5 and t=7 gives 10.
        for (i in 1 until list.size) {
            val pair = list[i] as TimedCues
            val pairTime = pair.startTimeUs
            val pairStart = pair.startTimeUs
            if (streamTimeUs < pairTime) {
                val currentlyLessPair = list[i - 1] as TimedCues
                val candidateTime = currentlyLessPair.endTimeUs
                // An end of -9223372036854775807 counts as no end, so the next start is used.
                if (candidateTime == -9223372036854775807L || candidateTime <= streamTimeUs || candidateTime >= pairStart) {
                    return pairStart
                }
                return candidateTime
            }
        }
        val pair = IterableHelpers.getLast(list) as TimedCues
        val finalTime = pair.endTimeUs
        if (finalTime == -9223372036854775807L || streamTimeUs >= finalTime) {
            return Long.MIN_VALUE
        }
        return finalTime
    }

    override fun clear() {
        entries!!.clear()
    }

    override fun addCues(cues: TimedCues, streamTimeUs: Long): Boolean {
        val list = entries!!
        val pairResult = cues
        val markerTime = pairResult.startTimeUs // the time associated with this pair
        val timeSet = markerTime != -9223372036854775807L
        ViewUtils.checkArgument(timeSet)
        // True only if the new cue covers streamTimeUs and no later-starting cue has begun by
        // then, because cuesAtTimeUs reads only the latest started cue.
        var isHololensMarker = false
        if (markerTime <= streamTimeUs) {
            val duration = pairResult.endTimeUs
            if (duration == -9223372036854775807L || streamTimeUs < duration) {
                isHololensMarker = true
            }
        }
        // Inserting after the last cue whose start is not later keeps equal starts in arrival
        // order; with an existing start of 8, a new [5,20) and t=10, the result is false and the
        // cue goes to index 0.
        for (index in list.size - 1 downTo 0) {
            val pair = list[index] as TimedCues
            if (markerTime >= pair.startTimeUs) {
                list.add(index + 1, pairResult)
                return isHololensMarker
            }
            if (pair.startTimeUs <= streamTimeUs) {
                isHololensMarker = false
            }
        }
        list.add(0, pairResult)
        return isHololensMarker
    }

    override fun cuesAtTimeUs(streamTimeUs: Long): ImmutableSeq {
        // With [0,100) and [10,20) at t=30 the result is empty, because only the latest started
        // cue is checked.
        val nextCueIndex = findInsertIndex(streamTimeUs)
        if (nextCueIndex == 0) {
            return RegularImmutableSeq.EMPTY
        }
        val list = entries!!
        val currentPair = list[nextCueIndex - 1] as TimedCues
        val nextCueTime = currentPair.endTimeUs
        if (nextCueTime == -9223372036854775807L || streamTimeUs < nextCueTime) {
            return currentPair.cues
        }
        return RegularImmutableSeq.EMPTY
    }

    override fun previousCueChangeTimeUs(streamTimeUs: Long): Long {
        val list = entries!!
        // Unlike nextCueChangeTimeUs, having no earlier change returns -9223372036854775807 rather
        // than Long.MIN_VALUE.
        if (list.isEmpty() || streamTimeUs < (list[0] as TimedCues).startTimeUs) {
            return -9223372036854775807L
        }
        for (i in 1 until list.size) {
            val pair = list[i] as TimedCues
            val pairTime = pair.startTimeUs
            if (streamTimeUs == pairTime) {
                return pairTime
            }
            // Returns the previous cue's start if it still covers streamTimeUs, otherwise its end;
            // with [0,5) and [10,15), t=3 gives 0 and t=7 gives 5.
            if (streamTimeUs < pairTime) {
                val currentlyLessPair = list[i - 1] as TimedCues
                val candidateTime = currentlyLessPair.endTimeUs
                if (candidateTime == -9223372036854775807L || candidateTime > streamTimeUs) {
                    return currentlyLessPair.startTimeUs
                }
                return candidateTime
            }
        }
        val pair = IterableHelpers.getLast(list) as TimedCues
        val finalTime = pair.endTimeUs
        if (finalTime == -9223372036854775807L || streamTimeUs < finalTime) {
            return pair.startTimeUs
        }
        return finalTime
    }

    override fun discardCuesBefore(streamTimeUs: Long) { // remove everything before
        val list = entries!!
        val nextCueIndex = findInsertIndex(streamTimeUs)
        if (nextCueIndex == 0) {
            return
        }
        val currentlyLessPair = list[nextCueIndex - 1] as TimedCues
        val nextCueTime = currentlyLessPair.endTimeUs
        // nextCueIndex or nextCueIndex - 1, depending on whether the current cue contains streamTimeUs
        val index = if (nextCueTime == -9223372036854775807L || nextCueTime >= streamTimeUs) nextCueIndex - 1 else nextCueIndex
        // With [0,5), [10,15), [20,25) and t=12, index is 1 and only [0,5) is removed; a cue
        // ending exactly at t is kept.
        list.subList(0, index).clear()

    }

    /**
     * Inserts before the first entry with a strictly greater key.order, so equal orders keep
     * insertion order.
     */
    fun addSorted(ep: TimelineEntry) {
        if (entries == null) {
            entries = ArrayList()
        }
        val list = entries ?: return
        val cList = list as MutableList<TimelineEntry>
        for (i in cList.indices) {
            val animateShowSearchButton = cList[i]
            val comparison = animateShowSearchButton.key
            if (comparison.order > ep.key.order) {
                cList.add(i, ep)
                return
            }
        }
        list.add(ep)
    }

    /**
     * Merges other's entries one at a time through addSorted, presizing this list when it has
     * none; other's elements must be TimelineEntry.
     */
    fun addAll(other: PlaybackCueStore) {
        if (other.entries == null) {
            return
        }
        if (this.entries == null) {
            entries = ArrayList(other.entries!!.size)
        }
        val otherEList = other.entries!!
        otherEList.forEach { element ->
            val eItem = element as TimelineEntry
            addSorted(eItem)
        }
    }

    /**
     * Returns the first index whose cue starts after streamTimeUs, or the list size; starts 0, 10,
     * 20 with t=10 give 2, so a cue starting exactly at t counts as begun.
     */
    fun findInsertIndex(streamTimeUs: Long): Int {
        val list = entries!!
        list.forEachIndexed { index, element ->
            if (streamTimeUs < (element as TimedCues).startTimeUs) {
                return index
            }
        }
        return list.size
    }

    /**
     * Kind 3 prints one line per TimelineEntry; other kinds use the default Object text.
     */
    override fun toString(): String {
        if (kind != 3) {
            return super.toString()
        } else {
            val ePairList = entries ?: return ""
            return buildString {
                for (entry in ePairList) {
                    appendLine((entry as TimelineEntry).toString())
                }
            }
        }
    }

}
