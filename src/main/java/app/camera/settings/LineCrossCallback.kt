/*
 * One class with two modes, picked by itemsCount, whose untyped fields are cast differently per
 * mode. Mode 0 walks a list of string pairs one step at a time. Each step sends the next pair as
 * an ability command, with a new LineCrossCallback holding the shortened list as its follow-up,
 * and runs abilityRequest once nothing is left. The other mode opens a colour picker wired to a
 * DeviceControlCallback.
 */
package app.camera.settings

import app.alarm.DeviceSectionContext
import app.alarm.SectionRenderer
import app.camera3.DeviceControlCallback
import app.router.RouterDiscoveryHandler
import app.targetcache.AppHelpers
import kotlin.jvm.internal.t_2
import org.cyberix.android.feature.camera.ui.settings.LineCrossFragment
import org.cyberix.android.iotapi.entity.device.Device

class LineCrossCallback(
    val LineCrossFragment: Any,
    val value: Any,
    val tmpCameraSettings: Any,
    val fillInTextFieldsFromUrl: Any,
    val settings: Any,
    val itemsCount: Int,
) : Function0<Any?> {
    override fun invoke(): Any {
        return when(itemsCount) {
            0 -> {
                val left = LineCrossFragment as LineCrossFragment
                val right = value as ActivityHost2
                val it = tmpCameraSettings as List<*>
                val abilityRequest = fillInTextFieldsFromUrl as LineCrossAction
                val result = settings as LineCrossAction
                // Each pass handles the next remaining entry until none is left
                val tmpList = it.drop(1)
                val colorError = tmpList.firstOrNull() as Pair<*, *>?

                if (colorError == null) abilityRequest.invoke()
                else AppHelpers.sendAbilityCommand(right, colorError.first as String, colorError.second as String, LineCrossCallback(left, right, tmpList, abilityRequest, result, 0), result)
                Unit
            }
            else -> {
                val d0 = LineCrossFragment as DeviceSectionContext
                val value = value as t_2
                val it = tmpCameraSettings as SectionRenderer
                val fillInTextFieldsFromUrl = fillInTextFieldsFromUrl as Device
                val settings = settings as RouterDiscoveryHandler

                // The first argument comes straight from value.a; the callback is built from the
                // other four fields.
                d0.openColorPicker(value.a, DeviceControlCallback(value, it, d0, fillInTextFieldsFromUrl, settings))
                Unit
            }
        }
    }
}
