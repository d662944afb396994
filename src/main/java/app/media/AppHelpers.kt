/*
 * Gathers unrelated helpers in one class: getSummary picks its behaviour from the kind value given
 * at construction, and most interface overrides return fixed values or throw. The two heavy paths
 * are i and m. i creates a MediaCodec through createCodec, configures and starts it, and releases
 * it if a step throws. m turns text into a Data Matrix bit matrix in stages: codewords, error
 * correction with block interleaving, module placement, region borders, then scaling to the
 * requested size. Credentials use one AES key under a fixed Android Keystore alias:
 * generateCredentialKey creates it, getCredentialKey loads it, and encryptAesGcm and decryptAesGcm
 * keep the IV beside the ciphertext in SecretEnvelope. The companion also judges guard status,
 * deletes text around the cursor widened over spans, and builds bottom sheets from argument
 * Bundles.
 */
package app.media

import android.media.MediaCodec
import android.media.MediaCrypto
import android.media.MediaFormat
import android.os.Build
import android.os.Bundle
import android.os.Trace
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.security.keystore.KeyProperties
import android.text.Editable
import android.text.Selection
import android.text.TextUtils
import android.view.Surface
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import app.auth.AuthFailure
import app.auth.CryptoFailure
import app.auth.KeyUnavailableFailure
import app.auth.SecretEnvelope
import app.dispatch.AlertIconListener
import app.dispatch6.CamerasConnectionBottomSheet
import app.guard.GuardListAdapter
import app.guard.HouseStatusSwitchMap
import app.home.ui.HomeUtils
import app.ui.widgets.BottomSheetFragment
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import java.io.IOException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.security.GeneralSecurityException
import java.security.KeyStore
import java.util.NoSuchElementException
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.house.GuardModel
import org.cyberix.android.iotapi.entity.tariff.Subscription
import org.cyberix.android.iotapi.entity.tariff.Tariff

/**
 * Only getSummary reads kind. The value 6 selects the EditTextPreference path and any other value
 * the ListPreference path, and the AlertIconListener constructor fixes kind at 22.
 */
class AppHelpers : g2.k_2, j2.p0_2, k2.c_2, d9.h, ad.s_2, l.x_2, m3.g_2 {
    @JvmField
    val kind: Int

    constructor(kind: Int) {
        this.kind = kind
    }

    override fun a(): Boolean {
        return true
    }

    override fun b(): Long {
        throw NoSuchElementException()
    }

    /**
     * Shows the preference's current text or selected entry, or the not_set string when that is
     * null or empty. The preference must be of the class matching kind, otherwise the cast throws,
     * and a null preference fails the cast too.
     */
    fun getSummary(preference: Preference?): CharSequence? {
        when (kind) {
            6 -> {
                return if (TextUtils.isEmpty((preference as EditTextPreference).text)) {
                    (preference as EditTextPreference).a.getString(R.string.not_set)
                } else {
                    preference.text
                }
            }
            else -> {
                return if (TextUtils.isEmpty((preference as ListPreference).entry)) {
                    (preference as ListPreference).a.getString(R.string.not_set)
                } else {
                    preference.entry
                }
            }
        }

    }

    override fun c(format: l.m_2?, flag: Boolean) {
    }

    override fun d() {
    }

    override fun e(format: l.m_2?): Boolean {
        return false
    }

    override fun f(listener: z1.h?, buffer: y1.e_2, readFlags: Int): Int {
        buffer.b = 4
        return -4
    }

    override fun g(position: Long): Int {
        return 0
    }

    override fun h(input: r2.o_2?): Long {
        return -1
    }

    /**
     * Creates the codec by name, configures it with the format, optional surface and crypto taken
     * from configuration, starts it and wraps it together with configuration.g. If an IOException
     * or RuntimeException is thrown after creation, the codec is released before the exception is
     * rethrown, so a half-configured codec is not left open.
     */
    @Throws(IOException::class)
    override fun i(configuration: s6.r2_2): g2.l_2 {
        var codec: MediaCodec? = null
        try {
            codec = createCodec(configuration)
            Trace.beginSection("configureCodec")
            val surface = configuration.e as Surface?
            val flags =
                if (surface == null && (configuration.b as g2.o_2).h_2 && Build.VERSION.SDK_INT >= 35) {
                    8
                } else {
                    0
                }
            codec.configure(configuration.c as MediaFormat, surface, configuration.f as MediaCrypto?, flags)
            Trace.endSection()
            Trace.beginSection("startCodec")
            codec.start()
            Trace.endSection()
            return zl.j_2(codec, configuration.g as bj.i0_2?)
        } catch (e: IOException) {
            codec?.release()
            throw e
        } catch (e: RuntimeException) {
            codec?.release()
            throw e
        }
    }

