/*
 * Holds one of several unrelated payloads in a single object, with the constructor choosing kind
 * and thus what data holds and what pos means. The kinds include a growable long array, a square
 * cell matrix, a growable char array, an ECI-annotated code sequence, an unmodifiable brand list,
 * a caret cursor, a byte reader buffer, and wrappers for handlers, an adapter, a wizard activity
 * or a bottom-sheet fragment. Each method casts data to the type its kind expects, so calling a
 * method meant for another kind fails with ClassCastException. For the ECI kind, the constructor
 * builds the whole value array up front and the CharSequence-style methods only read it.
 */
package app.lambda

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.barcode.EciCharset
import app.barcode.EciText
import app.barcode.EncoderSet
import app.barcode.EncodingEdge
import app.chars.CharClass
import app.codec.BufferCallback
import app.collect.ImmutableIntList
import app.dispatch.AlertActionHandler
import app.errors.UnmatchedBranchException
import app.extractor.ByteInput
import app.extractor.ResponseHandler
import app.grid.CellType
import app.lists.BackListener
import app.mask.BackwardCaret
import app.mask.CaretText
import app.mask.ForwardCaret
import app.media.MediaUtil
import app.media.ParsableBytes
import app.scripts.ui.MultiItemAdapter
import app.camera2.ArchiveState
import app.text.IndexMessages
import app.ui.widgets.TextInputListener
import app.util2.SharedHelpers
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.controllers.ControllersWizardActivity
import org.cyberix.android.designapi.CyberixButton
import java.nio.charset.Charset

// Общий буфер: значение kind определяет, что лежит в data и как используется pos
public open class MultiBuffer : TextInputListener, BufferCallback, BackListener, EciText, ResponseHandler {
    /**
     * Fixed at construction; toString uses it to choose a format for kinds 7, 9 and 14.
     */
    @JvmField
    val kind: Int

    /**
     * Payload whose runtime type follows kind; every method casts it without checking.
     */
    @JvmField
    var data: Any? = null

    /**
     * Overloaded per kind: used length for the long and char arrays, matrix side, FNC1 character
     * code, major brand, cursor or byte offset, last page, required text length, or a 0/1 flag.
     */
    @JvmField
    var pos: Int = 0

    public constructor(tag: Char, kind: Int) {
        this.kind = kind
    }

    public constructor(pos: Int, kind: Int, data: Any?) {
        this.kind = kind
        this.data = data
        this.pos = pos
    }

    public constructor(caretText: CaretText) {
        this.kind = 16
        this.data = caretText
        this.pos = 0
    }

    public constructor(size: Int, kind: Int) {
        this.kind = kind
        when (kind) {
            // Capacity only; pos stays 0, so appendLong and getLong see an empty list.
            15 -> data = LongArray(size)
            17 -> {
                // Квадратная матрица size x size, заполненная фоном
                pos = size
                // Row-major storage: a side of 3 gives 9 cells, and cell (x, y) sits at y * 3 + x.
                val count = size * size
                val cells = ArrayList<CellType>(count)
                for (i3 in 0 until count) {
                    cells.add(CellType.Background)
                }
                data = cells
            }
            else -> {
                if (size < 0) {
                    throw IllegalArgumentException("Buffer capacity may not be negative")
                }
                // Character buffer with pos as the used length, read by appendString,
                // trimmedSubstring and toString for kind 14.
                data = CharArray(size)
            }
        }
    }

    public constructor() {
        this.kind = 8
        // Scratch buffer of 8 bytes, which readVarint fills with the first byte plus at most 7
        // extra bytes.
        this.data = ParsableBytes(8)
    }

    public constructor(brands: IntArray?, major: Int) {
        this.kind = 9
        this.pos = major
        val list: ImmutableIntList
        if (brands != null) {
            // The array is copied, so later changes to the caller's array do not reach the stored
            // list.
            list = if (brands.isEmpty()) ImmutableIntList.EMPTY else ImmutableIntList(brands.copyOf())
        } else {
            list = ImmutableIntList.EMPTY
        }
        this.data = list
    }

