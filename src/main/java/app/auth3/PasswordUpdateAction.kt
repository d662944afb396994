/*
 * Sends login, code and password to one of two account endpoints. Action 0 updates the password
 * through a handler invoked with false. Any other value registers a local center through a handler
 * invoked with true.
 */
package app.auth3

import app.camera.settings.SettingsActionHandler
import org.cyberix.android.app.smart_home.ui.activity.devices.RemoteControlAdapter
import org.cyberix.android.iotapi.entity.account.LocalCenterRegistrationBody
import org.cyberix.android.iotapi.entity.account.PasswordResetPayload

class PasswordUpdateAction(private val provider: RemoteControlAdapter,
                           private val login: String,
                           private val code: String,
                           private val password: String,
                           private val actionType: Int) : () -> Any
{
    override fun invoke(): Any = when(actionType)
    {
        // Both branches cast provider.primary to SettingsActionHandler, which throws
        // ClassCastException if it is another type.
        0 -> (provider.primary as SettingsActionHandler).invoke(false).service.updatePassword(PasswordResetPayload(login, code, password))
        else -> (provider.primary as SettingsActionHandler).invoke(true).service.registrationLocalCenter(LocalCenterRegistrationBody(login, code, password))
    }
}
