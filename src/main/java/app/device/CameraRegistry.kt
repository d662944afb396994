/*
 * Keeps camera-related objects in one map keyed by string. Camera records are stored by id, and
 * property lists are stored under kind keys such as "TAMPER". Entries are cast on read, so each
 * key must hold the type its reader expects.
 */
package app.device

import org.cyberix.android.iotapi.entity.camera.CameraCommon
import org.cyberix.android.iotapi.entity.camera.SDStatus
import org.cyberix.android.iotapi.entity.device.DeviceProperty

class CameraRegistry(val cameras: HashMap<String, Any> = HashMap()) {

    fun updateProperty(id: String, houseId: String, imageUrl: String?) {
        // A missing id returns early. The image URL changes only when the stored camera belongs to
        // the given house.
        val common = cameras[id] as CameraCommon? ?: return
        if (common.houseId == houseId) {
            common.setImageUrl(imageUrl)
        }
    }

    fun setSdStatus(id: String, status: SDStatus) {
        (cameras[id] as CameraCommon?)?.let { it.sdStatus = status }
    }

    fun hasKind(kind: String): Boolean = cameras.containsKey(kind)

    /**
     * Expects a non-empty list, because first() throws on an empty one.
     */
    fun firstProperty(id: String): DeviceProperty? = (cameras[id] as List<DeviceProperty>?)?.first()

    fun isTampered(): Boolean {
        val prop = firstProperty("TAMPER") ?: return false
        // True only when tamper analytics is enabled and a tamper property has value "true". The
        // alert itself is reported by hasTamperAlert.
        return prop.analytics.isEnabled("TAMPER") && hasTamperAlert()
    }

    fun hasTamperAlert(): Boolean {
        val props = (cameras["TAMPER"] as List<DeviceProperty>?) ?: return false
        return props.any { "true" == it.value }
    }

    /**
     * Clearing first drops every entry, including property lists under kind keys. With duplicate
     * ids, the last camera wins.
     */
    fun replaceAll(list: List<CameraCommon>) {
        cameras.clear()
        for (common in list) cameras[common.id] = common
    }
}
