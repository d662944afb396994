/*
 * The start's session step ("SH#init:session", run right after Koin has started): the settings
 * built just before it (ServerPreferences) keep their tokens in the session's token holder from
 * now on. ServerPreferences.localCenterStateHolder, which nothing else assigns, becomes the Koin
 * LocalCenterStateHolder, so every token read and write of the settings goes through the session's
 * token store (TokenStore over the channel controller).
 */
package app.session

import api.connection.LocalCenterStateHolder
import app.push.ServerPreferences
import org.koin.core.context.GlobalContext

class SessionInitializer(val settings: ServerPreferences) : Runnable {

    override fun run() {
        settings.localCenterStateHolder = GlobalContext.get().get<LocalCenterStateHolder>()
    }
}
