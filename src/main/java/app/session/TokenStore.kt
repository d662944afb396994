/*
 * Stores access and refresh tokens in SharedPreferences per channel. Cloud and local use different
 * key names, so each channel can be read, written or cleared on its own.
 */
package app.session

import android.content.SharedPreferences
import api.connection.Channel
import api.connection.ChannelController
import api.connection.Tokens

/** SharedPreferences-backed [ChannelController]; cloud and local tokens are kept under separate keys. */
class TokenStore(@JvmField val prefs: SharedPreferences) : ChannelController {

    /**
     * Missing keys read as empty strings, so a channel that was never saved yields Tokens with
     * both fields empty.
     */
    override fun resolve(scope: Channel): Tokens = Tokens(
        prefs.getString(authTokenKey(scope), "") ?: "",
        prefs.getString(refreshTokenKey(scope), "") ?: "",
    )

    override fun apply(scope: Channel, tokens: Tokens) {
        prefs.edit()
            .putString(authTokenKey(scope), tokens.access)
            .putString(refreshTokenKey(scope), tokens.refresh)
            .apply()
    }

    /**
     * Removes only this channel's two keys; the other channel's tokens are kept.
     */
    override fun release(scope: Channel) {
        prefs.edit()
            .remove(authTokenKey(scope))
            .remove(refreshTokenKey(scope))
            .apply()
    }

    /**
     * Local keys are the cloud keys with an _sl suffix.
     */
    companion object {
        @JvmStatic
        fun authTokenKey(channel: Channel): String = when (channel) {
            Channel.CLOUD -> "auth_token"
            Channel.LOCAL -> "auth_token_sl"
        }

        @JvmStatic
        fun refreshTokenKey(channel: Channel): String = when (channel) {
            Channel.CLOUD -> "refresh_token"
            Channel.LOCAL -> "refresh_token_sl"
        }
    }
}
