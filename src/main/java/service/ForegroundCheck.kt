/*
 * Whether the app is in the foreground (at least one of its screens started); the record
 * downloads (DownloadManager2) start sessions only then.
 */
package service

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner

class ForegroundCheck : () -> Boolean {

    override fun invoke(): Boolean =
        ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
}