    public constructor(content: String, charset: Charset?, fnc1: Int) {
        this.kind = 7
        this.pos = fnc1
        val encoderSet = EncoderSet(content, charset, fnc1)
        val encoders = encoderSet.encoders
        // With a single encoder no ECI switches are needed, so each char code is stored as is.
        if (encoders.size == 1) {
            this.data = IntArray(content.length)
            var i1 = 0
            while (i1 < (data as IntArray).size) {
                var ch = content[i1].code
                // The FNC1 character is replaced by 1000, which isFnc1 tests for and charAt maps
                // back to pos.
                if (ch == fnc1) {
                    ch = 1000
                }
                (data as IntArray)[i1] = ch
                i1++
            }
        } else {
            // Поиск кратчайшего пути кодирования по всем кодировщикам
            val length = content.length
            // edges[i][j] holds the cheapest path that covers the first i characters and ends in
            // encoder j.
            val edges = Array(length + 1) { arrayOfNulls<EncodingEdge>(encoders.size) }
            // Seeds row 1 from position 0 with no predecessor.
            extendPaths(content, encoderSet, edges, 0, null, fnc1)
            for (i2 in 1..length) {
                for (i3 in encoders.indices) {
                    val currNode = edges[i2][i3]
                    // Rows at length are final and are not extended, because there is no character
                    // past the end.
                    if (currNode != null && i2 < length) {
                        extendPaths(content, encoderSet, edges, i2, currNode, fnc1)
                    }
                }
                for (i3 in encoders.indices) {
                    // Earlier rows are cleared once extended; the surviving paths still reach them
                    // through their previous links.
                    edges[i2 - 1][i3] = null
                }
            }
            var best = -1
            var minSize = Int.MAX_VALUE
            for (i4 in encoders.indices) {
                val edge = edges[length][i4]
                if (edge != null) {
                    // Picks the encoder whose full path is cheapest; on a tie the lower index wins
                    // because only a strictly smaller size replaces it.
                    val size = edge.cachedTotalSize
                    if (size < minSize) {
                        best = i4
                        minSize = size
                    }
                }
            }
            if (best < 0) {
                throw IllegalStateException(IndexMessages.surround("Failed to encode \"", content, "\""))
            }
            val values = ArrayList<Int>()
            var edge = edges[length][best]
            while (edge != null) {
                val previous = edge.previous
                val encoderIndex = edge.encoderIndex
                val ch = edge.character
                if (ch == '\u03e8') {
                    values.add(0, 1000)
                } else {
                    val encoder = encoders[encoderIndex]
                    val bytes = ("" + ch).toByteArray(encoder.charset())
                    // Bytes are inserted at the front in reverse, so the walk from the end
                    // rebuilds them in forward order.
                    for (i5 in bytes.size - 1 downTo 0) {
                        values.add(0, bytes[i5].toInt() and 0xff)
                    }
                }
                // An ECI entry goes in front whenever the encoder changes; for the first edge the
                // predecessor counts as encoder 0, so a path starting in encoder 0 gets no leading
                // ECI.
                if ((previous?.encoderIndex ?: 0) != encoderIndex) {
                    // The ECI value is stored offset by 256, so 26 becomes 282; isEci accepts
                    // 256..999 and getEciValue subtracts 256 again.
                    values.add(0, EciCharset.forCharset(encoders[encoderIndex].charset()).getValue() + 256)
                }
                edge = previous
            }
            val size = values.size
            val result = IntArray(size)
            for (i1 in 0 until size) {
                result[i1] = values[i1]
            }
            this.data = result
        }
    }

    public constructor(pos: Int, handler: AlertActionHandler) {
        this.kind = 10
        this.pos = pos
        // Kind 10 keeps the handlers in an array; this form stores one handler and an explicit
        // pos.
        this.data = arrayOf(handler)
    }

    public constructor(first: AlertActionHandler, second: AlertActionHandler) {
        this.kind = 10
        // Kind 10 with two handlers fixes pos at 62.
        this.pos = 62
        this.data = arrayOf(first, second)
    }

    public constructor(pos: Int, handlers: Array<AlertActionHandler>) {
        this.kind = 1
        this.pos = pos
        this.data = handlers
    }

    public constructor(controllersWizardActivity: ControllersWizardActivity) {
        this.kind = 2
        this.data = controllersWizardActivity
        // -1 marks that no page has been handled yet, so the first onPageShown call runs its
        // animation.
        this.pos = -1
    }

