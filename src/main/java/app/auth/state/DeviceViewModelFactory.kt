/*
 * Creates view models around one RemoteControlAdapter, chosen by id: 0 social code, 1 device load,
 * 2 device select, and any other id auth.
 */
package app.auth.state

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.auth4.AuthViewModel
import app.ui.flow.DeviceLoadViewModel
import app.ui.flow.DeviceSelectViewModel
import app.auth3.AuthRepository as RemoteControlAdapter
import remember.RememberCallbacks

class DeviceViewModelFactory(val target: RemoteControlAdapter, val id: Int): ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is never consulted and the cast is unchecked, so callers must request the
        // class that matches the id.
        return when (id) {
            0 -> SocialCodeViewModel(target)
            1 -> DeviceLoadViewModel(target, RememberCallbacks::remember)
            2 -> DeviceSelectViewModel(target)
            else -> AuthViewModel(target)
        } as T
    }
}
