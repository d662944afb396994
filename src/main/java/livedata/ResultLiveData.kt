package livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * A LiveData of request results whose reset drops the held result for the observers added after
 * it: a step that resets before observing hears only the answer to its own request, never one left
 * from an earlier run (StateLiveData.reset does the same with Empty).
 */
class ResultLiveData<T> : MutableLiveData<T>() {

    /** The value held at the last reset; observers added since then skip it. */
    private var stale: Any? = null

    fun reset() {
        stale = value
    }

    /** The name the home devices page uses for [reset]. */
    fun refresh() = reset()

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner) { value ->
            if (value != null && (value as Any) !== stale) observer.onChanged(value)
        }
    }
}