    override fun j(): Long {
        throw NoSuchElementException()
    }

    override fun k(): r2.y_2 {
        return r2.q_2(-9223372036854775807L)
    }

    override fun l(position: Long) {
    }

    /**
     * Encodes text as a Data Matrix symbol and returns it scaled into at least width by height.
     * Hints may choose the shape, compact encoding, GS1 mode, charset and forced C40; the output
     * size falls back to the bare matrix when the request is smaller.
     */
    override fun m(
        text: String, format: ad.a_2?, width: Int, height: Int, hints: Map<Any?, Any?>?
    ): id.b_2 {
        var text = text
        // Input is checked before any encoding work. A width or height of zero is accepted and
        // just yields the unscaled matrix further down.
        if (text.isEmpty()) {
            throw IllegalArgumentException("Found empty contents")
        }

        if (format != ad.a_2.DATA_MATRIX) {
            throw IllegalArgumentException("$format")
        }

        if (width < 0 || height < 0) {
            throw IllegalArgumentException("$width$height")
        }

        // FORCE_NONE holds unless a shape hint is present, and the chosen shape also steers od.i.e
        // when the symbol size is picked.
        var shapeHint = od.j_2.FORCE_NONE
        if (hints != null) {
            val requestedShape = hints.get(ad.e_2.DATA_MATRIX_SHAPE) as od.j_2?
            if (requestedShape != null) {
                shapeHint = requestedShape
            }

            if (hints.get(ad.e_2.MIN_SIZE) != null) {
                throw ClassCastException()
            }

            if (hints.get(ad.e_2.MAX_SIZE) != null) {
                throw ClassCastException()
            }
        }

        val codewords: String

        // The compact branch runs only when DATA_MATRIX_COMPACT is present and its string form
        // parses as true. GS1 and CHARACTER_SET are read only inside this branch.
        if (hints != null && hints.containsKey(ad.e_2.DATA_MATRIX_COMPACT) && hints.get(ad.e_2.DATA_MATRIX_COMPACT)!!.toString().toBoolean()) {
            val gs1 = hints.containsKey(ad.e_2.GS1_FORMAT) && hints.get(ad.e_2.GS1_FORMAT)!!
                .toString().toBoolean()

            val charset: Charset? =
                if (hints.containsKey(ad.e_2.CHARACTER_SET))
                    Charset.forName(hints.get(ad.e_2.CHARACTER_SET)!!.toString())
                else
                    null

            // GS1 input passes 0x1D, the ASCII group separator, to od.f_2; otherwise -1 is passed.
            val gsSeparator = if (gs1) 0x1D else -1
            var shift = 0
            if (text.startsWith("") && text.endsWith("")) {
                text = text.substring(7, text.length - 2)
                shift = 5
            } else if (text.startsWith("") && text.endsWith("")) {
                text = text.substring(7, text.length - 2)
                shift = 6
            }

            val input = od.f_2(text, charset, gsSeparator, shapeHint, shift)
            val size = (input.c as IntArray).size
            // The table has one row per input position plus a final row, each with six candidate
            // slots. Candidates in row j are carried forward only while j is below size, so the
            // last row collects the finished results.
            val cw: Array<Array<od.e_2?>> = Array(size + 1) { arrayOfNulls<od.e_2>(6) }
            od.h.b(input, cw, 0, null)
            for (j in 1..size) {
                for (k in 0 until 6) {
                    val sym = cw[j][k]
                    if (sym != null && j < size) {
                        od.h.b(input, cw, j, sym)
                    }
                }

                // Once row j has been processed, row j-1 is no longer read, so clearing it keeps
                // only two rows of candidates alive at a time.
                for (k in 0 until 6) {
                    cw[j - 1][k] = null // release memory
                }
            }

            // Picks the last-row candidate with the smallest f, charging one extra for slots 1 to
            // 3, and ties keep the lower slot. Example: slot 0 with f=10 and slot 2 with f=9 cost
            // 10 and 10, so slot 0 wins.
            var best = Int.MAX_VALUE
            var betCw = -1
            for (k in 0 until 6) {
                val sym = cw[size][k]
                if (sym != null) {
                    var count = sym.f

                    if (k >= 1 && k <= 3) {
                        count += 1
                    }


                    if (count < best) {
                        betCw = k
                        best = count
                    }
                }
            }

            // An empty last row means no candidate reached the end of the text.
            if (betCw < 0) {
                throw IllegalStateException("$input\"")
            }

            // ISO-8859-1 maps each byte 0–255 to exactly one char, so every codeword keeps its
            // value in the string.
            codewords = String(
                m.i(cw[size][betCw]!!).b as ByteArray,
                StandardCharsets.ISO_8859_1
            )
        } else {
            // Standard path: one encoder object per mode index, run in a loop that switches mode
            // whenever the current encoder reports a new one.
            val bForceC40 = hints != null && hints.containsKey(ad.e_2.FORCE_C40)
                && hints.get(ad.e_2.FORCE_C40)!!.toString().toBoolean()

            val c40Encoder = mi.a_2(11)
            // Index 1 holds the same object as c40Encoder, so switching to mode 1 after the forced
            // C40 pass keeps using that encoder.
            val encoders = arrayOf<mi.a_2>(
                mi.a_2(9),
                c40Encoder,
                od.k_2(0),
                od.k_2(1),
                mi.a_2(12),
                mi.a_2(10)
            )

            val highLevel = od.b_2(text)
            highLevel.b = shapeHint
            // Mode index 0 is the starting mode, and the padding step below treats it as needing
            // no closing codeword.
            var encodingMode = 0 // Default mode


            if (text.startsWith("") && text.endsWith("")) {
                highLevel.d('\u00ec')
                highLevel.g = 2
                highLevel.d += 7
            } else if (text.startsWith("") && text.endsWith("")) {
                highLevel.d('\u00ed')
                highLevel.g = 2
                highLevel.d += 7
            }
            val encoded = highLevel.c
            // With FORCE_C40, every remaining character is run through c40Encoder first. The code
            // records the text position and buffer length at each point where the buffer holds
            // whole triples, so it can roll back there.
            if (bForceC40) {
                val sb = StringBuilder()
                var oldPos = highLevel.d
                var lastCharSize = 0
                var backtrackLength = 0
                while (highLevel.b()) {
                    val ch = highLevel.a()
                    highLevel.d++

                    lastCharSize = c40Encoder.s(ch, sb)
                    // A length divisible by 3 marks a complete triple, which is the latest point
                    // it is safe to roll back to.
                    if (sb.length % 3 == 0) {
                        oldPos = highLevel.d
                        backtrackLength = sb.length
                    }
                }

                // A trailing partial triple is kept only if it fits exactly. That means rem 2 with
                // exactly 2 spare codewords, or rem 1 with a last character of size 3 or less and
                // exactly 1 spare. Example: an 8-char buffer gives 4 codewords and rem 2, so it
                // survives only if dataCount is 2; otherwise the buffer is cut to the last whole
                // triple and the position is restored.
                if (backtrackLength != sb.length) {
                    val no = sb.length / 3 * 2
                    val rem = sb.length % 3
                    val maxSize = encoded.length + no + 1
                    highLevel.c(maxSize)
                    val dataCount = highLevel.f.b - maxSize
                    if (rem == 2 && dataCount != 2 || rem == 1 && (lastCharSize > 3 || dataCount != 1)) {
                        sb.setLength(backtrackLength)
                        highLevel.d = oldPos
                    }
                }


                // 230 (0xE6) is written only when there is C40 content to follow it.
                if (sb.length > 0) {
                    highLevel.d('\u00e6')
                }

                // The mode the encoder requests is adopted, and e is reset to -1 so that the loop
                // below can tell when a new switch is requested.
                c40Encoder.A(highLevel, sb)
                val temp = highLevel.e
                encodingMode = temp
                highLevel.e = -1
            }

            // Each pass consumes input in the current mode. A value of e at or above 0 is a switch
            // request, and e is reset after each request so it is seen only once.
            while (highLevel.b()) {
                encoders[encodingMode].r(highLevel)

                val temp = highLevel.e
                if (temp >= 0) {
                    highLevel.e = -1
                    encodingMode = temp
                }
            }


            val _oldLength = encoded.length
            highLevel.c(_oldLength)
            val dataCodewordCount = highLevel.f.b

            // 254 (0xFE) closes the current mode only when free codewords remain and the mode is
            // not 0, 4 or 5.
            if (_oldLength < dataCodewordCount &&
                encodingMode != 0 &&
                encodingMode != 5 &&
                encodingMode != 4
            ) {
                highLevel.d('\u00fe')
            }


            // The first padding codeword is always 129 (0x81); later ones vary with their
            // position.
            if (encoded.length < dataCodewordCount) {
                encoded.append('\u0081')
            }
            while (encoded.length < dataCodewordCount) {
                // Each later pad depends on its 1-based position. Example: with 5 codewords
                // present, (6·149 mod 253)+1 = 136, and 136+129 = 265 wraps to 11.
                val tempVariable = (encoded.length + 1) * 149 % 253 + 1
                var padChar = tempVariable + 129
                if (padChar > 254) {
                    padChar -= 254
                }
                encoded.append(padChar.toChar())
            }
            codewords = encoded.toString()
        }

        // od.i.e chooses the symbol from the codeword count and shape. Its region size, data
        // capacity and error count drive everything that follows.
        val symbolInfo = od.i.e(codewords.length, shapeHint)
        val matrixHeight = symbolInfo.e
        val matrixWidth = symbolInfo.d
        val dataCapacity = symbolInfo.b
        val errorCount = symbolInfo.c
        // After padding, the codeword count must equal the chosen symbol's data capacity exactly.
        if (codewords.length != dataCapacity) {
            throw IllegalArgumentException("The number of codewords does not match the selected symbol")
        }

        // Append error correction, interleaved when the symbol has several blocks
        val withErrorCorrection = StringBuilder(dataCapacity + errorCount)
        withErrorCorrection.append(codewords)
        val blockCount = symbolInfo.c()
        if (blockCount == 1) {
            withErrorCorrection.append(od.c_2.a(errorCount, codewords))
        } else {
            // The builder was sized as dataCapacity+errorCount and the data fits in it, so this
            // extends the length to the full symbol and leaves error slots ready for setCharAt.
            withErrorCorrection.setLength(withErrorCorrection.capacity())
            val dataSizes = IntArray(blockCount)
            val errorSizes = IntArray(blockCount)
            for (block in 0 until blockCount) {
                dataSizes[block] = symbolInfo.a(block + 1)
                errorSizes[block] = symbolInfo.h
            }
            // Block b takes every blockCount-th data codeword starting at b, and its error
            // codewords are written to the same stride after the data. Example: with 2 blocks and
            // 6 data codewords, block 0 uses positions 0, 2, 4, block 1 uses 1, 3, 5, and their
            // error codewords alternate from offset 6.
            for (block in 0 until blockCount) {
                val blockData = StringBuilder(dataSizes[block])
                var index = block
                while (index < dataCapacity) {
                    blockData.append(codewords[index])
                    index += blockCount
                }
                val ecc = od.c_2.a(errorSizes[block], blockData.toString())
                var target = block
                var source = 0
                while (target < errorSizes[block] * blockCount) {
                    withErrorCorrection.setCharAt(dataCapacity + target, ecc[source])
                    target += blockCount
                    source++
                }
            }
        }
        val fullCodewords = withErrorCorrection.toString()

        // The placement grid covers only the data modules of all regions combined, without the
        // region borders added later.
        val numCols = symbolInfo.b() * matrixWidth
        val numRows = symbolInfo.d() * matrixHeight
        val placement = l3.e_2(fullCodewords, numCols, numRows)
        val stride = placement.b
        val bits = placement.d as ByteArray

        // Placement starts at row 4, column 0 and zigzags diagonally. pos counts codewords placed,
        // and a negative cell in bits counts as not yet placed.
        var col = 0
        var pos = 0
        var row = 4

        do {
            // The four corner cases fire only at the exact row and column positions tested, and
            // depend on numCols modulo 4 or 8. Each case spreads one codeword over eight fixed
            // cells, numbered 1 to 8, before the diagonal sweeps continue.
            if (row == numRows && col == 0) {
                placement.t(numRows - 1, 0, pos, 1)
                placement.t(numRows - 1, 1, pos, 2)
                placement.t(numRows - 1, 2, pos, 3)
                placement.t(0, numCols - 2, pos, 4)
                placement.t(0, numCols - 1, pos, 5)
                placement.t(1, numCols - 1, pos, 6)
                placement.t(2, numCols - 1, pos, 7)
                placement.t(3, numCols - 1, pos, 8)
                pos++
            }

            if (row == numRows - 2 && col == 0 && numCols % 4 != 0) {
                placement.t(numRows - 3, 0, pos, 1)
                placement.t(numRows - 2, 0, pos, 2)
                placement.t(numRows - 1, 0, pos, 3)
                placement.t(0, numCols - 4, pos, 4)
                placement.t(0, numCols - 3, pos, 5)
                placement.t(0, numCols - 2, pos, 6)
                placement.t(0, numCols - 1, pos, 7)
                placement.t(1, numCols - 1, pos, 8)
                pos++
            }

            if (row == numRows - 2 && col == 0 && numCols % 8 == 4) {
                placement.t(numRows - 3, 0, pos, 1)
                placement.t(numRows - 2, 0, pos, 2)
                placement.t(numRows - 1, 0, pos, 3)
                placement.t(0, numCols - 2, pos, 4)
                placement.t(0, numCols - 1, pos, 5)
                placement.t(1, numCols - 1, pos, 6)
                placement.t(2, numCols - 1, pos, 7)
                placement.t(3, numCols - 1, pos, 8)
                pos++
            }

            if (row == numRows + 4 && col == 2 && numCols % 8 == 0) {
                placement.t(numRows - 1, 0, pos, 1)
                placement.t(numRows - 1, numCols - 1, pos, 2)
                placement.t(0, numCols - 3, pos, 3)
                placement.t(0, numCols - 2, pos, 4)
                placement.t(0, numCols - 1, pos, 5)
                placement.t(1, numCols - 3, pos, 6)
                placement.t(1, numCols - 2, pos, 7)
                placement.t(1, numCols - 1, pos, 8)
                pos++
            }

            // Sweep upward diagonally, inserting successive characters...
            while (true) {
                // A cell outside the grid, or already filled, is skipped without consuming a
                // codeword.
                if (row < numRows && col >= 0 && bits[row * stride + col] < 0) {
                    placement.J(row, col, pos)
                    pos++
                }
                if (row - 2 < 0 || col + 2 >= numCols) {
                    break
                }
                row -= 2
                col += 2
            }

            // Moving one row up and five columns right starts the next diagonal, which is then
            // swept in the opposite direction.
            row--
            col += 5

            // Sweep downward diagonally, inserting successive characters...
            while (true) {
                if (row >= 0 && col < numCols && bits[row * stride + col] < 0) {
                    placement.J(row, col, pos)
                    pos++
                }
                if (row + 2 >= numRows || col - 2 < 0) {
                    break
                }
                row += 2
                col -= 2
            }

            // The downward step mirrors the upward one. The outer loop ends only when both row and
            // column have left the grid.
            row += 5
            col--

            // ...until the entire image is scanned.
        } while (row < numRows || col < numCols)

        // Lastly, if the lower righthand corner is untouched, fill in fixed pattern
        if (bits[(numRows - 1) * stride + numCols - 1] < 0) {
            // Only these two cells are set, and any other cell still unplaced reads as off later,
            // because the copy below tests for exactly 1.
            bits[(numRows - 1) * stride + numCols - 1] = 1
            bits[(numRows - 2) * stride + numCols - 2] = 1
        }

        val symbolDataWidth = symbolInfo.b() * matrixWidth
        val symbolDataHeight = symbolInfo.d() * matrixHeight
        // Each region gains a one-module border on every side. Example: one 10×10 region becomes a
        // 12×12 matrix.
        val matrix = a0.h(
            symbolInfo.b() * 2 + symbolInfo.b() * matrixWidth,
            symbolInfo.d() * 2 + symbolInfo.d() * matrixHeight,
            3
        )

        var matrixY = 0
        for (y in 0 until symbolDataHeight) {
            // Above each region's data rows comes a border row that alternates, on for even x.
            if (y % matrixHeight == 0) {
                var matrixX = 0
                for (x in 0 until symbolInfo.b() * 2 + symbolInfo.b() * matrixWidth) {
                    matrix.g(matrixX, matrixY, x % 2 == 0)
                    matrixX++
                }
                matrixY++
            }

            // Now print the data
            var matrixX = 0
            for (x in 0 until symbolDataWidth) {
                // Every region's data row starts with an on cell.
                if (x % matrixWidth == 0) {
                    matrix.g(matrixX, matrixY, true)
                    matrixX++
                }

                matrix.g(matrixX, matrixY, bits[y * stride + x].toInt() == 1)
                matrixX++

                if (x % matrixWidth == matrixWidth - 1) {
                    // Each region's data row ends with a cell that is on only for even y.
                    matrix.g(matrixX, matrixY, y % 2 == 0)
                    matrixX++
                }
            }
            matrixY++
            if (y % matrixHeight == matrixHeight - 1) {
                // Below each region comes a solid border row.
                var borderX = 0
                for (x in 0 until symbolInfo.b() * 2 + symbolInfo.b() * matrixWidth) {
                    matrix.g(borderX, matrixY, true)
                    borderX++
                }
                matrixY++
            }
        }

        val inputWidth = matrix.b
        val inputHeight = matrix.c
        val outputWidth = Math.max(width, inputWidth)
        val outputHeight = Math.max(height, inputHeight)

        // The scale is the largest whole factor that fits both sides, and the remainder is split
        // as padding. Example: a 12×12 matrix in 50×40 gives a factor of min(4,3)=3 and padding of
        // 7 left and 2 top.
        val multiple = Math.min(outputWidth / inputWidth, outputHeight / inputHeight)
        var leftPadding = (outputWidth - inputWidth * multiple) / 2
        var topPadding = (outputHeight - inputHeight * multiple) / 2

        val output: id.b_2

        // If either requested side is smaller than the matrix, output is the bare matrix. The
        // factor is then 1 because that side's ratio is 1.
        if (height >= inputHeight && width >= inputWidth) {
            output = id.b_2(width, height)
        } else {
            output = id.b_2(inputWidth, inputHeight)
            leftPadding = 0
            topPadding = 0
        }

        // Everything is cleared first, so only modules that are on lead to an output.i call at
        // their scaled origin.
        output.d.fill(0)
        var inputY = 0
        var outputY = topPadding
        while (inputY < inputHeight) {
            var inputX = 0
            var outputX = leftPadding
            while (inputX < inputWidth) {
                if (matrix.e(inputX, inputY).toInt() == 1) {
                    output.i(outputX, outputY, multiple, multiple)
                }
                inputX++
                outputX += multiple
            }
            inputY++
            outputY += multiple
        }
        return output
    }

