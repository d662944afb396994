/*
 * Builds one of two view models for a MarketFragment, chosen by index, and is called with no
 * arguments wherever a value factory is expected. Index 0 gets a StoriesViewModel through a
 * provider made from the component host's view model store, factory and extras. Any other index
 * gets a HomeViewModel through a ComponentHolder that wraps HomeViewModel.getInstance() in a
 * ViewModelFactory.
 */
package app.home

import androidx.lifecycle.ViewModelProvider
import app.home2.HomeViewModel
import app.home2.ViewModelFactory
import stories.StoriesViewModel

class ViewModelCreator(val owner: MarketFragment, val index: Int) : Function0<Any> {
    /**
     * Only 0 selects the stories branch, and every other value, negatives included, falls to the
     * home branch.
     */
    override fun invoke(): Any = when (index) {
        0 -> {
            val componentHost = owner.requireActivity()
            val bindingProvider = componentHost.viewModelStore
            val factory = componentHost.defaultViewModelProviderFactory
            val viewModelProvider = ViewModelProvider(bindingProvider, factory, componentHost.defaultViewModelCreationExtras)
            val kClass = StoriesViewModel::class
            val canonicalName = kClass.qualifiedName
            val provider = canonicalName ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
            // The key follows the androidx default-key format, the prefix followed by the class's
            // qualified name.
            viewModelProvider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:$provider", kClass.java) as StoriesViewModel
        }
        else -> {
            val componentHost2 = owner.requireActivity()
            val homeViewModel = HomeViewModel.getInstance()
            val bindingProvider2 = componentHost2.viewModelStore
            val extras = componentHost2.defaultViewModelCreationExtras
            val viewModelProvider = ViewModelProvider(bindingProvider2, ViewModelFactory(homeViewModel), extras)
            val kClass = HomeViewModel::class
            val canonicalName = kClass.qualifiedName
            val provider = canonicalName ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
            viewModelProvider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:$provider", kClass.java) as HomeViewModel
        }
    }
}
