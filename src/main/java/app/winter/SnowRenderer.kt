/*
 * Keeps a depth-sorted list of snowflakes and a single alpha atlas in which every flake is
 * pre-rendered, then draws per-frame vertex and color arrays in one drawVertices call.
 * layoutFlakes must run with the view size before drawFrame produces anything: it sizes the flake
 * count by area and rebuilds the atlas, while drawFrame only moves and recolors quads. A zero
 * previous-frame timestamp makes the next frame step by zero, which lets callers restart motion
 * without a jump.
 */
package app.winter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.os.SystemClock
import android.util.Xml
import androidx.core.graphics.PathParser
import app.mesh.SpriteMesh
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.roundToInt
import kotlin.math.sin
import org.cyberix.android.app.smart_home.ui.view.winter.WinterSnowView
import org.cyberix.android.app.smart_home_services.R
import org.xmlpull.v1.XmlPullParser

/**
 * Общий рендер падающего снега для зимней темы.
 *
 * Используется [SnowView] и [SnowDrawThread].
 * Держит частицы, атлас спрайтов снежинок и рисует всё одним вызовом [Canvas.drawVertices].
 * Вызывающий код отвечает за цикл анимации.
 */
internal class SnowRenderer(context: Context, fade: WinterSnowView.Fade) {

    private val resources = context.resources
    private val density = resources.displayMetrics.density
    private var width = 0
    private var height = 0
    private val sky = context.getColor(R.color.winter_sky)
    // время прошлого кадра; 0 — дельта следующего кадра будет нулевой
    var lastFrameNanos = 0L
    private var elapsedTime = 0f

    private val fade = fade

    /** Снежинки красятся поверх градиента от неба к фону, а не прозрачностью. */
    private val ground = context.getColor(R.color.bg)

    /**
     * Mixes sky into ground by k to get the background at the flake's height, then lays the flake
     * channel over it with weight faded. With a=0, b=100 and k=0.5 the background is 50, and
     * channel 200 at faded 0.5 gives 125: an opaque color that looks like a translucent flake.
     */
    private fun blend(channel: Float, k: Float, faded: Float, a: Int, b: Int) =
        (a + (b - a) * k + (channel - (a + (b - a) * k)) * faded).roundToInt()

    /** Атлас спрайтов и буферы вершин; null, пока снежинок нет. */
    private var buffers: SpriteMesh? = null
    private var flakes = emptyList<Snowflake>()

    private var flakePaths = emptyList<Path>()
    private val cellSize = ceil(FLAKE_SPRITE_CELL_DP * density).toInt()

    /**
     * Collects every "path" element of the raw XML resource, passes its "d" attribute to PathParser and
     * merges the results into one path.
     */
    fun loadFlakePath(rawRes: Int): Path {
        val out = Path()
        resources.openRawResource(rawRes).use { input ->
            val xml = Xml.newPullParser()
            xml.setInput(input, Charsets.UTF_8.name())
            while (xml.next() != XmlPullParser.END_DOCUMENT) {
                if (xml.eventType == XmlPullParser.START_TAG && xml.name == "path") {
                    out.addPath(PathParser.createPathFromPathData(xml.getAttributeValue(null, "d")))
                }
            }
        }
        // центр исходного контура переносим в начало координат
        out.offset(-FLAKE_SOURCE_SIZE_DP / 2f, -FLAKE_SOURCE_SIZE_DP / 2f)
        return out
    }

