/*
 * Collects the local or cloud availability flow into the syncer, suspending until cancelled
 * because StateFlow collection never completes.
 */
package app.session3

import api.connection.Route

class ContextSyncJob(
    private val syncer: HouseSyncer,
    private val local: Boolean,
) {
    suspend operator fun invoke() {
        if (local) {
            syncer.collectStatus(syncer.status.localFlow, Route.LOCAL)
        } else {
            syncer.collectStatus(syncer.status.cloudFlow, Route.CLOUD)
        }
    }
}
