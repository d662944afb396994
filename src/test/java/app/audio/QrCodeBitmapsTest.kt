/*
 * Checks that QrCodeBitmaps.toQrBitmap encodes its text faithfully by reading the bitmap back with
 * the ZXing QR reader and comparing the decoded text. Robolectric supplies a working Bitmap under
 * a plain Application.
 */
package app.audio

import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class QrCodeBitmapsTest {

    @Test
    fun qrBitmapDecodesBackToItsContents() {
        val contents = "S:Home;P:secret;T:WPA;"
        val bitmap = QrCodeBitmaps.toQrBitmap(240, contents)
        val pixels = IntArray(bitmap.width * bitmap.height)
        // getPixels copies ARGB values row by row with a stride of the width, the layout
        // RGBLuminanceSource expects.
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        // The PURE_BARCODE hint lets the reader treat the image as a bare, unrotated code.
        assertEquals(contents, QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source)), mapOf(DecodeHintType.PURE_BARCODE to true)).text)
    }
}