    fun layoutFlakes(width: Int, height: Int) {
        this.width = width
        this.height = height
        val area = width / density * (height / density)
        // Flake count scales with area in dp: a 360 × 640 dp view gives 230400 dp² and 184 flakes.
        val count = (area * FLAKE_COUNT_PER_DP2).roundToInt()
        // An unchanged count keeps the flakes and the atlas even when the size changes; only width
        // and height are updated.
        if (count == flakes.size) return

        // SVG читаем только тогда, когда снежинка действительно нужна.
        if (count > 0 && flakePaths.isEmpty()) {
            flakePaths = listOf(
                loadFlakePath(R.raw.winter_snow_1),
                loadFlakePath(R.raw.winter_snow_2),
                loadFlakePath(R.raw.winter_snow_3),
            )
        }

        // дальние снежинки рисуются первыми
        flakes = List(count) {
            // Existing flakes are reused by index. Shrinking keeps the front of the old
            // depth-sorted list, which holds the farthest flakes, and growing only adds new random
            // flakes.
            flakes.getOrNull(it) ?: Snowflake(
                flakePaths.random(),
            )
        }.sortedBy { it.depth }

        buffers = if (flakes.isEmpty()) {
            null
        } else {
            // Все снежинки один раз рисуются в атлас, дальше кадры только двигают вершины.
            val spriteRows = (flakes.size + FLAKE_SPRITE_COLUMNS - 1) / FLAKE_SPRITE_COLUMNS
            // The atlas stores coverage only, with no color.
            val spriteBitmap = Bitmap.createBitmap(
                FLAKE_SPRITE_COLUMNS * cellSize,
                spriteRows * cellSize,
                Bitmap.Config.ALPHA_8,
            )
            val spriteCanvas = Canvas(spriteBitmap)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            val ctm = Matrix()
            val scratch = Path()
            val scratchRect = RectF()

            flakes.forEachIndexed { index, flake ->

                val column = index % FLAKE_SPRITE_COLUMNS
                val row = index / FLAKE_SPRITE_COLUMNS
                val left = column * cellSize
                val top = row * cellSize

                val cx = left + cellSize / 2f
                val cy = top + cellSize / 2f
                val bounds = flake.bounds
                val scale = flake.scale * density

                // Scales the origin-centered contour, rotates it about its own center, then moves
                // it to the cell center. Any other order would rotate around the cell corner or
                // scale the translation.
                ctm.setScale(scale, scale)
                ctm.postRotate(flake.angleDegrees)
                ctm.postTranslate(cx, cy)
                flake.shape.transform(ctm, scratch)
                spriteCanvas.drawPath(scratch, paint)
                scratch.computeBounds(scratchRect, true)

                // One extra pixel on each side keeps antialiased edges inside the quad; clamping
                // to the cell stops the quad from sampling a neighboring flake.
                val l = floor(scratchRect.left).toInt() - 1
                val t = floor(scratchRect.top).toInt() - 1
                val r = ceil(scratchRect.right).toInt() + 1
                val b = ceil(scratchRect.bottom).toInt() + 1

                bounds.set(
                    l.coerceAtLeast(left),
                    t.coerceAtLeast(top),
                    r.coerceAtMost(left + cellSize),
                    b.coerceAtMost(top + cellSize),
                )
                // Offset from the cell center to the quad's top-left corner, so drawFrame places
                // the flake's center at its computed position.
                flake.offsetX = bounds.left - cx
                flake.offsetY = bounds.top - cy
            }
            SpriteMesh(spriteBitmap, flakes)
        }
    }

