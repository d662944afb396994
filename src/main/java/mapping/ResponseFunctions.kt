/*
 * Steps of LanDetector's local-center lookup, chosen by kind. Kind 18 logs a failed load of the
 * house's devices before it is retried; kind 19 picks the house's local center from the loaded
 * device list and fails with "LocalCenter not found" (the message ResultHandler turns into
 * TokenStatus.NOT_FOUND) when the list has none.
 */
package mapping

import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.script.EDeviceClassType

class ResponseFunctions(val kind: Int) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            18 -> {
                timber.log.Timber.w(p1 as Throwable, "getDevicesByHome failed")
                return Unit
            }
            else -> return (p1 as List<Device>).firstOrNull { it.isClassType(EDeviceClassType.LOCAL_PLATFORM) }
                ?: throw RuntimeException("LocalCenter not found")
        }
    }
}
