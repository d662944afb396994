/*
 * Vertex buffers for drawing many sprites from one atlas bitmap in a single Canvas.drawVertices
 * call: two triangles (12 floats) and 6 vertex colors per sprite, with texture coordinates taken
 * from each sprite's cell bounds in the atlas.
 */
package app.mesh

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Shader
import app.winter.Snowflake

internal class SpriteMesh(atlas: Bitmap, sprites: List<Snowflake>) {

    val vertices = FloatArray(sprites.size * 12)

    val texCoords = FloatArray(sprites.size * 12)

    val colors = IntArray(sprites.size * 6)

    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        shader = BitmapShader(atlas, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
    }

    init {
        sprites.forEachIndexed { index, sprite ->
            val cell = sprite.bounds
            putQuad(
                texCoords, index * 12,
                cell.left.toFloat(), cell.top.toFloat(), cell.right.toFloat(), cell.bottom.toFloat(),
            )
        }
    }

    companion object {

        /** Writes the rectangle as two triangles: top-left, top-right, bottom-left, then top-right, bottom-right, bottom-left. */
        fun putQuad(out: FloatArray, offset: Int, left: Float, top: Float, right: Float, bottom: Float) {
            out[offset] = left
            out[offset + 1] = top
            out[offset + 2] = right
            out[offset + 3] = top
            out[offset + 4] = left
            out[offset + 5] = bottom
            out[offset + 6] = right
            out[offset + 7] = top
            out[offset + 8] = right
            out[offset + 9] = bottom
            out[offset + 10] = left
            out[offset + 11] = bottom
        }
    }
}
