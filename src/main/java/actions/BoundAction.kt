/*
 * The session store's token read (ScopedSessionStore.resolve runs it under the sync store's lock;
 * kind 1 is the only kind built): a channel whose tokens are in the vault finishes its move first
 * and is then read from the vault, empty tokens when none are stored; a channel not yet moved reads
 * the plain-text store. A vault that can't be read fails the connection.
 */
package actions

import api.connection.Channel
import api.connection.ConnectFailedException
import api.connection.Tokens
import app.auth.AuthFailure
import app.session.ScopedSessionStore
import storage.CredentialStorage
import timber.log.Timber

class BoundAction(
    val receiver: Any?,
    val kind: Int,
    val argument: Any?,
) : () -> Any? {

    override fun invoke(): Any? {
        val store = receiver as ScopedSessionStore
        val target = argument as Channel
        val scope = ScopedSessionStore.mapScope(target)
        return when (store.dispatcher.getMigrationState(scope)) {
            CredentialStorage.VAULT -> try {
                store.dispatcher.migrate(scope)
                store.prefsHolder.readCredentials(scope)
                    ?.let { Tokens(it.access, it.refresh) }
                    ?: ScopedSessionStore.EMPTY_TOKENS
            } catch (f: AuthFailure) {
                Timber.w(f, "credential vault unavailable for %s", target)
                throw ConnectFailedException(f)
            }
            CredentialStorage.LEGACY_PLAINTEXT -> store.sessionStore.resolve(target)
        }
    }
}
