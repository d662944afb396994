/*
 * Sends login, code and password to one of two account endpoints. Action 0 updates the password
 * through a handler invoked with false. Any other value registers a local center through a handler
 * invoked with true.
 */
package app.auth3

import app.auth3.AuthRepository as RemoteControlAdapter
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
        // Password change goes to the cloud account API, local center registration to the local one.
        0 -> provider.authUser(false).updatePassword(PasswordResetPayload(login, code, password))
        else -> provider.authUser(true).registrationLocalCenter(LocalCenterRegistrationBody(login, code, password))
    }
}
