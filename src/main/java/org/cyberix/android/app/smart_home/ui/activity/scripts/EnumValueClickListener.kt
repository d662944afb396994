/*
 * Turns a tap on an enum value into a selection callback, comparing the value with the current
 * selection in one of two modes. Both modes cast the callback to CameraSelectionListener, so a
 * callback of any other type throws ClassCastException, and a null callback makes the tap do
 * nothing.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts

import android.view.View
import org.cyberix.android.iotapi.entity.house.EnumValue
import app.scripts.ui.CameraSelectionListener

class EnumValueClickListener(
    private val enumValue: EnumValue,
    private val currentValue: String?,
    private val callback: ScriptEventMarker?,
    /** 0 — выбор по id (повторное нажатие сбрасывает выбор); иначе — выбор по title. */
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                // Нажатие на уже выбранное значение передаёт пустую строку.
                val iso = if (enumValue.id != currentValue) enumValue.id else ""
                callback?.let { (it as CameraSelectionListener).onCameraSelected(iso) }
            }
            else -> {
                // Tapping the title that is already selected does nothing, so this mode never
                // clears the selection.
                if (enumValue.title != currentValue) {
                    callback?.let { (it as CameraSelectionListener).onCameraSelected(enumValue.title) }
                }
            }
        }
    }
}
