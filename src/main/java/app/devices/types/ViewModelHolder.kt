/*
 * Gets two view models scoped to one ViewModelStoreOwner. Each is built through a ViewModelFactory
 * that wraps the object returned by that class's getInstance(). Each is requested from a holder
 * made from the owner's store, that factory and the owner's creation extras, under a key that
 * pairs androidx's default-key prefix with the class's qualified name.
 */
package app.devices.types

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import app.home2.HomeViewModel
import home.ViewModelFactory
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel

class ViewModelHolder(owner: ViewModelStoreOwner) {
    val deviceViewModel: HomeDevicesViewModel
    val homeViewModel: HomeViewModel

    init {
        val instance = HomeDevicesViewModel.getInstance()
        val factory = ViewModelFactory(instance)
        val store = owner.viewModelStore
        // Owners that supply default creation extras pass them on; any other owner gets
        // CreationExtras.Empty.
        val extras: CreationExtras = if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras else CreationExtras.Empty
        val holder = ViewModelProvider(store, factory, extras)
        // qualifiedName is null for local and anonymous classes, so this fails fast with
        // IllegalArgumentException instead of building a key.
        val canonical = HomeDevicesViewModel::class.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        deviceViewModel = holder.get("androidx.lifecycle.ViewModelProvider.DefaultKey:$canonical", HomeDevicesViewModel::class.java)
        
        // The same steps run again for HomeViewModel; its key differs only in the class name, so
        // the two view models get separate keys in the one store.
        val instance2 = HomeViewModel.getInstance()
        val factory2 = ViewModelFactory(instance2)
        val store2 = owner.viewModelStore
        val extras2: CreationExtras = if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras else CreationExtras.Empty
        val holder2 = ViewModelProvider(store2, factory2, extras2)
        val canonical2 = HomeViewModel::class.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        homeViewModel = holder2.get("androidx.lifecycle.ViewModelProvider.DefaultKey:$canonical2", HomeViewModel::class.java)
    }
}
