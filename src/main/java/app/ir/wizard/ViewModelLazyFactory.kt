/*
 * Lazily resolves the view models an IR wizard step needs: index 0 yields a HomeViewModel scoped
 * to the fragment, and any other index yields a HomeDevicesViewModel scoped to the hosting
 * activity. Each uses a ViewModelFactory seeded with that class's getInstance result.
 */
package app.ir.wizard

import app.common.ViewModelLookup as ComponentHolder
import app.home2.HomeViewModel
import app.home2.ViewModelFactory
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel

class ViewModelLazyFactory(val owner: IRWizardBaseFragment, val index: Int) : () -> Any? {
    override fun invoke(): Any? {
        when(index) {
            0 -> {
                val factory = ViewModelFactory(HomeViewModel.getInstance())
                val provider = ComponentHolder(owner.viewModelStore, factory, owner.defaultViewModelCreationExtras)
                val modelClass = HomeViewModel::class
                // Local and anonymous classes have no qualified name, so the key cannot be formed
                // and the call throws.
                val className = modelClass.qualifiedName
                    ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                return provider.getViewModel(
                    modelClass,
                    "androidx.lifecycle.ViewModelProvider.DefaultKey:" + className
                ) as HomeViewModel
            }

            else -> {
                val factory = ViewModelFactory(HomeDevicesViewModel.getInstance())
                val activity = owner.requireActivity()
                // The activity's store and creation extras are used, so the model is looked up in
                // the activity's store rather than the fragment's.
                val provider = ComponentHolder(activity.viewModelStore, factory, activity.defaultViewModelCreationExtras)
                val modelClass = HomeDevicesViewModel::class
                val className = modelClass.qualifiedName
                    ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                return provider.getViewModel(
                    modelClass,
                    "androidx.lifecycle.ViewModelProvider.DefaultKey:" + className
                ) as HomeDevicesViewModel
            }
        }
    }
}
