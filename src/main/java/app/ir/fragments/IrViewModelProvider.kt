/*
 * Implements a no-argument callback chosen by kind. Kinds 1 and 2 fetch HomeViewModel or
 * HomeDevicesViewModel through a ComponentHolder built from the fragment. Every other kind
 * dismisses the fragment's cyberixDialog and returns Unit. Because the result differs by kind, the
 * return type is Any.
 */
package app.ir.fragments

import app.common.ViewModelLookup as ComponentHolder
import app.home2.HomeViewModel
import app.home2.ViewModelFactory
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.devices.IRDeviceBaseFragment

class IrViewModelProvider(val fragment: IRDeviceBaseFragment, val kind: Int) : Function0<Any> {
    override fun invoke(): Any {
        when (kind) {
            0 -> {
                fragment.cyberixDialog.dismiss()
                return Unit
            }
            1 -> {
                val factory = ViewModelFactory(HomeViewModel.getInstance())
                val provider = ComponentHolder(
                    fragment.viewModelStore,
                    factory,
                    fragment.defaultViewModelCreationExtras
                )
                // The key is the default-key prefix followed by the qualified class name, ending
                // for example in app.home2.HomeViewModel. A class without a qualified name, such
                // as a local or anonymous class, throws instead.
                val modelClass = HomeViewModel::class
                val className = modelClass.qualifiedName
                    ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                return provider.getViewModel(
                    modelClass,
                    "androidx.lifecycle.ViewModelProvider.DefaultKey:" + className
                ) as HomeViewModel
            }
            2 -> {
                // Same lookup as kind 1, keyed on the qualified name of HomeDevicesViewModel.
                val factory = ViewModelFactory(HomeDevicesViewModel.getInstance())
                val provider = ComponentHolder(
                    fragment.viewModelStore,
                    factory,
                    fragment.defaultViewModelCreationExtras
                )
                val modelClass = HomeDevicesViewModel::class
                val className = modelClass.qualifiedName
                    ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                return provider.getViewModel(
                    modelClass,
                    "androidx.lifecycle.ViewModelProvider.DefaultKey:" + className
                ) as HomeDevicesViewModel
            }
            3 -> {
                fragment.cyberixDialog.dismiss()
                return Unit
            }
            else -> {
                fragment.cyberixDialog.dismiss()
                return Unit
            }
        }
    }
}
