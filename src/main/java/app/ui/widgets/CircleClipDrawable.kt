/*
 * Drawable working in one of two modes fixed at construction, with every override switching on
 * that mode. Only the circle mode forwards alpha and colour filter to the wrapped drawable and
 * takes its opacity, while the fill mode ignores both setters.
 */
package app.ui.widgets

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

// type 0 fills clipPath with a white paint; type 1 draws a drawable clipped to a circle
class CircleClipDrawable : Drawable {
	val type: Int
	val clipPath: Path
	val content: Any

	constructor(drawable: Drawable, diameter: Float) : super() {
			type = 1
			content = drawable
			clipPath = Path().apply {
				// The circle is built around the origin, e.g. diameter 40 gives radius 20, and is
				// moved to the bounds centre in onBoundsChange.
				addCircle(0f, 0f, diameter / 2, Path.Direction.CW)
			}
	}

	constructor() : super() {
		type = 0
		clipPath = Path()
		content = Paint(Paint.ANTI_ALIAS_FLAG).apply {
			style = Paint.Style.FILL
			color = Color.WHITE
		}
	}

	override fun draw(canvas: Canvas) {
		when (type) {
			0 -> canvas.drawPath(clipPath, content as Paint)
			else -> {
				canvas.clipPath(clipPath)
				(content as Drawable).draw(canvas)
			}
		}
	}

	override fun getOpacity(): Int {
		return when (type) {
			0 -> PixelFormat.TRANSLUCENT
			else -> (content as Drawable).opacity
		}
	}

	override fun onBoundsChange(bounds: Rect) {
		when (type) {
			1 -> {
				super.onBoundsChange(bounds)
				(content as Drawable).bounds = bounds
				// offset moves the path relative to its current place; with bounds (0,0,40,40) an
				// origin-centred circle ends up centred at (20,20).
				val current = RectF()
				clipPath.computeBounds(current, true)
				clipPath.offset(bounds.exactCenterX() - current.centerX(), bounds.exactCenterY() - current.centerY())
			}
			else -> super.onBoundsChange(bounds)
		}
	}

	override fun setAlpha(alpha: Int) {
		when (type) {
			1 -> (content as Drawable).alpha = alpha
			else -> Unit
		}
	}

	override fun setColorFilter(colorFilter: ColorFilter?) {
		when (type) {
			1 -> (content as Drawable).colorFilter = colorFilter
			else -> Unit
		}
	}

	private fun setFilter(filter: ColorFilter) = Unit

	private fun setMode(mode: Int) = Unit
}
