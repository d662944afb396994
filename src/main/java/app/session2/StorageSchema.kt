/*
 * The legacy session databases, in the order they are read: the cloud account's user.db and the
 * local centre's usersl.db (UserDatabase's two files), each with the route its users belong to.
 */
package app.session2

import api.connection.Route

internal object StorageSchema {
    val entries: List<Pair<String, Route>> = listOf("user.db" to Route.CLOUD, "usersl.db" to Route.LOCAL)
}
