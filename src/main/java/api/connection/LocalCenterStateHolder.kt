/*
 * Wraps a TokenStore to report which channels hold valid tokens and to save new ones. stateFlow
 * starts from computeState at construction and is recomputed after each saveScope, while token
 * reads and writes go through store.lock.
 */
package api.connection

import kotlinx.coroutines.flow.MutableStateFlow

class LocalCenterStateHolder(
    val store: TokenStore,
    @Suppress("UNUSED_PARAMETER") context: LocalCenterRepository
) {
    val stateFlow = MutableStateFlow(computeState())

    fun urlForScope(scope: Channel): String? {
        synchronized(store.lock) {
            // Returns the refresh value of the valid tokens, or null when there are none or the
            // value is empty.
            val token = store.getValidTokens(scope)?.refresh ?: ""
            return if (token.isEmpty()) null else token
        }
    }

    fun computeState(): SessionState {
        val cloud = store.getValidTokens(Channel.CLOUD) != null
        val local = store.getValidTokens(Channel.LOCAL) != null
        return SessionState(cloud, local)
    }

    fun saveScope(scope: Channel, tokens: Tokens) {
        synchronized(store.lock) {
            // Writes the backing source and the in-memory map in one locked block, so other lock
            // holders never see the two disagree.
            store.source.apply(scope, tokens)
            store.tokensByScope[scope] = tokens
        }
        // State is recomputed only after the lock is released.
        val newState = computeState()
        stateFlow.value = newState
    }
}
