/*
 * Per-channel cache of tokens fetched from a ChannelController, with every public call serialized
 * on one lock.
 */
package api.connection

class TokenStore(val source: ChannelController) {
    val lock = Any();
    val tokensByScope = mutableMapOf<Channel, Tokens>();

    // Only successful lookups are cached; a connect failure yields empty tokens without caching them.
    private fun getTokens(scope: Channel): Tokens {
        val cached = tokensByScope[scope];
        if (cached != null) {
            return cached;
        }
        return try {
            source.resolve(scope).also { tokensByScope[scope] = it };
        } catch (e: ConnectFailedException) {
            Tokens("", "");
        };
    }

    /**
     * Releases the channel at the source and caches empty tokens, so later getValidTokens calls
     * for it return null without resolving again.
     */
    fun evict(scope: Channel) {
        synchronized(lock) {
            source.release(scope);
            tokensByScope[scope] = Tokens("", "");
        }
    }

    /**
     * Returns null when the access token is empty, as after a connect failure or an evict.
     */
    fun getValidTokens(scope: Channel): Tokens? {
        synchronized(lock) {
            val tokens = getTokens(scope);
            return if (tokens.access.isEmpty()) null else tokens;
        }
    }
}
