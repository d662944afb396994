/*
 * Imports legacy sessions into SessionDatabase and reports each run as MigrationTelemetry.
 * runMigration lets only one run start, times it, and turns any exception from migrate, other
 * than a cancellation, which is rethrown, into a
 * FAILED report with zeroed counts. migrate first finishes any pending wipe. It then takes a
 * storage fingerprint, collects the import report from HouseScreenHolder, reloads the accounts in
 * a transaction and takes a second fingerprint. Finally it checks legacy keys and cloud-session
 * items against the reloaded accounts.
 */
package app.migration

import android.content.Context
import app.compare.ShadowComparator
import dispatch.AppUtils
import app.lambda.DispatchLambda
import app.session.AppDependencies
import app.session.LazyProvider
import app.session.StorageHelper
import app.session.state.SecretStore
import app.session.state.SessionAuthenticator
import app.session.state.SessionListLoader
import app.session.state.SessionOutcome
import app.session.state.ValueHolder
import app.session2.SchemaVersions
import app.ui.binding.HouseScreenHolder
import org.cyberix.android.core.auth.session.db.SessionDatabase
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.cancellation.CancellationException

class LegacySessionMigrator(
    private val database: SessionDatabase,
    private val sessionDao: StorageHelper,
    context: Context,
    private val legacyData: ValueHolder,
) {

    private val secretStore = SecretStore(context, 0)
    private val wipeStore = SecretStore(context, 1)
    private val authenticator = SessionAuthenticator(0)
    private val shadowComparator = ShadowComparator(2)
    private val clock = LazyProvider(12)
    private val fingerprinter = SessionFingerprint(sessionDao)
    /**
     * compareAndSet flips this to true on the first runMigration; any later or concurrent call
     * finds it true and returns at once.
     */
    private val running = AtomicBoolean(false)
    /**
     * Read only in the finally block, so it takes effect after a run ends, whether that run
     * succeeded or threw.
     */
    var stopRequested = false

    suspend fun runMigration() {
        if (!running.compareAndSet(false, true)) return
        // clock.invoke returns an untyped value that is cast to Number, and each duration is the
        // difference of two such readings.
        val start = (clock.invoke() as Number).toLong()
        try {
            migrate(start)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Any other Exception becomes one FAILED report whose errorCategory is the exception's
            // simple class name, for example "IllegalStateException", with both comparisons set to
            // NOTHING_TO_COMPARE.
            val durationMs = (clock.invoke() as Number).toLong() - start
            AppDependencies.reportSessionMigration(
                MigrationTelemetry(
                    outcome = LoadState.FAILED,
                    errorCategory = e.javaClass.simpleName,
                    sessionsCompleted = 0,
                    sessionsFailed = 0,
                    sessionsSkipped = 0,
                    sessionsCompletedEmptyOnNonEmptyLegacy = 0,
                    housesImported = 0,
                    shadowCompare = CompareResult.NOTHING_TO_COMPARE,
                    shadowContentCompare = CompareResult.NOTHING_TO_COMPARE,
                    durationMs = durationMs,
                    skippedVersion = false,
                    pendingWipeHandled = false,
                )
            )
        } finally {
            if (stopRequested && database.m()) {
                database.b()
            }
        }
    }

    suspend fun migrate(start: Long) {
        val secret = secretStore.loadSecret()
        val bytes = when {
            // A LOST secret is replaced by the one getOrCreateSecret returns; any other state uses
            // the loaded bytes.
            secret.state == SessionOutcome.LOST -> secretStore.getOrCreateSecret().bytes
            else -> secret.bytes
        }

        // A wipe left pending by an earlier run is carried out before importing.
        val pendingWipe = wipeStore.prefs.getBoolean("wipe_pending", false)
        if (pendingWipe) {
            app.common.snackbar.AppUtils.runSuspending(
                database.sessionDao.db,
                DispatchLambda(29),
                false,
                true
            )
            // The flag is removed only after the wipe returns, so a wipe that throws leaves it set
            // and the next run retries it.
            wipeStore.prefs.edit().remove("wipe_pending").commit()
        }

        val checkBefore = fingerprinter.computeChecksum()
        val report = HouseScreenHolder(
            database, sessionDao, authenticator, bytes, legacyData, clock
        ).collectSummary()
        val accounts = AppUtils.runTransactionSuspending(
            database,
            SessionListLoader(ValueHolder(database)),
        )
        val accountKeys = accounts.map { it.key.id() }.toSet()
        val checkAfter = fingerprinter.computeChecksum()

        // One failed session marks the whole run FAILED: 5 completed and 1 failed still gives
        // FAILED.
        val outcome = if (report.failed > 0) {
            LoadState.FAILED
        } else {
            LoadState.COMPLETED
        }

        // Differing fingerprints mean storage changed while importing.
        val shadowCompare = when {
            checkBefore != checkAfter -> CompareResult.RETRY
            report.legacyKeys.isEmpty() -> CompareResult.NOTHING_TO_COMPARE
            // Extra accounts are allowed. Legacy {a,b} against accounts {a,b,c} gives MATCH, while
            // legacy {a,d} gives MISMATCH.
            accountKeys.containsAll(report.legacyKeys) -> CompareResult.MATCH
            else -> CompareResult.MISMATCH
        }

        // Only cloud sessions present on both sides are compared by content.
        val migratedByKey = accounts.associateBy { it.key.id() }
        val legacySample = report.legacySessions.filter { it.key.phase == app.session.state.AccountPhase.CLOUD }
        // Legacy cloud sessions missing from the accounts are dropped here, so only the key check
        // above counts them, and getValue below always finds its key.
        val compared = legacySample.filter { it.key.id() in migratedByKey }
        val shadowContentCompare = when {
            checkBefore != checkAfter -> CompareResult.RETRY
            compared.isEmpty() -> CompareResult.NOTHING_TO_COMPARE
            compared.any { legacy ->
                val migrated = migratedByKey.getValue(legacy.key.id())
                // Items are compared as sets, so order and duplicates are ignored: [x,y,x] matches
                // [y,x].
                legacy.items.toSet() != migrated.items.toSet()
            } -> CompareResult.MISMATCH
            else -> CompareResult.MATCH
        }

        val durationMs = (clock.invoke() as Number).toLong() - start
        // True when any named database reports a version below its required one, for example 3
        // against 4; a null version never counts.
        val skippedVersion = SchemaVersions.requiredVersions.any { (name, required) ->
            val current = sessionDao.getDatabaseVersion(name)
            current != null && current < required
        }

        AppDependencies.reportSessionMigration(
            MigrationTelemetry(
                outcome = outcome,
                errorCategory = report.lastFailureCategory,
                sessionsCompleted = report.completed,
                sessionsFailed = report.failed,
                sessionsSkipped = report.skipped,
                sessionsCompletedEmptyOnNonEmptyLegacy = report.completedEmptyOnNonEmptyLegacy,
                housesImported = report.housesImported,
                shadowCompare = shadowCompare,
                shadowContentCompare = shadowContentCompare,
                durationMs = durationMs,
                skippedVersion = skippedVersion,
                pendingWipeHandled = pendingWipe,
            )
        )
    }
}
