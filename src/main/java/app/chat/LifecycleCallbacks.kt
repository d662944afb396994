/*
 * The two untyped fields are cast on each callback to whatever types the kind needs. A mismatched
 * pair therefore fails only when the matching lifecycle event arrives. Only onStart, onStop and
 * onDestroy do any work.
 */
package app.chat

import android.os.Handler
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.jvm.internal.Ref
import app.camera.player.HostObserver
import app.camera.player.ObserverHost
import app.camera4.CameraHub
import app.camera.ui.CamerasListObserver

/**
 * Наблюдатель жизненного цикла; поведение зависит от [kind]:
 * 0 — при уничтожении ставит флаг и очищает очередь [Handler],
 * 1 — регистрирует наблюдателя на время между onStart и onStop,
 * иначе — при уничтожении удаляет слушателя из хранилища.
 */
class LifecycleCallbacks(
    val addedIds: Any,
    val kind: Int,
    val removedIds: Any,
) : DefaultLifecycleObserver {

    override fun onCreate(owner: LifecycleOwner) {}

    override fun onStart(owner: LifecycleOwner) {
        if (kind == 1) {
            (addedIds as ObserverHost).observers.register(removedIds as HostObserver)
        }
    }

    override fun onResume(owner: LifecycleOwner) {}

    override fun onPause(owner: LifecycleOwner) {}

    override fun onStop(owner: LifecycleOwner) {
        // Registering in onStart and unregistering in onStop keeps the kind 1 observer registered
        // only while the owner is started.
        if (kind != 1) return
        (addedIds as ObserverHost).observers.unregister(removedIds as HostObserver)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // For kind 0 the flag is set before the handler is cleared. Passing null to
        // removeCallbacksAndMessages removes all pending callbacks and messages, whatever their
        // token.
        when (kind) {
            0 -> {
                (addedIds as Ref.BooleanRef).element = true
                (removedIds as Handler).removeCallbacksAndMessages(null)
            }

            1 -> {}

            else -> {
                (addedIds as CameraHub).observers.remove(removedIds as CamerasListObserver)
            }
        }

    }
}
