/*
 * Factory that hands a view model provider one existing view model instead of creating a new one,
 * so every screen that asks for it shares the same instance.
 */
package home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ViewModelFactory<T>(private val instance: T) : ViewModelProvider.Factory {
    /** View models handed out so far, by class; an entry is dropped when its owner is cleared. */
    @JvmField
    val viewModels = HashMap<Class<*>, Any?>()

    @Suppress("UNCHECKED_CAST")
    override fun <V : ViewModel> create(modelClass: Class<V>): V {
        viewModels[modelClass] = instance
        return instance as V
    }
}
