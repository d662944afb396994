/*
 * Checks that TokenStore keeps a separate access and refresh token pair for each Channel in the
 * given preferences. release clears only its own channel, and a released channel then resolves to
 * a pair of empty strings.
 */
package app.session

import android.app.Application
import android.content.Context
import api.connection.Channel
import api.connection.Tokens
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TokenStoreTest {

    @Test
    fun eachChannelKeepsAndClearsItsOwnTokens() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("authiot", Context.MODE_PRIVATE)
        val store = TokenStore(prefs)
        store.apply(Channel.CLOUD, Tokens("cloud-access", "cloud-refresh"))
        store.apply(Channel.LOCAL, Tokens("local-access", "local-refresh"))
        // The LOCAL access token is stored under the preference key "auth_token_sl".
        assertEquals("local-access", prefs.getString("auth_token_sl", null))

        store.release(Channel.CLOUD)

        // After release, CLOUD resolves to empty strings rather than null, while LOCAL is
        // untouched.
        assertEquals(Tokens("", ""), store.resolve(Channel.CLOUD))
        assertEquals(Tokens("local-access", "local-refresh"), store.resolve(Channel.LOCAL))
    }
}
