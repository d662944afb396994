/*
 * Holds the summary of one legacy-session migration run as reported to AppDependencies: the
 * outcome, per-session counts, two shadow comparison results, the duration and two flags. toString
 * names every field explicitly, in declaration order.
 */
package app.migration

/**
 * importerVersion defaults to 1, and LegacySessionMigrator never passes it, so its reports always
 * carry 1.
 */
data class MigrationTelemetry(
    val importerVersion: Int = 1,
    val outcome: LoadState,
    val errorCategory: String?,
    val sessionsCompleted: Int,
    val sessionsFailed: Int,
    val sessionsSkipped: Int,
    val sessionsCompletedEmptyOnNonEmptyLegacy: Int,
    val housesImported: Int,
    val shadowCompare: CompareResult,
    val shadowContentCompare: CompareResult,
    val durationMs: Long,
    val skippedVersion: Boolean,
    val pendingWipeHandled: Boolean,
) {
    /** No storage keys, route names, or session keys. */
    override fun toString(): String =
        "MigrationTelemetry(importerVersion=$importerVersion, outcome=$outcome, " +
            "errorCategory=$errorCategory, sessionsCompleted=$sessionsCompleted, " +
            "sessionsFailed=$sessionsFailed, sessionsSkipped=$sessionsSkipped, " +
            "sessionsCompletedEmptyOnNonEmptyLegacy=$sessionsCompletedEmptyOnNonEmptyLegacy, " +
            "housesImported=$housesImported, shadowCompare=$shadowCompare, " +
            "shadowContentCompare=$shadowContentCompare, durationMs=$durationMs, " +
            "skippedVersion=$skippedVersion, pendingWipeHandled=$pendingWipeHandled)"
}
