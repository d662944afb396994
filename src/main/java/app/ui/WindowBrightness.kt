/*
 * Remembers a window's brightness before forcing it to full, restores it later, and reports the
 * saved state as a code through getBrightnessState. dimBrightness and restoreBrightness must be
 * paired on the same instance and window: the override flag turns a second dim into a no-op, and a
 * restore without a dim only clears the saved value. readBatteryState fills the same two fields
 * from the sticky battery broadcast, putting the charging state into the flag and the charge
 * fraction into the saved value.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.util.Log
import android.view.Window

class WindowBrightness {
    // Сохранённое значение (или null если не переопределялось)
    var savedBrightness: Float? = null
    var brightnessOverridden = false

    fun dimBrightness(window: Window) {
        if (brightnessOverridden) return
        val cur = window.attributes.screenBrightness
        // A window at or near full brightness is saved as -1, the window value meaning no
        // override, so restoring returns control to the system setting; 0.4 is saved as is.
        savedBrightness = if (cur >= 0.99f) -1f else cur
        val attrs = window.attributes
        attrs.screenBrightness = 1.0f
        window.attributes = attrs
        brightnessOverridden = true
    }

    fun restoreBrightness(window: Window) {
        if (!brightnessOverridden) {
            savedBrightness = null
            return
        }
        // Null, or any value of 0.99 and above, restores as -1; a saved -1 passes the check
        // unchanged.
        val toRestore = savedBrightness?.takeIf { !(it >= 0.99f) } ?: -1f
        val attrs = window.attributes
        attrs.screenBrightness = toRestore
        window.attributes = attrs
        savedBrightness = null
        brightnessOverridden = false
    }

    /**
     * The code is 1 when nothing is overridden or saved, 2 below 0.99 (including the -1 from
     * dimBrightness) and 3 otherwise; dimBrightness alone never stores a value that reaches 3.
     */
    fun getBrightnessState(): Int = when {
        !brightnessOverridden || savedBrightness == null -> 1
        savedBrightness!! < 0.99f -> 2 // сохранено реальное значение
        else -> 3 // сохранено "текущее"/no-change
    }

    companion object {
        @JvmStatic
        fun readBatteryState(context: Context): WindowBrightness {
                var isCharging: Boolean = false
                var batteryLevel: Float? = null

                try {
                    // Создаем IntentFilter для получения данных о батарее
                    val intentFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)

                    // Получаем sticky Intent (последние значения)
                    val batteryStatus: Intent? = context.registerReceiver(null, intentFilter)

                    if (batteryStatus != null) {
                        // Извлекаем значение "status" (статус зарядки)
                        val status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
                        isCharging = status != -1 && (status == BatteryManager.BATTERY_STATUS_CHARGING ||
                                status == BatteryManager.BATTERY_STATUS_FULL)

                        // Извлекаем значения для расчета уровня заряда
                        val level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                        val scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1)

                        // Рассчитываем уровень заряда как долю (0.0f - 1.0f)
                        if (level != -1 && scale != -1) {
                            // For example, level 45 with scale 100 gives 0.45.
                            batteryLevel = level / scale.toFloat()
                        }
                    }
                } catch (e: IllegalStateException) {
                    Log.e("FirebaseCrashlytics", "An error occurred getting battery state.", e)
                }
            // The result reports 1 when not charging or after a failure, 2 when charging below
            // 0.99, and 3 when charging at full, e.g. 100/100.
            return WindowBrightness().apply {
                brightnessOverridden = isCharging
                savedBrightness = batteryLevel
            }

        }
    }
}
