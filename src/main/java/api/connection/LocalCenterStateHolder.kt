package api.connection

import kotlinx.coroutines.flow.MutableStateFlow

class LocalCenterStateHolder(
    private val store: TokenStore,
    @Suppress("UNUSED_PARAMETER") context: LocalCenterRepository
) {
    private val stateFlow = MutableStateFlow(computeState())

    fun urlForScope(scope: Channel): String? {
        synchronized(store.lock) {
            val token = store.tokensFor(scope).refreshToken
            return if (token.isEmpty()) null else token
        }
    }

    fun computeState(): SessionState {
        val cloud = store.getValidTokens(Channel.CLOUD) != null
        val local = store.getValidTokens(Channel.LOCAL) != null
        return SessionState(cloud, local)
    }

    fun saveScope(scope: Channel, tokens: Tokens?) {
        synchronized(store.lock) {
            store.channels.save(scope, tokens)
            store.cache[scope] = tokens
        }
        val newState = computeState()
        stateFlow.value = newState
    }
}
