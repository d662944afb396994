/*
 * The view-model lookup role of app.common.di.ComponentHolder (its kind 17): the store, factory
 * and default creation extras of a ViewModelStoreOwner, and getViewModel, which returns the model
 * kept under the key or has the factory create and store one.
 */
package app.common

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

class ViewModelLookup(
    val store: ViewModelStore,
    val factory: ViewModelProvider.Factory,
    val extras: CreationExtras,
) {
    @Suppress("UNCHECKED_CAST")
    fun getViewModel(modelClass: KClass<*>, key: String): ViewModel =
        ViewModelProvider(store, factory, extras).get(key, (modelClass as KClass<ViewModel>).java)
}
