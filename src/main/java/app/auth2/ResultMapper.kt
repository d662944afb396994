/*
 * Adapts one incoming value for next according to kind. It casts the value through, maps a
 * title-check string to a TitleValidationResult, or unwraps a Resource's data into a USB or SD
 * card state. Only the route branch returns next's result, converted to a connection type.
 */
package app.auth2

import app.camera.settings.TitleValidationResult
import api.connection.ResolvedSwitchTarget
import api.connection.Route
import org.cyberix.android.iotapi.entity.camera.SdCardInfo
import org.cyberix.android.iotapi.entity.camera.UsbMedia
import org.cyberix.android.iotapi.entity.device.Device
import app.resource.Resource
import app.camera.util.toSdCardState

class ResultMapper(
    val next: (Any?) -> Any?,
    val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> next(p1 as Device)
            1 -> return next(p1 as ResolvedSwitchTarget) as Route?
            2 -> {
                val v = p1 as String
                // "__camera_title_invalid_symbols__" becomes INVALID_TITLE_SYMBOLS, and any other
                // string becomes OTHER.
                next(if (v == "__camera_title_invalid_symbols__") TitleValidationResult.INVALID_TITLE_SYMBOLS else TitleValidationResult.OTHER)
            }
            // A null resource or null data skips next entirely.
            3 -> (p1 as Resource<*>?)?.let { it.data as UsbMedia? }?.let { next(it.toSdCardState()) }
            4 -> (p1 as Resource<*>?)?.let { it.data as SdCardInfo? }?.let { next(it.toSdCardState()) }
        }
        // Every other branch ends here, so callers get Unit whatever next returned.
        return Unit
    }
}
