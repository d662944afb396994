/*
 * The stories screens' connection: the screens module's factory (ServiceDefinitions kind 18,
 * registered by SessionCallbacks 16) builds it over the local routing state, so the stories
 * requests follow the current local or cloud route.
 */
package app.ui.support

import app.connection.LocalModeState

class StoriesConnection(val localModeState: LocalModeState)
