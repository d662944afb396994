/*
 * Holds a stored local-center record whose fields are all nullable, read under the names in their
 * annotations, and turns it into a LocalCenterInfo only when all five fields are present.
 */
package app.targetcache

import api.connection.LocalCenterInfo
import com.google.gson.annotations.SerializedName
import api.connection.NetworkState

data class StoredCenter(
    @SerializedName("nodeId")
    val nodeId: String?,
    @SerializedName("controllerId")
    val controllerId: String?,
    @SerializedName("houseId")
    val houseId: String?,
    @SerializedName("remoteUrl")
    val remoteUrl: String?,
    @SerializedName("snapshot")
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