    public constructor(first: Boolean, second: Boolean, third: Boolean) {
        this.kind = 5
        // Stores 1 if any flag is set, 0 only when all three are false.
        this.pos = if (!first && !second && !third) 0 else 1
    }

    override fun insert(position: Int, count: Int) {
        (data as MultiItemAdapter).notifyItemRangeInserted(position, count)
    }

    override fun getEciValue(index: Int): Int {
        // Values are byte values 0..255, ECI markers 256..999 or FNC1 1000.
        val values = data as IntArray
        if (index < 0 || index >= values.size) {
            throw IndexOutOfBoundsException(IndexMessages.indexString(index, ""))
        }
        if (!isEci(index)) {
            throw IllegalArgumentException(IndexMessages.surroundIndex(index, "value at ", " is not an ECI but a character"))
        }
        return values[index] - 256
    }

    override fun isEci(index: Int): Boolean {
        if (index >= 0) {
            val values = data as IntArray
            if (index < values.size) {
                val value = values[index]
                // 1000 falls outside this range, so FNC1 entries count as characters here.
                return value > 255 && value <= 999
            }
        }
        throw IndexOutOfBoundsException(IndexMessages.indexString(index, ""))
    }

    override fun charAt(index: Int): Char {
        val values = data as IntArray
        if (index < 0 || index >= values.size) {
            throw IndexOutOfBoundsException(IndexMessages.indexString(index, ""))
        }
        if (isEci(index)) {
            throw IllegalArgumentException(IndexMessages.surroundIndex(index, "value at ", " is not a character but an ECI"))
        }
        // Для FNC1 возвращается символ, заданный при создании
        return (if (isFnc1(index)) pos else values[index]).toChar()
    }

    override fun onTextChanged(text: String) {
        ((data as DskBottomSheet).requireBinding.d as CyberixButton).isEnabled = text.length == pos
    }

    public fun appendLong(value: Long) {
        // When full, capacity doubles before the write, so 4 stored values grow an array of 4 to
        // 8.
        val size = pos
        val values = data as LongArray
        if (size == values.size) {
            data = values.copyOf(size * 2)
        }
        (data as LongArray)[pos++] = value
    }

    public fun appendLongs(values: LongArray) {
        // Grows to the larger of double the capacity and the needed length: capacity 4, pos 3 and
        // 6 new values give max(8, 9) = 9.
        val length = pos + values.size
        val current = data as LongArray
        if (length > current.size) {
            data = current.copyOf(Math.max(current.size * 2, length))
        }
        System.arraycopy(values, 0, data as LongArray, pos, values.size)
        pos = length
    }

    override fun backward(position: Int, count: Int) {
        // Запоминаем наименьшую затронутую позицию
        val current = pos
        // pos keeps the smallest removed position, and -1 counts as none yet, so removals at 7
        // then 3 leave 3.
        if (current == -1 || current > position) {
            pos = position
        }
        (data as MultiItemAdapter).notifyItemRangeRemoved(position, count)
    }

    public fun appendString(str: String) {
        val length = str.length
        val newSize = pos + length
        val chars = data as CharArray
        if (newSize > chars.size) {
            val grown = CharArray(Math.max(chars.size shl 1, newSize))
            // Only the first pos chars are used, so only they are copied into the grown array.
            System.arraycopy(data as CharArray, 0, grown, 0, pos)
            data = grown
        }
        str.toCharArray(data as CharArray, pos, 0, length)
        pos = newSize
    }

    override fun forward(fromPosition: Int, toPosition: Int) {
        (data as MultiItemAdapter).notifyItemMoved(fromPosition, toPosition)
    }

    override fun finish() {
    }

    public fun getLong(index: Int): Long {
        // Bounds come from pos, not the array capacity, so slots past the appended values are
        // rejected.
        if (index < 0 || index >= pos) {
            throw IndexOutOfBoundsException(IndexMessages.startBuilder(index, "Invalid index ", ", size is ").append(pos).toString())
        }
        return (data as LongArray)[index]
    }

    override fun length(): Int {
        // Counts every entry, including ECI markers, not just the characters.
        return (data as IntArray).size
    }

    override fun change(position: Int, count: Int, payload: Any?) {
        (data as MultiItemAdapter).observable.notifyItemRangeChanged(position, count, payload)
    }

