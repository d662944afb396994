/*
 * Lazy supplier of a shared dependency, chosen by kind: 9 is the stories' ApiRepository (what
 * StoriesViewModel.connectionState reads).
 */
package app.model.timing

import data.ApiRepository

class DependencyProvider(private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        9 -> ApiRepository.instance
        else -> throw IllegalArgumentException("No dependency of kind $kind")
    }
}
