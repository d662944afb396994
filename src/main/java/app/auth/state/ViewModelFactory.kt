/*
 * Creates view models from one shared ScreenController, choosing the class only by kind.
 */
package app.auth.state

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.auth3.AuthRequestFlow as ScreenController

class ViewModelFactory(
    private val repository: ScreenController,
    private val kind: Int,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when (kind) {
        0 -> EmailMergeViewModel(repository) as T
        1 -> AuthViewModel(repository) as T
        else -> MergeAccountViewModel(repository) as T
    }
}
