/*
 * Remembers which push messages were already shown: its client keeps their ids, with the time
 * they were handled, in the "push seen" credential vault.
 */
package app.push

import android.content.Context
import app.session.CredentialVault

object PushDeduplicator {

    class Client(val storage: Any)

    @JvmStatic
    fun getClient(context: Context): Client = Client(CredentialVault(context, 5))
}
