/*
 * Builds view models by matching the requested class against the registered initializers, and any
 * match returns a fresh StateHost.HostViewModel while no match throws IllegalArgumentException.
 */
package app.viewmodel

import androidx.lifecycle.i1_2
import androidx.lifecycle.l1_2
import app.viewmodel.b_2
import state.StateHost

class InitializerFactory(
    vararg val initializers: Initializer
) : l1_2 {

    @Suppress("UNCHECKED_CAST")
    override fun <T : i1_2> c(modelClass: Class<T>, extras: b_2): T {
        val candidateClass = modelClass.kotlin
        // Classes are compared as KClass values and the first match wins, so duplicate
        // registrations are harmless.
        val targetInitializer = initializers.firstOrNull { it.clazz == candidateClass }
        // Every registered initializer creates the same view model type.
        val viewModel = if (targetInitializer != null) StateHost.HostViewModel() else null
        return viewModel as T?
            ?: throw IllegalArgumentException("No initializer set for given class ${candidateClass.qualifiedName}")
    }
}
