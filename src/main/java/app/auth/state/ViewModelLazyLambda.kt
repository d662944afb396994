/*
 * Resolves a lazily created ViewModelStoreOwner, returning its ViewModelStore for even indices 0
 * to 14 and its creation extras for any other index.
 */
package app.auth.state

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelLazyLambda(val vm: Lazy<ViewModelStoreOwner>, val `this`: Int): Function0<Any?> {
    override fun invoke(): Any? {
        return when (`this`) {
            0, 2, 4, 6, 8, 10, 12, 14 -> vm.value.viewModelStore
            else -> { 
                val value = vm.value
                // Owners without a default factory get the empty extras.
                if (value is HasDefaultViewModelProviderFactory) {
                    value.defaultViewModelCreationExtras
                } else CreationExtras.Empty
            }
        }
    }
}
