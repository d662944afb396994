/*
 * Builds a vertical two-color gradient with per-pixel noise as a 32-pixel-wide bitmap strip and
 * wraps it in a shader that repeats horizontally and clamps vertically. resize rebuilds the bitmap
 * only when the height changes and otherwise hands back the cached shader, so repeated size
 * callbacks with the same height cost nothing.
 */
package app.winter

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Color
import android.graphics.Shader
import android.graphics.drawable.ShapeDrawable
import kotlin.random.Random

/** Вертикальный градиент с шумом: полоса шириной 32 px, повторяемая по горизонтали. */
internal class GradientShaderFactory(
    val startColor: Int,
    val endColor: Int,
) : ShapeDrawable.ShaderFactory() {
    /**
     * Shader and the height it was built for; a request with an equal height returns this shader
     * without rebuilding.
     */
    var cachedShader: BitmapShader? = null
    var cachedHeight = 0
    override fun resize(width: Int, height: Int): Shader? {
        if (height <= 0) return null
        if (height == cachedHeight) return cachedShader
        // фиксированное зерно: шум одинаков при каждом пересчёте
        val rnd = Random(0)
        val width = 32
        val image = IntArray(width * height)
        for (h in 0 until height) {
            // Row fraction runs from 0 at the top to 1 at the bottom: height 3 gives rows 0, 0.5
            // and 1. For height 1 the divisor is clamped to 1, so the single row gets 0.
            val ratio = h / (height - 1).coerceAtLeast(1).toFloat()
            val startRed = Color.red(startColor)
            val baseR = startRed + (Color.red(endColor) - startRed) * ratio
            val startGreen = Color.green(startColor)
            val baseG = startGreen + (Color.green(endColor) - startGreen) * ratio
            val startBlue = Color.blue(startColor)
            val baseB = startBlue + (Color.blue(endColor) - startBlue) * ratio
            for (w in 0 until width) {
                // Adding a value in [0, 255/256] before truncating rounds each channel up with a
                // probability close to its fractional part. A channel at 100.3 becomes 101 in
                // about 30% of pixels and 100 in the rest, which dithers the banding.
                val noise = rnd.nextInt(0, 256) / 256f
                image[h * width + w] = Color.rgb(
                    (baseR + noise).toInt(),
                    (baseG + noise).toInt(),
                    (baseB + noise).toInt(),
                )
            }
        }
        val bitmap = Bitmap.createBitmap(image, width, height, Bitmap.Config.ARGB_8888)
        val shader = BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP)
        cachedHeight = height
        cachedShader = shader
        return shader
    }
}