    public fun getCell(x: Int, y: Int): CellType {
        var size = pos
        // badIndex is the first coordinate outside 0 until pos, x checked before y.
        val badIndex: Int? = if (x >= 0 && x < size) {
            if (y >= 0 && y < size) null else y
        } else {
            x
        }
        if (badIndex != null) {
            size--
            throw IndexOutOfBoundsException("Index " + badIndex + " is out of 0.." + size + " matrix bound")
        }
        return (data as ArrayList<*>)[y * size + x] as CellType
    }

    public fun hasCharacters(start: Int, count: Int): Boolean {
        // True only when the whole range lies inside the array and holds no ECI entries.
        if (start + count - 1 < (data as IntArray).size) {
            for (i3 in 0 until count) {
                if (isEci(start + i3)) {
                    return false
                }
            }
            return true
        }
        return false
    }

    public fun insertionAffectsCaret(): Boolean {
        val caretText = data as CaretText
        val gravity = caretText.gravity
        if (gravity is ForwardCaret) {
            // A forward caret moves only when text goes strictly before it; a backward caret also
            // moves when pos equals it.
            return pos < caretText.caretPosition
        }
        if (gravity !is BackwardCaret) {
            throw UnmatchedBranchException(0)
        }
        val current = pos
        val caret = caretText.caretPosition
        return current <= caret || current == 0 && caret == 0
    }

    public fun isFnc1(index: Int): Boolean {
        if (index >= 0) {
            val values = data as IntArray
            if (index < values.size) {
                return values[index] == 1000
            }
        }
        throw IndexOutOfBoundsException(IndexMessages.indexString(index, ""))
    }

    public fun nextChar(): Char? {
        val caretText = data as CaretText
        // Returns null at the end of the text; otherwise it returns the char at pos and advances
        // pos by one.
        if (pos >= caretText.string.length) {
            return null
        }
        val chars = caretText.string.toCharArray()
        val index = pos
        val ch = chars[index]
        pos = index + 1
        return ch
    }

    // Читает целое переменной длины: число ведущих нулевых битов первого байта задаёт число дополнительных байтов
    public fun readVarint(input: ByteInput): Long {
        // Example: first byte 0x40 stops the mask at 64, giving 1 extra byte and a leading value
        // of 0, so the result is that next byte; 0x81 gives 0 extra bytes and the value 1.
        val buffer = data as ParsableBytes
        input.readBytes(buffer.data, 0, 1, false)
        val first = buffer.data[0].toInt() and 0xff
        // An all-zero first byte has no marker bit, and Long.MIN_VALUE is returned with pos
        // unchanged.
        if (first == 0) {
            return Long.MIN_VALUE
        }
        var mask = 128
        var extra = 0
        while ((first and mask) == 0) {
            mask = mask shr 1
            extra++
        }
        var value = (first and mask.inv()).toLong()
        input.readBytes(buffer.data, 1, extra, false)
        var i1 = 0
        while (i1 < extra) {
            val bytes = buffer.data
            i1++
            value = (bytes[i1].toInt() and 0xff).toLong() + (value shl 8)
        }
        // pos advances by all bytes consumed, the first plus the extras.
        pos = extra + 1 + pos
        return value.toLong()
    }

    override fun subSequence(start: Int, end: Int): CharSequence {
        if (start < 0 || start > end || end > (data as IntArray).size) {
            throw IndexOutOfBoundsException(IndexMessages.indexString(start, ""))
        }
        val builder = StringBuilder()
        var i1 = start
        while (i1 < end) {
            if (isEci(i1)) {
                throw IllegalArgumentException(IndexMessages.surroundIndex(i1, "value at ", " is not a character but an ECI"))
            }
            // charAt turns FNC1 entries into the character stored in pos.
            builder.append(charAt(i1))
            i1++
        }
        return builder
    }

    public fun getRetweetCount(now: Long): Int {
        val start = data as Long?
        if (start != null) {
            val limit = 30L
            // Remainder of a 30-unit window since the stored start, clamped to 0..30: start 100
            // and now 112 give 18, now 140 gives 0; with no start it is 0.
            return SharedHelpers.coerceInLong(limit - (now - start), 0L, limit).toInt()
        }
        return 0
    }

