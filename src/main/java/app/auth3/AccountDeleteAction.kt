/*
 * Picks one of two account calls by actionType, both through the SettingsActionHandler service
 * invoked with false. Action 0 deletes the account with login and secret. Any other value logs in
 * through a social provider using the "authorization_code" grant.
 */
package app.auth3

import app.camera.settings.SettingsActionHandler
import org.cyberix.android.app.smart_home.ui.activity.devices.RemoteControlAdapter

class AccountDeleteAction(private val provider: RemoteControlAdapter, private val login: String, private val secret: String, private val actionType: Int) : () -> Any
{
    override fun invoke(): Any = when(actionType)
    {
        0 -> (provider.primary as SettingsActionHandler).invoke(false).service.deleteYourself(login, secret)
        else -> (provider.primary as SettingsActionHandler).invoke(false).service.loginViaSocialMedia("authorization_code", login, secret)
    }
}
