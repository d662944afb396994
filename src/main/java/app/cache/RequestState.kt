/*
 * Carries an optional session and a replaceable flight context, with a dirty flag that starts
 * false.
 */
package app.cache

import ih.d0_2

class RequestState(
    val session: d0_2?,
    var context: FlightContext,
) {
    var dirty: Boolean = false
}
