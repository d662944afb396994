/*
 * Encodes text into a QR matrix with ZXing and paints it into an ARGB_8888 bitmap, with set
 * modules black and all others white.
 */
package app.audio

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException

/**
 * Создание [Bitmap] с QR-кодом через [QRCodeWriter].
 */
object QrCodeBitmaps {

    /**
     * UTF-8 lets non-ASCII text encode. Margin 1 leaves a one-module quiet zone instead of the
     * writer's default four.
     */
    val qrHints: Map<EncodeHintType, Any?> = mapOf(
        EncodeHintType.CHARACTER_SET to "UTF-8",
        EncodeHintType.MARGIN to 1,
    )

    @Throws(WriterException::class)
    fun toQrBitmap(size: Int, contents: String): Bitmap {
        val matrix = QRCodeWriter().encode(
            contents,
            BarcodeFormat.QR_CODE,
            size,
            size,
            qrHints,
        )
        val w = matrix.width
        val h = matrix.height
        // The matrix can be larger than size when the code needs more modules, so the buffer
        // follows the matrix dimensions. Pixels are stored row by row at index y * width + x.
        val pixels = IntArray(w * h)
        for (y in 0 until h) {
            val offset = y * matrix.width
            for (x in 0 until matrix.width) {
                pixels[offset + x] = if (matrix[x, y]) Color.BLACK else Color.WHITE
            }
        }
        return Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888).apply {
            setPixels(pixels, 0, width, 0, 0, width, height)
        }
    }
}
