/*
 * The snapshot preloads that the cameras list starts (ScrollDispatcher kind 1 through
 * SnapshotPrefetcher): each Glide target is kept, so that CamerasListFragment clears them all
 * against the same context when its view goes away.
 */
package app.camera.ui

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target

class SnapshotRequests(@JvmField val context: Context) {
    @JvmField
    val targets = ArrayList<Target<*>>()

    /** Clears every kept target, then forgets them, so none is cleared twice. */
    fun clearImageRequests() {
        for (target in targets) {
            Glide.with(context).clear(target)
        }
        targets.clear()
    }
}
