/*
 * Reads CR LF or LF terminated lines from a segmented buffer and matches buffered bytes against a
 * flattened option trie. select walks the ring of segments in step with the trie array and
 * remembers the last option that ended at a node. It returns that option's index, -1 with no
 * match, or -2 when truncated matching is requested and the data ends first.
 */
package io.buffers

import okio.segmented.i
import okio.segmented.s_2
import okio.segmented.x_2

/**
 * Lowercase hex digit bytes in the same charset that readLine decodes with, so index n holds the
 * digit for value n.
 */
val HEX_DIGITS      = "0123456789abcdef".toByteArray(fh.a_2.a)

fun i.readLine(
        byteCount       : Long
) : String {

    return when {

        // Example: the buffer "ab\r\n" with byteCount 3 has \r at index 2, so the 2 bytes "ab" are
        // read and 2 more are skipped, which consumes all four.
        byteCount > 0L && this.o(byteCount - 1) == '\r'.code.toByte() -> {
            // Read all but the trailing \r to a new string, then skip both the \r and the \n.
            (byteCount - 1).let {

                val result = this.w(it, fh.a_2.a)
                this.skip(2)

                result
            }
        }

        else -> {
            // Same as above, but skip only the \n.
            byteCount.let {
                // With byteCount 0 this returns an empty string and skips only the newline.
                val result = this.w(it, fh.a_2.a)
                this.skip(1)

                result
            }
        }
    }
}

internal fun i .select(
    options         : s_2,
    selectTruncated : Boolean
) : Int {

    // An empty buffer has no head segment, so the result is decided before the trie is touched.
    val head = this.a ?: return if(!selectTruncated) -1 else -2

    var s1 : x_2? = head

    var data   : ByteArray  = head.a
    var pos    : Int        = head.b
    var limit  : Int        = head.c

    // Each trie node starts with a count followed by the option index for a match ending at that
    // node, or -1. A negative count means that many literal bytes; a positive count means that
    // many alternatives.
    val trieBytes : IntArray  = options.b
    var triePos   : Int       = 0

    var prefixIndex : Int = -1

    trieLoop@ while (true) {
        val trieByte: Int = trieBytes[triePos++].toInt()
        val selectChoiceWithUnknownPrefix: Int = trieBytes[triePos++].toInt()

        // Recording this at every node means a later mismatch still returns the longest option
        // matched so far.
        if(selectChoiceWithUnknownPrefix != -1) {
            prefixIndex = selectChoiceWithUnknownPrefix
        }

        if (s1 == null) break

        when {
            trieByte < 0 -> {
                val selectChoice: Int

                val possiblePrefixMatchesRemaining: Int = -trieByte
                val possiblePrefixEnd: Int = triePos + possiblePrefixMatchesRemaining

                while (true) {
                    val byteValue: Int = data[pos++].toInt() and 0xff

                    if (byteValue != trieBytes[triePos++].toInt()) return prefixIndex

                    val atPrefixEnd: Boolean = triePos == possiblePrefixEnd

                    // Segments are linked in a ring through f, so wrapping back to head means the
                    // buffer is exhausted.
                    if(pos == limit) {
                        s1      = s1!!.f!!
                        pos     = s1.b
                        data    = s1.a
                        limit   = s1.c

                        if (s1=== head) {
                            // The data ran out before the prefix was complete.
                            if (!atPrefixEnd) break@trieLoop

                            s1 = null
                        }
                    }

                    if (atPrefixEnd) {
                        selectChoice = trieBytes[triePos].toInt()
                        break
                    }
                }

                when {
                    // Non-negative entries are option indexes. Negative ones are negated positions
                    // of the next node, so -12 continues at trie index 12.
                    selectChoice >= 0 -> return selectChoice
                    else -> triePos = -selectChoice
                }
            }

            else -> {
                // Scan through the alternatives.

                val byteValue: Int = data[pos++].toInt() and 0xff
                // For k alternatives, k candidate bytes are followed by k results, so a match at
                // offset i reads its result k entries later.
                val possibleChoicesRemaining: Int = trieByte
                val possibleChoiceEnd: Int = triePos + possibleChoicesRemaining

                var selectChoice: Int = -1

                handleChoice@ while (true) {
                    if (triePos == possibleChoiceEnd) {
                        return prefixIndex
                    }

                    if (byteValue == trieBytes[triePos].toInt()) {
                        selectChoice = trieBytes[triePos + possibleChoicesRemaining].toInt()

                        if(pos == limit) {
                            s1      = s1!!.f!!
                            pos     = s1.b
                            data    = s1.a
                            limit   = s1.c

                            if (s1 === head) {
                                s1 = null // No more segments! The next trie node will be our last.
                            }
                        }

                        break@handleChoice
                    }

                    triePos++
                }

                when {
                    selectChoice >= 0 -> return selectChoice
                    else -> triePos = -selectChoice
                }
            }
        }
    }

    // Reached only when the data ended inside the trie, which is why a truncated request reports
    // -2.
    return if (selectTruncated) -2 else prefixIndex
}
