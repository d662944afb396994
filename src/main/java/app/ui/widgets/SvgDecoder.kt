/*
 * Renders SVG into an ARGB bitmap for Glide, in one of two modes chosen by type. Type 0 takes a
 * raw InputStream: handles sniffs its first bytes for svg text, and decode parses the document.
 * Any other type takes an already parsed SvgDocument. Both paths size the bitmap from the
 * requested size or the document's own size and draw onto a transparent canvas. The bitmap is then
 * wrapped with Glide's bitmap pool, and null is returned when parsing or rendering fails.
 */
package app.ui.widgets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.util.Log
import com.bumptech.glide.Glide
import java.io.InputStream
import q5.DecodeOptions
import q5.Decoder
import s5.DecodeResult
import s6.SvgDocument
import z5.BitmapResult

class SvgDecoder(private val context: Context, private val type: Int) : Decoder {

    override fun handles(source: Any, options: DecodeOptions): Boolean {
        when (type) {
            0 -> {
                return checkStreamIsSvg(source as InputStream)
            }
            else -> {
                // The cast throws ClassCastException for any other source, so a wrong source ends
                // in an exception rather than a false result.
                source as SvgDocument
                return true
            }
        }
    }

    override fun decode(source: Any, width: Int, height: Int, options: DecodeOptions): DecodeResult? {
        when (type) {
            0 -> {
                val inputStream = source as InputStream
                try {
                    val svgDocument = SvgDocument.parse(inputStream)
                    // The requested size wins. Otherwise the document's own size is used, or 100
                    // when that is missing or not positive. For example, a requested width of 0
                    // and a document width of 64.7 give 64.
                    val targetWidth = if (width > 0) width else svgDocument.documentWidth().toInt().takeIf { it > 0 } ?: 100
                    val targetHeight = if (height > 0) height else svgDocument.documentHeight().toInt().takeIf { it > 0 } ?: 100
                    val bitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(bitmap)
                    bitmap.eraseColor(Color.TRANSPARENT)

                    svgDocument.apply {
                        clearAspectRatio()
                        clearViewBox()
                        setWidth(targetWidth)
                        setHeight(targetHeight)
                        renderTo(canvas)
                    }

                    return BitmapResult.wrap(bitmap, Glide.get(context).bitmapPool)
                } catch (e: Exception) {
                    // A parse or render error is logged and falls through to the null return, so a
                    // failed decode yields no result instead of propagating the exception.
                    Log.e("SvgBitmapDecoder", "Failed to decode SVG from stream: ${e.message}", e)
                }
            }
            else -> {
                val svgDocument = source as SvgDocument
                try {
                    val targetWidth = if (width > 0) width else svgDocument.documentWidth().toInt().takeIf { it > 0 } ?: 100
                    val targetHeight = if (height > 0) height else svgDocument.documentHeight().toInt().takeIf { it > 0 } ?: 100
                    val bitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(bitmap)
                    bitmap.eraseColor(Color.TRANSPARENT)

                    // Scales the canvas from document units to bitmap pixels; for example, a 24 by
                    // 24 document drawn into 48 by 72 scales by 2 and 3. When either document
                    // dimension is not positive, the document is drawn unscaled.
                    if (svgDocument.documentWidth() > 0 && svgDocument.documentHeight() > 0) {
                        canvas.scale(targetWidth / svgDocument.documentWidth(), targetHeight / svgDocument.documentHeight())
                    }

                    svgDocument.renderTo(canvas)
                    return BitmapResult.wrap(bitmap, Glide.get(context).bitmapPool)
                } catch (e: Exception) {
                    Log.e("SvgDrawableDecoder", "Failed to decode SVG: ${e.message}", e)
                }
            }
        }
        return null
    }

    /**
     * Проверка, является ли входной поток SVG
     */
    private fun checkStreamIsSvg(stream: InputStream): Boolean {
        try {
            // The mark lets reset rewind the stream so that decode reads it from the start. If the
            // stream does not support mark, reset throws and the catch returns false.
            stream.mark(1024) // Запоминаем начальную позицию

            val buffer = ByteArray(128)
            // A single read may return fewer than 128 bytes, so only the bytes actually read are
            // decoded as text.
            val bytesRead = stream.read(buffer)

            stream.reset() // Возвращаемся к начальной позиции

            if (bytesRead <= 0) return false

            val content = String(buffer, 0, bytesRead, Charsets.UTF_8)

            // The second test matches the letters svg anywhere in the first bytes, even without
            // the opening bracket.
            return content.contains("<svg", ignoreCase = true) ||
                    content.contains("svg", ignoreCase = true)
        } catch (e: Exception) {
            Log.e("SvgBitmapDecoder", "Error checking SVG: ${e.message}")
            return false
        }
    }
}