    /**
     * The listener is not kept; this constructor only fixes kind at 22.
     */
    constructor(listener: AlertIconListener) : this(22)

    companion object {
        @JvmField var sharedInstance: AppHelpers? = null
        @JvmField var fallbackInstance: AppHelpers? = null

        /**
         * Возвращает true, если охрана активна и её код статуса не относится
         * ни к одному из трёх обрабатываемых статусов.
         */
        @JvmStatic
        fun isGuardTriggered(model: GuardModel): Boolean {
            val statuses = GuardListAdapter.offlineStatuses
            return if (HomeUtils.isActiveGuardStatus(model)) {
                val code = model.guardStatusCode
                // A null status code maps to -1 and falls into the else branch, so an active guard
                // with no code counts as triggered.
                when (if (code == null) -1 else HouseStatusSwitchMap.`$SwitchMap$org$cyberix$android$iotapi$entity$house$EStatusCode`[code.ordinal]) {
                    1, 2, 3 -> false
                    else -> true
                }
            } else {
                false
            }
        }

        @JvmStatic
        @Throws(IOException::class)
        fun createCodec(configuration: s6.r2_2): MediaCodec {
            // The codec is created by the name held in the g2.o_2 info. createByCodecName throws
            // IOException if no codec has that name.
            val name: String = (configuration.b as g2.o_2).a

            Trace.beginSection("createCodec:$name")
            val codec = MediaCodec.createByCodecName(name)
            Trace.endSection()
            return codec
        }

        @JvmStatic
        fun encryptAesGcm(key: SecretKey, data: ByteArray): SecretEnvelope {
            // No IV is supplied, so the cipher generates one. The key is created with randomized
            // encryption required, which rules out a caller-chosen IV.
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(Cipher.ENCRYPT_MODE, key)
            // The IV is read before doFinal and stored in the envelope, since decryptAesGcm must
            // pass the same IV back.
            return SecretEnvelope(
                cipher.iv,
                cipher.doFinal(data),
            )
        }

        @JvmStatic
        fun getCredentialKey(): SecretKey? {
            // load(null) must run before the Android Keystore can be queried. A missing alias, or
            // an entry that is not a SecretKey, gives null; any exception while loading is
            // rethrown wrapped in AuthFailure.
            return runCatching {
                KeyStore.getInstance("AndroidKeyStore")
                    .apply { load(null) }
                    .getKey("cyberix.app.credentials", null) as? SecretKey
            }.fold(
                onSuccess = { it },
                onFailure = { e -> throw AuthFailure(e) },
            )
        }

        /**
         * Deletes text around a collapsed selection and widens the deleted range so that
         * emoji spans touching it are removed whole. With [inCodePoints] the lengths count
         * code points, and a broken surrogate pair cancels the deletion.
         */
        @JvmStatic
        fun deleteSurroundingEmoji(
            inputConnection: g1.c_2?,
            editable: Editable?,
            beforeLength: Int,
            afterLength: Int,
            inCodePoints: Boolean,
        ): Boolean {
            // Negative lengths or a missing editable make the call return false without touching
            // the text.
            if (editable == null || beforeLength < 0 || afterLength < 0) {
                return false
            }
            val selectionStart = Selection.getSelectionStart(editable)
            val selectionEnd = Selection.getSelectionEnd(editable)
            // Only a collapsed selection, a plain cursor, is handled; a real selection range
            // returns false.
            if (selectionStart == -1 || selectionEnd == -1 || selectionStart != selectionEnd) {
                return false
            }

            var start: Int
            var end: Int
            if (inCodePoints) {
                // Walk back over beforeLength code points
                start = -1
                var index = selectionStart
                var remaining = Math.max(beforeLength, 0)
                var waitingHighSurrogate = false
                if (index >= 0 && editable.length >= index && remaining >= 0) {
                    while (true) {
                        if (remaining == 0) {
                            start = index
                            break
                        }
                        index--
                        if (index < 0) {
                            if (!waitingHighSurrogate) {
                                start = 0
                            }
                            break
                        }
                        val ch = editable[index]
                        if (waitingHighSurrogate) {
                            if (!Character.isHighSurrogate(ch)) {
                                break
                            }
                            waitingHighSurrogate = false
                            remaining--
                        } else if (!Character.isSurrogate(ch)) {
                            remaining--
                        } else if (Character.isHighSurrogate(ch)) {
                            break
                        } else {
                            waitingHighSurrogate = true
                        }
                    }
                }

                // Walk forward over afterLength code points
                end = -1
                // Walking forward mirrors that: a high surrogate must be followed by a low one,
                // and a lone low surrogate, or text ending mid-pair, leaves end at -1.
                index = selectionEnd
                remaining = Math.max(afterLength, 0)
                val textLength = editable.length
                var waitingLowSurrogate = false
                if (index >= 0 && textLength >= index && remaining >= 0) {
                    while (true) {
                        if (remaining == 0) {
                            end = index
                            break
                        }
                        if (index >= textLength) {
                            if (!waitingLowSurrogate) {
                                end = textLength
                            }
                            break
                        }
                        val ch = editable[index]
                        if (waitingLowSurrogate) {
                            if (!Character.isLowSurrogate(ch)) {
                                break
                            }
                            waitingLowSurrogate = false
                            remaining--
                            index++
                        } else if (!Character.isSurrogate(ch)) {
                            remaining--
                            index++
                        } else if (Character.isLowSurrogate(ch)) {
                            break
                        } else {
                            index++
                            waitingLowSurrogate = true
                        }
                    }
                }

                // Any broken pair on either side cancels the whole deletion.
                if (start == -1 || end == -1) {
                    return false
                }
            } else {
                // In UTF-16 units the range is just clamped to the text bounds.
                start = Math.max(selectionStart - beforeLength, 0)
                end = Math.min(selectionEnd + afterLength, editable.length)
            }

            // The range is widened to the full extent of every overlapping e1.y_2 span. When no
            // span overlaps, nothing is deleted and false is returned.
            val spans = editable.getSpans(start, end, e1.y_2::class.java)
            if (spans != null && spans.isNotEmpty()) {
                for (span in spans) {
                    start = Math.min(editable.getSpanStart(span), start)
                    end = Math.max(editable.getSpanEnd(span), end)
                }
                val deleteStart = Math.max(start, 0)
                val deleteEnd = Math.min(end, editable.length)
                // A non-null inputConnection is required here; it is only used when a span was
                // found.
                inputConnection!!.beginBatchEdit()
                editable.delete(deleteStart, deleteEnd)
                inputConnection.endBatchEdit()
                return true
            }
            return false
        }

        @JvmStatic
        fun newSheetFragment(
            base: androidx.fragment.app.Fragment,
            title: String = "",
            withGrabber: Boolean = true,
            isFullHeight: Boolean = true,
            withCloseButton: Boolean = true,
            bgColor: Int? = null,
        ): BottomSheetFragment {
            // The values are stored as fragment arguments. bgColor is written under "arg_bg" only
            // when it is non-null.
            return BottomSheetFragment().apply {
                setArguments(Bundle().apply {
                    putString("title", title)
                    bgColor?.let { putInt("arg_bg", it) }
                    putBoolean("with_grabber", withGrabber)
                    putBoolean("is_full_height", isFullHeight)
                    putBoolean("with_close_button", withCloseButton)
                })

                contentFragment = base
                // A colour of 0 is treated the same as no colour.
                backgroundColor = bgColor?.takeIf { it != 0 }
            }
        }

        @JvmStatic
        internal fun newTariffSheet(
            tariff: Tariff? = null,
            subscription: Subscription? = null,
            callback: ((String, String) -> Unit)? = null,
            action: (() -> Unit)? = null,
            isTariffChange: Boolean = false,
            isPaymentRecurrent: Boolean = false
        ): CamerasConnectionBottomSheet {
            // tariff is added only when non-null, while subscription is always put, even as null.
            return CamerasConnectionBottomSheet(callback, action).apply {
                setArguments(Bundle().apply {
                    tariff?.let { putSerializable("key_tariff", it) }
                    putSerializable("key_subscription", subscription)
                    putBoolean("isTariffChange", isTariffChange)
                    putBoolean("isPaymentRecurrent", isPaymentRecurrent)
                })
            }
        }
    }

