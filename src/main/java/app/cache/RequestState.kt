/*
 * Carries an optional session and a replaceable flight context, with a dirty flag that starts
 * false.
 */
package app.cache

import kotlinx.coroutines.Deferred

class RequestState(
    val session: Deferred<*>?,
    var context: FlightContext,
) {
    var dirty: Boolean = false
}
