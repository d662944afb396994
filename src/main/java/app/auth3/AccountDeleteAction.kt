/*
 * Picks one of two account calls by actionType, both through the cloud account API of the
 * repository. Action 0 deletes the account with login and secret. Any other value logs in
 * through a social provider using the "authorization_code" grant.
 */
package app.auth3

import app.auth3.AuthRepository as RemoteControlAdapter

class AccountDeleteAction(private val provider: RemoteControlAdapter, private val login: String, private val secret: String, private val actionType: Int) : () -> Any
{
    override fun invoke(): Any = when(actionType)
    {
        0 -> provider.authUser(false).deleteYourself(login, secret)
        else -> provider.authUser(false).loginViaSocialMedia("authorization_code", login, secret)
    }
}