    /**
     * The key is an AES-GCM key with no padding under the same alias that getCredentialKey reads.
     * No user authentication is needed to use it.
     */
    fun generateCredentialKey(): SecretKey {
        val keyGen = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
        keyGen.init(
            KeyGenParameterSpec.Builder(
                "cyberix.app.credentials",
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT,
            ).apply {
                setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                // Randomized encryption means the keystore rejects caller-supplied IVs for
                // encryption, which is why encryptAesGcm lets the cipher choose.
                setRandomizedEncryptionRequired(true)
                setUserAuthenticationRequired(false)
            }.build(),
        )
        return keyGen.generateKey()
    }

    @Throws(CryptoFailure::class, KeyUnavailableFailure::class)
    fun decryptAesGcm(blob: SecretEnvelope): ByteArray {
        // A missing key is reported as KeyUnavailableFailure before any cipher work.
        val key = getCredentialKey() ?: throw KeyUnavailableFailure(null)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // The 128-bit tag length matches the cipher's default when encrypting.
        // KeyPermanentlyInvalidatedException is itself a GeneralSecurityException, so it has to be
        // checked first or it would become a CryptoFailure.
        runCatching { cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, blob.iv)) }
            .onFailure { e ->
                throw when (e) {
                    is KeyPermanentlyInvalidatedException -> KeyUnavailableFailure(e)
                    is GeneralSecurityException -> CryptoFailure(e)
                    else -> e
                }
            }
        // A tag mismatch or any other GeneralSecurityException from doFinal becomes CryptoFailure,
        // and other errors pass through unchanged.
        return runCatching { cipher.doFinal(blob.ciphertext) }
            .getOrElse { e -> throw if (e is GeneralSecurityException) CryptoFailure(e) else e }
    }

    override fun n(o: Any?): d9.p_2 {
        return p8.f_2.r(true)
    }

    override fun next(): Boolean {
        return false
    }


}
