/*
 * The storage screen's usage bar: one rounded bar split, from the left, into regular recordings,
 * event recordings and other used space, with the free space left plain. fraction (0..1) scales
 * how much of the used part is drawn, so an animator can grow it in.
 */
package org.cyberix.android.feature.camera.ui.settings

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import app.camera.settings.CameraStorageInfo
import org.cyberix.android.app.smart_home_services.R

class StorageUsageBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    var fraction: Float = 1f

    private var usage: CameraStorageInfo? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    fun setData(usage: CameraStorageInfo) {
        this.usage = usage
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = height / 2f
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        paint.color = ContextCompat.getColor(context, R.color.feature_camera_storage_free)
        canvas.drawRoundRect(rect, radius, radius, paint)
        val usage = usage ?: return
        if (usage.totalSpace <= 0) return
        val used = (usage.totalSpace - usage.freeSpace).coerceAtLeast(0)
        val other = (used - usage.regularRecordingLength - usage.eventsRecordingLength).coerceAtLeast(0)
        var left = 0f
        val parts = listOf(
            usage.regularRecordingLength to R.color.icon_brand,
            usage.eventsRecordingLength to R.color.feature_camera_storage_events,
            other to R.color.feature_camera_storage_other,
        )
        for ((size, colorRes) in parts) {
            val partWidth = width * fraction * size / usage.totalSpace
            if (partWidth <= 0f) continue
            paint.color = ContextCompat.getColor(context, colorRes)
            rect.set(left, 0f, (left + partWidth).coerceAtMost(width.toFloat()), height.toFloat())
            canvas.drawRect(rect, paint)
            left += partWidth
        }
    }
}
