/*
 * Presents several byte arrays as one logical byte string without joining them. Every read finds a
 * segment through the directory in f, maps the logical position into that segment's own array, and
 * moves forward segment by segment when a range spans several. Operations with no segment-aware
 * version (c, h, toString, serialization) first flatten everything with i() and hand off to a
 * contiguous l_2. hashCode caches its result in the inherited field b, and k appends segment views
 * to a buffer's circular list.
 */
package oi

import arrays.ArrayUtils
import bounds.AppSettings
import java.security.MessageDigest
import app.helpers.AppHelper

/**
 * Byte string made of several segments. The first half of [f] holds the cumulative end offset
 * of each segment, the second half the start position of each segment inside its array.
 */
class z_2(
    @JvmField @Transient val e: Array<ByteArray>,
    @JvmField @Transient val f: IntArray,
) : l_2(l_2.d.a) {

    // Serialized as a plain, contiguous byte string.
    private fun writeReplace(): Any {
        // Java serialization writes the returned contiguous l_2 in place of this object, so the
        // transient e and f are never written and a reader gets an l_2 back.
        return l_2(i())
    }

    override fun a(algorithm: String): l_2 {
        val messageDigest = MessageDigest.getInstance(algorithm)
        val n = e.size
        var index = 0
        var previousEnd = 0
        while (index < n) {
            // Each segment contributes end - previousEnd bytes, read from its recorded start; for
            // example, ends [3,8] give segment lengths 3 and 5.
            val start = f[n + index]
            val end = f[index]
            messageDigest.update(e[index], start, end - previousEnd)
            index += 1
            previousEnd = end
        }
        val digest = messageDigest.digest()
        return l_2(digest)
    }

    override fun b(): Int {
        // The last cumulative end is the total length; if e is empty, the index becomes -1 and
        // this throws.
        return f[e.size - 1]
    }

    override fun c(): String {
        return l_2(i()).c()
    }

    override fun d(): ByteArray {
        return i()
    }

    override fun e(pos: Int): Byte {
        AppSettings.checkRange(f[e.size - 1].toLong(), pos.toLong(), 1L)
        val s = AppHelper.findKeyIndex(this, pos)
        // Example: with ends [3,8] and starts [0,10], if findKeyIndex yields segment 1 for pos 5,
        // that segment starts at logical 3, so the byte read is e[1][5 - 3 + 10] = e[1][12].
        val segPos = if (s == 0) 0 else f[s - 1]
        val dirNdx = e.size + s
        val segmentOffset = f[dirNdx]
        return e[s][pos - segPos + segmentOffset]
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        // Equal when the other string has the same size and g matches it over the full length, so
        // a flat l_2 and a z_2 holding the same bytes compare equal.
        if (other is l_2
            && other.b() == b()
            && g(other, b())) {
            return true
        }
        return false
    }

    override fun f(offset: Int, otherOffset: Int, byteCount: Int, other: ByteArray): Boolean {
        // Rejects negative offsets and any range running past the end of either side, returning
        // false instead of indexing out of bounds.
        if (offset >= 0 && offset <= b() - byteCount && otherOffset >= 0 && otherOffset <= other.size - byteCount) {
            val end = byteCount + offset
            var s = AppHelper.findKeyIndex(this, offset)
            var pos = offset
            var otherPos = otherOffset
            while (pos < end) {
                val segStart = if (s == 0) 0 else f[s - 1]
                val segSize = f[s] - segStart
                val segOffset = f[e.size + s]
                // min is how many of the remaining bytes lie in segment s. With ends [3,8], offset
                // 2 and byteCount 4 (end 6), the first pass compares min(6,3) - 2 = 1 byte and the
                // second compares min(6,8) - 3 = 3 bytes.
                val min = Math.min(end, segSize + segStart) - pos
                if (!AppSettings.rangeMatches(pos - segStart + segOffset, otherPos, min, e[s], other)) {
                    return false
                }
                otherPos += min
                pos += min
                s += 1
            }
            return true
        }
        return false
    }

    override fun g(prefix: l_2, byteCount: Int): Boolean {
        if (b() - byteCount >= 0) {
            var s = AppHelper.findKeyIndex(this, 0)
            var pos = 0
            var otherPos = 0
            while (pos < byteCount) {
                val segStart = if (s == 0) 0 else f[s - 1]
                val segSize = f[s] - segStart
                val segOffset = f[e.size + s]
                val min = Math.min(byteCount, segSize + segStart) - pos
                // The roles are swapped here: prefix compares its own bytes from otherPos against
                // this segment's array at the translated position.
                if (!prefix.f(otherPos, pos - segStart + segOffset, min, e[s])) {
                    return false
                }
                otherPos += min
                pos += min
                s += 1
            }
            return true
        }
        return false
    }

    override fun h(): l_2 {
        return l_2(i()).h()
    }

    override fun hashCode(): Int {
        val cached = b
        // A zero in b means the hash is not yet computed. Otherwise the hash starts at 1 and folds
        // each byte in logical order as hash * 31 + byte, so segment boundaries do not affect the
        // value.
        if (cached != 0) {
            return cached
        }
        val n = e.size
        var index = 0
        var hash = 1
        var previousEnd = 0
        while (index < n) {
            val seg = e[index]
            val dirIdx = n + index
            var pos = f[dirIdx]
            val limit = f[index]
            // Covers the segment's length, limit - previousEnd, starting from its recorded start
            // position.
            for (p in pos until limit - previousEnd + pos) {
                hash = hash * 31 + seg[p]
            }
            index += 1
            previousEnd = limit
        }
        b = hash
        return hash
    }

    override fun i(): ByteArray {
        val result = ByteArray(b())
        val len = e.size
        var previousEnd = 0
        var offset = 0
        for (s in 0 until len) {
            val segPos = f[len + s]
            val end = f[s]
            val segment = e[s]
            val segLength = end - previousEnd
            // Copies segLength bytes of the segment from segPos into result at offset, which then
            // advances by the same amount so segments land back to back.
            ArrayUtils.copyRange(offset, segPos, segPos + segLength, segment, result)
            offset += segLength
            previousEnd = end
        }
        return result
    }

    override fun k(buffer: i, byteCount: Int) {
        var s = AppHelper.findKeyIndex(this, 0)
        var pos = 0
        while (pos < byteCount) {
            var segPos = if (s == 0) 0 else f[s - 1]
            var segLen = f[s] - segPos
            val segmentOffset = f[e.size + s]
            val segEnd = minOf(byteCount, segPos + segLen)
            val count = segEnd - pos
            val start = pos - segPos + segmentOffset
            val data = e[s]
            // Wraps the range start until start + count of this segment's array as a new x_2 node.
            val segment = x_2(data, start, start + count, true)
            // An empty buffer gets the node linked to itself in both directions as the only
            // element of its circular list; otherwise the node is attached after the tail reached
            // through buffer.a.g.
            if (buffer.a == null) {
                segment.g = segment
                segment.f = segment
                buffer.a = segment
            } else {
                val tail = buffer.a!!.g!!
                tail.b(segment)
            }
            pos += count
            s += 1
        }
        // The buffer's size counter grows by byteCount once, after all nodes are linked.
        buffer.b += byteCount.toLong()
    }

    override fun toString(): String {
        return l_2(i()).toString()
    }
}
