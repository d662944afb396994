/*
 * A SurfaceView whose surface size controls the drawing thread. Each size change stops the
 * previous thread and starts a new one for the new size, and destroying the surface stops the
 * thread without a replacement.
 */
package app.winter

import android.content.Context
import android.view.SurfaceHolder
import android.view.SurfaceView
import org.cyberix.android.app.smart_home.ui.activity.DeferredAction

/**
 * Сцена анимации снега — отдельный [SurfaceView], рисуемый в своём потоке ([SnowDrawThread]).
 * Сейчас используется на экране сплэша.
 */
internal class SnowSurfaceView(context: Context) : SurfaceView(context), SurfaceHolder.Callback {

    /** Выставляется после первого нарисованного кадра. */
    @Volatile
    @JvmField
    var ready = false
    @JvmField
    var hostActivity: DeferredAction? = null

    var drawThread: SnowDrawThread? = null

    /**
     * Nothing is drawn until surfaceChanged supplies a size.
     */
    override fun surfaceCreated(holder: SurfaceHolder) = Unit

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        drawThread?.apply {
            // останавливаем прежний поток отрисовки
            synchronized(this.lock) { this.running = true }
            // Setting running under the lock first waits for any frame in progress. quitSafely
            // then drops messages not yet due, so the pending next frame never runs.
            thread.quitSafely()
        }
        // A zero width or height leaves no thread.
        drawThread = if (width > 0 && height > 0) SnowDrawThread(this, holder, width, height) else null
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        drawThread?.apply {
            synchronized(this.lock) { this.running = true }
            thread.quitSafely()
        }
        drawThread = null
    }
}
