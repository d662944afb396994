/*
 * Holds one account's legacy data: backend, raw login, house ids and a corrupt-list flag; toString
 * labels it Record.
 */
package app.session2

import api.connection.Route

internal data class LegacySource(
    val backend: Route,
    val rawLogin: String?,
    val houseIds: List<String>,
    val corrupt: Boolean,
) {
    override fun toString(): String =
        "Record(backend=$backend, rawLogin=$rawLogin, houseIds=$houseIds, corrupt=$corrupt)"
}
