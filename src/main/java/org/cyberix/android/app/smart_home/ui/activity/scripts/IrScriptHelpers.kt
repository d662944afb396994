/*
 * Stateless helpers for IR scripts: they filter devices by class, recognise action keys, build
 * caption strings from resources and rewrite quoted text into guillemets. The only shared state is
 * the immutable set of device classes and the compiled regular expressions. hasActionKey relies on
 * isKnownActionKey, and normalizeVerbLabel relies on stripSeparators. No call order is required.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts

import android.content.res.Resources
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.script.EDeviceClassType

object IrScriptHelpers {

    /**
     * A local center that runs the cloud's script features (script features of IR devices, the
     * grouped IR action list, three rules a script): the flag the shrinker merged into ze.f_2 (K) and
     * settings.AppSettings (isEnabled), read as the local center's feature level the IR setup checks
     * for the new action shapes - a center other than SL-10 on platform 1.1.0 or newer.
     */
    @JvmStatic
    fun hasLocalScriptFeatures(): Boolean =
        app.network2.SslSocketFactoryProvider.isSl10Eligible() && utils.AppSettings.isVersionOrNewer("1.1.0")

    /** Классы устройств, для которых доступны IR‑скрипты. */
    val SUPPORTED_DEVICE_TYPES: Set<EDeviceClassType> = setOf(
        EDeviceClassType.AC, EDeviceClassType.TV, EDeviceClassType.STB,
        EDeviceClassType.CHANDELIER, EDeviceClassType.FAN, EDeviceClassType.SOUNDBAR,
        EDeviceClassType.AUDIO_SYSTEM, EDeviceClassType.HEATER
    )

    /** Паттерн ключа температуры (`TEMP_<n>`); группа 1 — число. */
    val TEMP_PATTERN = Regex("TEMP_(\\d+)")

    /** Паттерн ключа направления (`DIRECTION_<n>`); группа 1 — число. */
    val DIRECTION_PATTERN = Regex("DIRECTION_(\\d+)")

    /** Паттерн значения в двойных кавычках; группа 1 — само значение. */
    val QUOTED_PATTERN = Regex("\"([^\"]*)\"")

    /** Собирает подписи IR‑действий из ресурсов. */
    fun captionTexts(resources: Resources): CaptionTexts {
        val temperatureValue = resources.getString(R.string.script_ir_temperature_value)
        val swingNext = resources.getString(R.string.script_ir_direction_next)
        val directionValue = resources.getString(R.string.script_ir_direction_value)
        // Each caption is keyed by the enum constant's name string rather than by the constant, so
        // lookups must use those same names.
        val keyCaptions = IrScriptActionsFilter.KeyCaption.entries
            .associateBy({ it.name }, { resources.getString(it.text) })
        return CaptionTexts(temperatureValue, swingNext, directionValue, keyCaptions)
    }

    /**
     * `true` для кондиционера (класс AC), у которого включены настройки.
     *
     * @param device устройство для проверки.
     */
    @JvmStatic
    fun isAirConditioner(device: Device): Boolean {
        // Both conditions must hold, so an AC device with settings disabled returns false.
        return device.isClassType(EDeviceClassType.AC) && device.isSettingsEnabled
    }

    /** Возвращает `true`, если у устройства есть действие с ключом, подходящим под [isKnownActionKey]. */
    @JvmStatic
    fun hasActionKey(device: Device): Boolean {
        val actionValues = device.actionValues
        // An empty action collection returns false without iterating, and the first key accepted
        // by isKnownActionKey ends the scan with true.
        if (actionValues.isEmpty()) {
            return false
        }
        for (action in actionValues) {
            if (isKnownActionKey(action.key)) {
                return true
            }
        }
        return false
    }

    /** Преобразует подпись, если её очищенная часть оканчивается на «ить»; иначе возвращает её без изменений. */
    fun normalizeVerbLabel(key: String): String {
        val cleanKey = stripSeparators(key)
        // The suffix test uses the cleaned key, but a key that fails it is returned exactly as
        // passed, including any surrounding whitespace.
        if (!cleanKey.endsWith("ить")) {
            return key
        }
        // The cleaned verb is decapitalized (StringsKt.decapitalize, the one-argument transform
        // between contains and removePrefix in the merged facade), then the rest is appended.
        return cleanKey.replaceFirstChar { it.lowercaseChar() } + key.trim().removePrefix(cleanKey)
    }

    /**
     * Возвращает `true`, если класс устройства входит в [SUPPORTED_DEVICE_TYPES].
     *
     * @param device устройство для проверки.
     */
    fun isSupportedDevice(device: Device): Boolean {
        return SUPPORTED_DEVICE_TYPES.contains(device.deviceClassType)
    }

    /** Заменяет значения в двойных кавычках на значения в «ёлочках». */
    fun formatPlaceholders(text: String?): String {
        val src = text ?: ""
        // A null text is treated as empty, and text with no quoted segment is returned unchanged
        // before any builder is allocated.
        var match: MatchResult? = QUOTED_PATTERN.find(src) ?: return src.toString()
        val len = src.length
        val out = StringBuilder(len)
        var last = 0
        // Each pass copies the text between the previous match and this one, then the quoted
        // content wrapped in guillemets. For the text a "b" c, the match spans indexes 2 to 4, so
        // the output becomes a «b» and last becomes 5.
        do {
            val found = match!!
            out.append(src, last, found.range.first)
            out.append("«").append(found.groupValues[1]).append("»")
            last = found.range.last + 1
            match = found.next()
        } while (last < len && match != null)
        // Copies whatever follows the final match, in the example the trailing " c", which gives a
        // «b» c.
        if (last < len) out.append(src, last, len)
        return out.toString()
    }

    /** Обрезает пробелы по краям и затем отсекает текст по пробелу и по «/». */
    fun stripSeparators(str: String): String {
        return str.trim().substringBefore(' ').substringBefore('/')
    }

    /** Признаёт ключи из трёх частей, разделённых «_», а также `POWER` и `POWER_OFF`. */
    fun isKnownActionKey(key: String?): Boolean {
        if (key == null) {
            return false
        }
        // Any key with exactly two underscores qualifies, for example A_B_C. TEMP_24 splits into
        // only two parts and does not.
        if (key.split("_").size == 3) {
            return true
        }
        // POWER_OFF splits into only two parts, so it and POWER are accepted by exact name; null
        // was already rejected above.
        return key == "POWER" || key == "POWER_OFF"
    }

    /** Подписи IR‑действий для UI. */
    data class CaptionTexts(
        val temperatureValue: String,
        val swingNext: String,
        val directionValue: String,
        /** [IrScriptActionsFilter.KeyCaption.name] → текст. */
        val keyCaptions: Map<String, String>
    )
}
