/*
 * Implements the channel token controller over a token store and stored preferences. Reads and
 * writes go through the dispatcher's synchronized runner, while release clears both stores under a
 * shared lock.
 */
package app.session

import actions.BoundAction
import actions.TokenWriteAction
import api.connection.Channel
import api.connection.ChannelController
import api.connection.Tokens
import api.connection.Channel as AuthScope
import app.storage.ArchiveSelector

class ScopedSessionStore(
    val sessionStore: TokenStore,
    val prefsHolder: ArchiveSelector,
    val dispatcher: CredentialVaultHolder,
) : ChannelController {
    override fun resolve(scope: Channel): Tokens? {
        val task = BoundAction(this, 1, scope)
        return dispatcher.runSynchronized(task) as Tokens?
    }

    override fun apply(scope: Channel, tokens: Tokens?) {
        val task = TokenWriteAction(this, scope, tokens)
        dispatcher.runSynchronized(task)
    }

    override fun release(scope: Channel) {
        synchronized(AppDependencies.lock) {
            sessionStore.release(scope)
            val authScope = scope.mapScope()
            // Drops the preference keyed by the scope name, and commit writes it out before the
            // lock is released.
            prefsHolder.store.prefs.edit().remove(authScope.name).commit()
        }
    }

    companion object {
        @JvmField
        val EMPTY_TOKEN = Tokens("", "")

        /** The same empty pair, under the name the credential readers use. */
        @JvmField
        val EMPTY_TOKENS = EMPTY_TOKEN

        /** [mapScope] called as a plain function, as the token readers and writers call it. */
        @JvmStatic
        @JvmName("mapScopeOf")
        fun mapScope(channel: Channel): AuthScope = channel.mapScope()

        @JvmStatic
        fun Channel.mapScope(): AuthScope {
            return when (this) {
                Channel.CLOUD -> AuthScope.CLOUD
                Channel.LOCAL -> AuthScope.LOCAL
            }
        }
    }
}
