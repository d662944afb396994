/*
 * Carries one account's import result: final state, run id, stored and legacy house counts, and
 * session key.
 */
package app.session2

import app.session.state.SessionKey

internal data class AccountImportOutcome(
    val state: ImportState?,
    val storageKey: String?,
    val housesStored: Int,
    val legacyHouses: Int,
    val key: SessionKey?,
) {
    /**
     * The text output is labelled OneOutcome rather than the class name.
     */
    override fun toString(): String =
        "OneOutcome(state=$state, storageKey=$storageKey, housesStored=$housesStored, " +
            "legacyHouses=$legacyHouses, key=$key)"
}
