/*
 * Holds an import run's totals, latest failure and skip categories, legacy keys and per-account
 * sources, with hashing and text output that include a fixed importer version of 1.
 */
package app.session2

import app.session.state.SessionKey

data class ImportReport(
    val completed: Int,
    val failed: Int,
    val skipped: Int,
    val housesImported: Int,
    val completedWithEmptyContentOnNonEmptyLegacy: Int,
    val legacyKeys: Set<SessionKey>,
    /** Per-account source data. */
    internal val legacySessions: List<LegacySource>,
    val lastFailureCategory: String?,
    val lastSkipCategory: String?,
) {
    /**
     * Folds every field in declaration order with the multiply-by-31 scheme, so reports that the
     * generated equals finds equal still hash equally.
     */
    override fun hashCode(): Int {
        // The importer version (always 1) leads the hash.
        var result = 1.hashCode()
        result = 31 * result + completed.hashCode()
        result = 31 * result + failed.hashCode()
        result = 31 * result + skipped.hashCode()
        result = 31 * result + housesImported.hashCode()
        result = 31 * result + completedWithEmptyContentOnNonEmptyLegacy.hashCode()
        result = 31 * result + legacyKeys.hashCode()
        result = 31 * result + legacySessions.hashCode()
        // A null category adds 0 to the hash, as in the generated hashCode.
        result = 31 * result + (lastFailureCategory?.hashCode() ?: 0)
        result = 31 * result + (lastSkipCategory?.hashCode() ?: 0)
        return result
    }

    /**
     * Printed under the name Report, with importerVersion=1 added though no field stores it;
     * legacySessions print through LegacySource's own toString.
     */
    override fun toString(): String =
        "Report(importerVersion=1, completed=$completed, failed=$failed, skipped=$skipped, " +
            "housesImported=$housesImported, " +
            "completedWithEmptyContentOnNonEmptyLegacy=$completedWithEmptyContentOnNonEmptyLegacy, " +
            "legacyKeys=$legacyKeys, " +
            "legacySessions=$legacySessions, " +
            "lastFailureCategory=$lastFailureCategory, " +
            "lastSkipCategory=$lastSkipCategory)"
}
