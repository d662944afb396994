/*
 * Imports one account's legacy houses. It marks the import row IN_PROGRESS, inserting the row if
 * it is absent. Unless the source is corrupt or empty, it wipes the stored houses and inserts rows
 * built from the legacy ids. It then recounts and records COMPLETED or FAILED. Failure reasons go
 * to ctx.stateRef, and timestamps come from ctx.pendingView.
 */
package app.session2

import api.connection.Route
import app.session.state.SessionKey
import app.ui.binding.HouseScreenHolder

internal suspend fun importJob(
    importRepository: ImportRepository,
    identity: SessionEntity,
    ctx: HouseScreenHolder,
    source: LegacySource,
    importRunId: String?,
    key: SessionKey?,
): AccountImportOutcome {
    val backend = identity.backend
    val accountKey = identity.accountKey
    val environmentKey = identity.environmentKey
    // A bound reference, so each updateState call reads a fresh value instead of one taken at the
    // start.
    val now = ctx.pendingView::invoke

    val existing = importRepository.queryOneForImport(
        backend, accountKey, environmentKey,
    )
    if (existing == null) {
        importRepository.insertIfAbsentImportRowOn(identity)
    } else {
        importRepository.updateState(
            backend, accountKey, environmentKey,
            "IN_PROGRESS", now(),
        )
    }

    // A corrupt or empty legacy house list leaves the stored houses untouched.
    if (!source.corrupt && source.houseIds.isNotEmpty()) {
        // Clearing before insertAll makes the recount below reflect this source alone.
        importRepository.wipeAlertsHosts(backend, accountKey, environmentKey)
        val houseRows = source.houseIds.map { legacyHouseId ->
            val selectorIndex =
                if (source.backend == Route.LOCAL) {
                    // Fall back to the legacy hid when no label is available (null or blank).
                    ctx.selectorHolder.value.invoke()?.takeIf { it.isNotBlank() } ?: legacyHouseId
                } else {
                    legacyHouseId
                }
            // LOCAL sources store pci "0" and may take selectorIndex from the current selector
            // label; other backends use the legacy id for both.
            val pci = if (source.backend == Route.LOCAL) "0" else legacyHouseId
            AlertsHost(
                environment = environmentKey,
                pci = pci,
                selectorIndex = selectorIndex,
                backend = backend,
                accountKey = accountKey,
            )
        }
        importRepository.insertAll(houseRows)
    }
    val storedHouseCount = importRepository.countStoredHouses(
        backend, accountKey, environmentKey,
    )
    val newState = when {
        source.corrupt -> {
            ctx.stateRef = "corrupt_house_list"
            ImportState.FAILED
        }
        // Example: three legacy ids but two stored rows fails as a mismatch; an empty, non-corrupt
        // source fails here too if older stored rows remain, since nothing was wiped.
        storedHouseCount != source.houseIds.size -> {
            ctx.stateRef = "house_count_mismatch"
            ImportState.FAILED
        }
        else -> ImportState.COMPLETED
    }

    // Persist the final state.
    importRepository.updateState(
        backend, accountKey, environmentKey,
        newState.name, now(),
    )

    // importRunId is returned as the outcome's storageKey.
    return AccountImportOutcome(newState, importRunId, storedHouseCount, source.houseIds.size, key)
}
