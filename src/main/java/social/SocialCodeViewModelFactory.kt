/*
 * Creates the social sign-in view model around the flow that sends the provider's code.
 */
package social

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.auth.state.SocialCodeViewModel
import org.cyberix.android.app.smart_home.ui.activity.devices.RemoteControlAdapter

class SocialCodeViewModelFactory(private val flow: RemoteControlAdapter) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = SocialCodeViewModel(flow) as T
}
