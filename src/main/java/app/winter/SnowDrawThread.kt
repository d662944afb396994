/*
 * Runs a snow renderer on its own handler thread, drawing the sky background and the snow into a
 * surface at about 30 frames per second. Construction starts the thread and posts layout and the
 * first frame to it, so the renderer is only touched there. Each frame holds lock while it checks
 * running and draws, which lets the owner stop drawing between frames. After the first posted
 * frame it marks the owner ready and runs the owner's deferred action on the UI thread.
 */
package app.winter

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import android.os.Trace
import android.view.SurfaceHolder
import org.cyberix.android.app.smart_home.ui.view.winter.WinterSnowView

/**
 * Рисует снег сплэша на [SnowSurfaceView] в отдельном потоке.
 * Останавливается флагом [running], который [SnowSurfaceView] выставляет под [lock].
 */
internal class SnowDrawThread(
    private val owner: SnowSurfaceView,
    private val holder: SurfaceHolder,
    @JvmField val width: Int,
    @JvmField val height: Int,
) {
    val thread = HandlerThread("WinterSplashSnow").apply { start() }
    private val handler = Handler(thread.looper)

    /** Под этим локом выставляется [running] при уничтожении или замене поверхности. */
    val lock = Any()

    /** true — отрисовка остановлена. */
    var running = false

    @JvmField
    val renderer = SnowRenderer(owner.context, WinterSnowView.Fade.SPLASH)
    @JvmField
    val background = WinterSkyDrawable(owner.context)

    init {
        // раскладка снежинок и первый кадр — уже на потоке отрисовки
        handler.post(WinterSnowUpdateRunnable(this, 0))
    }

    /** Рисует один кадр и, если анимации включены, планирует следующий. */
    fun drawFrame() {
        // Captured before drawing so the next frame is timed from this frame's start rather than
        // its end.
        val frameTimeMillis = SystemClock.uptimeMillis()
        val animate = ValueAnimator.areAnimatorsEnabled()

        synchronized(lock) {
            // Returning here also skips scheduling the next frame, which ends the loop.
            if (running) return
            Trace.beginSection("SH#WinterSplashSnow.frame")
            try {
                var canvas: Canvas? = null
                try {
                    // A surface that can't be locked throws; that frame is skipped, but the next
                    // one is still scheduled.
                    canvas = holder.lockHardwareCanvas()
                } catch (_: IllegalStateException) {
                    // поверхность недоступна — кадр пропускаем
                }
                if (canvas !== null) {
                    try {
                        background.draw(canvas)
                        renderer.drawFrame(canvas, height, animate)
                    } finally {
                        // Posts the canvas even if drawing threw.
                        holder.unlockCanvasAndPost(canvas)
                    }
                    if (!owner.ready) {
                        owner.ready = true
                        // Runs on the UI thread through the view's queue; ready is set first, so
                        // this happens only once.
                        owner.post { owner.hostActivity?.invoke() }
                    }
                }
            } finally {
                Trace.endSection()
            }
        }
        // With animators disabled, only one still frame is drawn.
        if (animate) {
            // следующий кадр — через 33 мс от начала текущего
            handler.postAtTime(WinterSnowUpdateRunnable(this, 1), frameTimeMillis + FRAME_INTERVAL_MS)
        }
    }

    private companion object {
        const val FRAME_INTERVAL_MS = 33L
    }
}