    /**
     * Рисует один кадр на [canvas].
     *
     * @param parentHeight высота, по которой цвет снежинки тянется от неба к фону
     * @param animate false — кадр без движения
     * @return интервал кадра, применённый к вычислениям
     */
    fun drawFrame(canvas: Canvas, parentHeight: Int, animate: Boolean): Float {
        val buffers = buffers ?: return 0f

        // Without animation the timestamp is 0, which gives dt 0 and also resets lastFrameNanos,
        // so the next animated frame starts from zero instead of a stale time.
        val now = if (animate) SystemClock.elapsedRealtimeNanos() else 0L
        // A long gap is capped: 200 ms between frames advances the scene by only 50 ms.
        val dt = when {
            lastFrameNanos == 0L || now == 0L -> 0f
            else -> ((now - lastFrameNanos) / 1_000_000_000f).coerceAtMost(MAX_DT_SECONDS)
        }
        lastFrameNanos = now
        elapsedTime += dt

        val heightDp = height / density
        // The field extends 48 dp past the view so flakes enter and leave off-screen: x covers −24
        // to width + 24 dp, and y covers −24 to height + 24 dp.
        val fieldWidth = width / density + FLAKE_RESPAWN_PADDING_DP
        val fall = FLAKE_RESPAWN_PADDING_DP + heightDp
        val parentHeightDp = parentHeight / density

        flakes.forEachIndexed { index, flake ->
            val bounds = flake.bounds

            // travel is in dp per second, so dividing by the fall length gives progress per
            // second. A flake at 45 dp/s on a 688 dp fall gains about 0.001 in a 16 ms frame and
            // wraps to the top once it passes 1.
            flake.progress = (flake.progress + flake.travel * dt / fall) % 1f

            val sway = sin(elapsedTime * flake.swaySpeed + flake.initialAngle) * flake.swayAmplitude

            val xDp = flake.drift * fieldWidth - FLAKE_RESPAWN_PADDING_DP / 2f + sway
            val yDp = flake.progress * fall - FLAKE_RESPAWN_PADDING_DP / 2f

            val left = xDp * density + flake.offsetX
            val top = yDp * density + flake.offsetY
            val right = left + bounds.width()
            val bottom = top + bounds.height()

            // Each flake owns 12 floats (two triangles of three x,y vertices) and 6 colors, one
            // per vertex.
            SpriteMesh.putQuad(buffers.vertices, index * 12, left, top, right, bottom)

            // цвета пересчитываются только у видимых снежинок
            if (left < width && top < height && right > 0f && bottom > 0f) {
                // Equals 1 at the top of the view and 0 at the bottom, and is passed to
                // fade.factor to scale the flake's weight.
                val distFromBottomRatio = (1f - yDp / heightDp).coerceIn(0f, 1f)
                // The flake's position within the parent height picks the sky-to-ground
                // background: at a quarter of the parent height the background is a quarter of the
                // way to ground.
                val distFromTopRatio = (yDp / parentHeightDp).coerceIn(0f, 1f)

                val faded = flake.alpha * fade.factor(distFromBottomRatio)

                val rgb = Color.rgb(
                    blend(flake.colorR, distFromTopRatio, faded, Color.red(sky), Color.red(ground)),
                    blend(flake.colorG, distFromTopRatio, faded, Color.green(sky), Color.green(ground)),
                    blend(flake.colorB, distFromTopRatio, faded, Color.blue(sky), Color.blue(ground)),
                )

                // Off-screen flakes keep their last colors.
                buffers.colors.fill(rgb, index * 6, index * 6 + 6)
            }
        }

        // Vertex count is the number of floats in the vertex array; no index array is used.
        canvas.drawVertices(
            Canvas.VertexMode.TRIANGLES, buffers.vertices.size, buffers.vertices, 0,
            buffers.texCoords, 0, buffers.colors, 0, null, 0, 0, buffers.paint,
        )

        // Returns 0 when nothing moved, which SnowView uses to skip onMotionDrawn.
        return dt
    }

    private companion object {

        /** Размер ячейки атласа спрайтов, dp. */
        const val FLAKE_SPRITE_CELL_DP = 18f

        /** Число ячеек атласа в строке. */
        const val FLAKE_SPRITE_COLUMNS = 16

        /** Размер исходного контура снежинки. */
        const val FLAKE_SOURCE_SIZE_DP = 16f

        /** Число снежинок на квадратный dp. */
        const val FLAKE_COUNT_PER_DP2 = 0.0008f

        /** Наибольший шаг кадра, добавляемый в анимацию, с. */
        const val MAX_DT_SECONDS = 0.05f

        /** Запас поля снежинок за краями экрана, dp. */
        const val FLAKE_RESPAWN_PADDING_DP = 48f
    }
}