    override fun toString(): String {
        return when (kind) {
            7 -> {
                val sb = StringBuilder()
                var i1 = 0
                while (i1 < (data as IntArray).size) {
                    if (i1 > 0) {
                        sb.append(", ")
                    }
                    if (isEci(i1)) {
                        sb.append("ECI(")
                        sb.append(getEciValue(i1))
                        sb.append(')')
                    } else if (charAt(i1) < '\u0080') {
                        sb.append('\'')
                        sb.append(charAt(i1))
                        sb.append('\'')
                    } else {
                        sb.append(charAt(i1).code)
                    }
                    i1++
                }
                sb.toString()
            }
            9 -> {
                val brands = data as ImmutableIntList
                val list = ArrayList<Any?>(brands.size)
                var i1 = 0
                while (i1 < brands.size) {
                    ArchiveState.checkElementIndex(i1, brands.size)
                    list.add(MediaUtil.brandToString(brands.values[i1]))
                    i1++
                }
                "UnsupportedBrands{major=" + MediaUtil.brandToString(pos) + ", compatible=" + list + "}"
            }
            14 -> String(data as CharArray, 0, pos)
            else -> super.toString()
        }
    }

    public fun setCell(x: Int, y: Int, type: CellType) {
        var size = pos
        val badIndex: Int? = if (x >= 0 && x < size) {
            if (y >= 0 && y < size) null else y
        } else {
            x
        }
        if (badIndex != null) {
            size--
            throw IndexOutOfBoundsException("Index " + badIndex + " is out of 0.." + size + " matrix bound")
        }
        @Suppress("UNCHECKED_CAST")
        (data as ArrayList<CellType>)[y * size + x] = type
    }

    public fun trimmedSubstring(start: Int, end: Int): String {
        var from = start
        var to = end
        if (from < 0) {
            throw IndexOutOfBoundsException()
        }
        if (to > pos) {
            throw IndexOutOfBoundsException()
        }
        if (from > to) {
            throw IndexOutOfBoundsException()
        }
        // Trims whitespace at both ends only within start until end, so "  ab " over its full
        // range gives "ab".
        while (from < to && CharClass.isWhitespace((data as CharArray)[from])) {
            from++
        }
        while (to > from && CharClass.isWhitespace((data as CharArray)[to - 1])) {
            to--
        }
        return String(data as CharArray, from, to - from)
    }

    public fun onPageShown(view: View, position: Float) {
        val activity = data as ControllersWizardActivity
        // pos holds the last page handled; if the reported position equals it, nothing happens.
        if (pos.toFloat() == position) {
            return
        }
        view.alpha = 0.0f
        view.visibility = View.VISIBLE
        // Fades the view in from fully transparent over the platform's short animation time.
        view.animate().alpha(1.0f).setDuration(view.resources.getInteger(android.R.integer.config_shortAnimTime).toLong())
        val previous = pos
        activity.handlePreviousStep(previous)
        // The previous page goes to the activity before pos takes the pager's current item.
        pos = (activity.binding.pager as ViewPager2).currentItem
    }

    companion object {
        @JvmStatic
        public fun extendPaths(
            content: String,
            encoderSet: EncoderSet,
            edges: Array<Array<EncodingEdge?>>,
            position: Int,
            previous: EncodingEdge?,
            fnc1: Int
        ) {
            val ch = content[position]
            var end = encoderSet.encoders.size
            // A negative priorityIndex means no preferred encoder, and every encoder is tried.
            var index = encoderSet.priorityIndex
            // Если символ подходит приоритетному кодировщику, пробуем только его
            if (index >= 0 && (ch.code == fnc1 || encoderSet.canEncode(ch, index))) {
                // If the preferred encoder can take the character, or it is FNC1, only that
                // encoder is tried.
                end = index + 1
            } else {
                index = 0
            }
            while (index < end) {
                if (ch.code == fnc1 || encoderSet.canEncode(ch, index)) {
                    val edge = EncodingEdge(ch, encoderSet, index, previous, fnc1)
                    val slots = edges[position + 1]
                    val current = slots[index]
                    // A slot keeps its existing edge unless the new one is strictly cheaper.
                    if (current == null || current.cachedTotalSize > edge.cachedTotalSize) {
                        slots[index] = edge
                    }
                }
                index++
            }
        }
    }
}
