/*
 * Groups the identifiers, remote URL and network snapshot describing one local center.
 */
package api.connection

data class LocalCenterInfo(
    val nodeId: String,
    val controllerId: String,
    val houseId: String,
    val remoteUrl: String,
    val snapshot: NetworkState
)
