/*
 * Glide bitmap listener shared by a batch of preloads. Each success stores the bitmap's width and
 * height in PendingResults under its url. Every finished load, successful or not, decrements the
 * shared remaining counter, and the load that brings it to zero or below calls cancelPreload with
 * the objects this listener was built with.
 */
package app.chat

import android.graphics.Bitmap
import android.os.Handler
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import androidx.fragment.app.Fragment
import kotlin.jvm.internal.Ref
import app.util3.cancelPreload

/**
 * Запоминает размеры загруженного изображения и после последней завершившейся
 * загрузки (успешной или нет) вызывает [cancelPreload].
 */
class ImageLoadListener(
    val remaining: Ref.IntRef,
    val completed: Ref.BooleanRef,
    val observerList: Handler,
    val fragment: Fragment,
    val menuCallback: LifecycleCallbacks,
    val cancelHandle: Runnable,
    val url: String,
) : RequestListener<Bitmap> {

    override fun onResourceReady(
        resource: Bitmap,
        model: Any,
        target: Target<Bitmap>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        PendingResults.registry[url] = Pair(resource.width, resource.height)
        // For example, remaining 2: the first finished load leaves 1, and the second reaches 0 and
        // calls cancelPreload.
        if (--remaining.element <= 0) {
            cancelPreload(completed, observerList, fragment, menuCallback, cancelHandle)
        }
        // Returning false lets Glide go on with its normal handling of the result.
        return false
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Bitmap>,
        isFirstResource: Boolean
    ): Boolean {
        // A failure stores no size, so the url keeps no entry in PendingResults.
        if (--remaining.element <= 0) {
            cancelPreload(completed, observerList, fragment, menuCallback, cancelHandle)
        }
        return false
    }
}
