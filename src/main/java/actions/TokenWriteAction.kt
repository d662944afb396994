/*
 * The session store's token write (ScopedSessionStore.apply runs it under the sync store's lock;
 * was DeferredAction kind 1, the write beside BoundAction's read): a channel whose tokens are in
 * the vault writes them there as credentials under the mapped scope, a failed write only logged;
 * a channel not yet moved writes the plain-text store, keyed by the channel itself.
 */
package actions

import api.connection.Channel
import api.connection.Tokens
import app.auth.Credentials
import app.logging.Logger3
import app.session.ScopedSessionStore
import storage.CredentialStorage

class TokenWriteAction(
    val store: ScopedSessionStore,
    val channel: Channel,
    val tokens: Tokens?,
) : () -> Unit {

    override fun invoke() {
        // A null pair fails here, under the lock, as the write of a missing pair did before.
        val tokens = tokens!!
        val scope = ScopedSessionStore.mapScope(channel)
        when (store.dispatcher.getMigrationState(scope)) {
            CredentialStorage.VAULT -> {
                val ok = store.prefsHolder.writeCredentials(scope, Credentials(tokens.access, tokens.refresh))
                if (!ok) {
                    Logger3.Logger2.warn("credential vault write failed for %s", channel)
                }
            }
            CredentialStorage.LEGACY_PLAINTEXT -> store.sessionStore.apply(channel, tokens)
        }
    }
}
