/*
 * Holds a stored local-center record whose fields are all nullable, read under the names in their
 * annotations, and turns it into a LocalCenterInfo only when all five fields are present.
 */
package app.targetcache

import api.connection.LocalCenterInfo
import api.connection.NetworkState

data class StoredCenter(
    @tc.b_2("nodeId")
    val nodeId: String?,
    @tc.b_2("controllerId")
    val controllerId: String?,
    @tc.b_2("houseId")
    val houseId: String?,
    @tc.b_2("remoteUrl")
    val remoteUrl: String?,
    @tc.b_2("snapshot")
    val snapshot: NetworkState?
) {
    fun toCenterOrNull(): LocalCenterInfo? {
        // Any single missing field gives null rather than a partial center.
        val safeNodeId = nodeId ?: return null
        val safeControllerId = controllerId ?: return null
        val safeHouseId = houseId ?: return null
        val safeRemoteUrl = remoteUrl ?: return null
        val safeSnapshot = snapshot ?: return null

        return LocalCenterInfo(
            nodeId = safeNodeId,
            controllerId = safeControllerId,
            houseId = safeHouseId,
            remoteUrl = safeRemoteUrl,
            snapshot = safeSnapshot
        )
    }
}
