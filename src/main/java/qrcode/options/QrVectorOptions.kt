/*
 * Holds the settings for drawing a QR code and gives it value semantics by hand. equals compares
 * every field, and hashCode folds the same fields with the usual multiply-by-31 scheme plus two
 * fixed terms. toString prints the fields along with a fixed code shape and a disabled fourth eye.
 */
package qrcode.options

import correction.CorrectionLevel
import correction.Highlighting
import geometry.CodeShape
import geometry.Offset
import styling.Background
import styling.Colors
import styling.Logo
import styling.Shapes

/** Specifies how the QRCode should look */
class QrVectorOptions(
  val padding: Float,
  val offset: Offset,
  val shapes: Shapes,
  val colors: Colors,
  val logo: Logo,
  val background: Background,
  val errorCorrectionLevel: CorrectionLevel,
  val highlighting: Highlighting,
) {

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is QrVectorOptions) return false

    // compared like boxed floats: NaN equals NaN, 0.0 differs from -0.0
    if (padding.compareTo(other.padding) != 0) return false
    if (offset != other.offset) return false
    if (shapes != other.shapes) return false
    if (colors != other.colors) return false
    if (logo != other.logo) return false
    if (background != other.background) return false
    // The correction level is matched by reference identity, not by equals.
    if (errorCorrectionLevel !== other.errorCorrectionLevel) return false
    if (highlighting != other.highlighting) return false

    return true
  }

  override fun hashCode(): Int {
    // Float.hashCode works on the bit pattern, matching the compareTo test in equals, so every NaN
    // hashes alike while 0.0 and -0.0 differ.
    var result = padding.hashCode()
    result = 31 * result + offset.hashCode()
    result = 31 * result + shapes.hashCode()
    // This constant is the same for every instance, so it shifts the hash but never separates two
    // options.
    result = 31 * result + CodeShape.DEFAULT.hashCode()
    result = 31 * result + colors.hashCode()
    result = 31 * result + logo.hashCode()
    result = 31 * result + background.hashCode()
    result = 31 * result + errorCorrectionLevel.hashCode()
    // the fourth eye is always disabled and adds nothing
    result = 31 * result
    result = 31 * result + highlighting.hashCode()
    return result
  }

  override fun toString(): String {
    return "QrVectorOptions(padding=$padding, offset=$offset, shapes=$shapes, codeShape=${CodeShape.DEFAULT}, colors=$colors, logo=$logo, background=$background, errorCorrectionLevel=$errorCorrectionLevel, fourthEyeEnabled=false, highlighting=$highlighting)"
  }
}
