/*
 * Creates the social sign-in view model around the flow that sends the provider's code.
 */
package social

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.auth.state.SocialCodeViewModel
import app.auth3.AuthRepository

class SocialCodeViewModelFactory(private val flow: AuthRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = SocialCodeViewModel(flow) as T
}
