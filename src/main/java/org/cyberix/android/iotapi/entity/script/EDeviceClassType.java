/*
 * Maps the device class strings sent by the server to display resources. Each constant carries a
 * string resource for its title, a drawable for its photo, and the label used to match server
 * text. findByLabel turns a server string into a constant and falls back to UNKNOWN, so an
 * unrecognised class still gets a title and the default photo. Several constants share a drawable:
 * SENSOR_GAS reuses the smoke photo, and LIGHT_DIMMER, LOCAL_PLATFORM and UNKNOWN all use the
 * default photo. An icon alone therefore does not identify a class.
 */
package org.cyberix.android.iotapi.entity.script;

import java.util.Arrays;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.iotapi.entity.camera.MatchPredicate;

/**
 * Класс типа устройства.
 */
public enum EDeviceClassType {
    /**
     * Реле.
     */
    RELAY(
            R.string.relay,
            R.drawable.device_photo_relay,
            "RELAY"
    ),
    /**
     * Розетка.
     */
    PLUG(
            R.string.plug,
            R.drawable.device_photo_socket,
            "PLUG"
    ),
    /**
     * Лампа.
     */
    LIGHT(
            R.string.kind_lamp,
            R.drawable.device_photo_lamp_off,
            "LIGHT"
    ),
    /**
     * Лента.
     */
    LIGHT_STRIP(
            R.string.led_strip,
            R.drawable.device_photo_led_strip,
            "LIGHT_STRIP"
    ),
    /**
     * Датчик движения.
     */
    SENSOR_MOTION(
            R.string.kind_motion,
            R.drawable.device_photo_motion,
            "SENSOR_MOTION"
    ),
    /**
     * Камера.
     */
    CAMERA(
            R.string.camera_string,
            R.drawable.device_photo_camera,
            "CAMERA"
    ),
    /**
     * Датчик открытия/закрытия.
     */
    SENSOR_OPEN(
            R.string.kind_open_close,
            R.drawable.device_photo_openclose,
            "SENSOR_OPEN"
    ),
    /**
     * Датчик протечки.
     */
    SENSOR_WATER_LEAK(
            R.string.kind_leak,
            R.drawable.device_photo_leak,
            "SENSOR_WATER_LEAK"
    ),
    /**
     * Датчик дыма.
     */
    SENSOR_SMOKE(
            R.string.kind_smoke,
            R.drawable.device_photo_smoke,
            "SENSOR_SMOKE"
    ),
    /**
     * Комнатный датчик, устройство.
     */
    SENSOR_CLIMATE(
            R.string.climate_device2,
            R.drawable.device_photo_climate,
            "SENSOR_CLIMATE"
    ),
    /**
     * Контроллер/Хаб.
     */
    HUB(
            R.string.controller,
            R.drawable.device_photo_hub,
            "HUB"
    ),
    /**
     * Датчик газа.
     */
    SENSOR_GAS(
            R.string.sensor_gas,
            R.drawable.device_photo_smoke,
            "SENSOR_GAS"
    ),
    /**
     * Диммер.
     */
    LIGHT_DIMMER(
            R.string.light_dimmer,
            R.drawable.device_photo_default,
            "LIGHT_DIMMER"
    ),
    /**
     * Терморегулятор.
     */
    THERMOSTAT(
            R.string.thermostat,
            R.drawable.device_photo_thermostat_new,
            "THERMOSTAT"
    ),
    /**
     * Терморадиатор.
     */
    THERMORADIATOR(
            R.string.thermoradiator,
            R.drawable.device_photo_thermoradiator,
            "THERMORADIATOR"
    ),
    /**
     * Кнопка.
     */
    SENSOR_BUTTON(
            R.string.sensor_button,
            R.drawable.device_photo_smart_button,
            "SENSOR_BUTTON"
    ),
    /**
     * Датчик вибрации.
     */
    SENSOR_VIBRATION(
            R.string.glass_breakage_sensor,
            R.drawable.device_photo_breakage,
            "SENSOR_VIBRATION"
    ),
    /**
     * Умная колонка.
     */
    SMART_SPEAKER(
            R.string.smart_speaker,
            R.drawable.device_photo_smart_speaker,
            "SMART_SPEAKER"
    ),
    /**
     * ИК-hub.
     */
    IRC(
            R.string.ir_hub,
            R.drawable.device_photo_ir_hub,
            "IRC"
    ),
    /**
     * ИК-контроллер хаб.
     */
    IRC_HUB(
            R.string.ir_controller_hub,
            R.drawable.device_photo_sh_130_pro,
            "IRC_HUB"
    ),
    /**
     * Локальное устройство платформы.
     */
    LOCAL_PLATFORM(
            R.string.local_platform,
            R.drawable.device_photo_default,
            "LOCAL_PLATFORM"
    ),

    /**
     * Штора.
     */
    OPENABLE_CURTAIN(
            R.string.kind_dimmer,
            R.drawable.device_photo_blinds,
            "OPENABLE_CURTAIN"
    ),

    /**
     * Кастомное ИК устройство.
     */
    IR_DEVICE_CUSTOM(
            R.string.ir_device_custom,
            R.drawable.device_photo_unknown,
            "IR_DEVICE_CUSTOM"
    ),

    /**
     * Кондиционер.
     */
    AC(
            R.string.conditioner,
            R.drawable.device_photo_ac,
            "AC"
    ),
    /**
     * Телевизор.
     */
    TV(
            R.string.television,
            R.drawable.device_photo_tv_on,
            "TV"
    ),
    /**
     * ТВ-приставка.
     */
    STB(
            R.string.title_tv_box,
            R.drawable.device_photo_stb,
            "STB"
    ),
    /**
     * Нагреватель.
     */
    HEATER(
            R.string.heater,
            R.drawable.device_photo_heater,
            "HEATER"
    ),
    /**
     * Вентилятор.
     */
    FAN(
            R.string.title_fan,
            R.drawable.device_photo_fan,
            "FAN"
    ),
    /**
     * Люстра.
     */
    CHANDELIER(
            R.string.chandelier,
            R.drawable.device_photo_chandelier,
            "CHANDELIER"
    ),
    /**
     * Саундбар.
     */
    SOUNDBAR(
            R.string.title_sound_bar,
            R.drawable.device_photo_soundbar,
            "SOUNDBAR"
    ),
    /**
     * Аудиосистема.
     */
    AUDIO_SYSTEM(
            R.string.title_audio_system,
            R.drawable.device_photo_audio_system,
            "AUDIO_SYSTEM"
    ),
    /**
     * роутер/шлюз.
     */
    ROUTER(
            R.string.router,
            R.drawable.device_photo_router,
            "ROUTER"
    ),
    /**
     * Не известно.
     */
    UNKNOWN(
            R.string.na_device,
            R.drawable.device_photo_default,
            "UNKNOWN"
    );

    /**
     * Текстовое представление для бэка.
     */
    public final String label;

    /**
     * Строковый ресурс названия
     */
    public final int stringRes;

    /**
     * Иконка
     */
    public final int iconRes;

    /**
     * Arguments arrive in the order title resource, icon resource, label, which differs from the
     * order the fields are declared in. A new constant must follow this parameter order. Every
     * label is currently spelled exactly like its constant name, so HUB has the label "HUB".
     * Still, label and name are separate values, and a label can change without renaming the
     * constant.
     */
    EDeviceClassType(final int pStringRes, final int pIconRes, final String pLabel) {
        label = pLabel;
        stringRes = pStringRes;
        iconRes = pIconRes;
    }

    /**
     * Поиск типа по текстовому представлению с сервера.
     *
     * @param pLabel Текст для матчинга с `label` в энуме
     * @return Энам, либо UNKNOWN
     */
    public static EDeviceClassType findByLabel(final String pLabel) {
        // Walks values() in declaration order and returns the first constant accepted by the
        // MatchPredicate built from 1 and pLabel. If none matches, UNKNOWN is returned instead of
        // null or an exception, so callers always get a constant. The search stops at the first
        // match, so if two constants ever matched the same text, the one declared earlier would
        // win. At worst a call checks all 33 constants.
        return Arrays
                .stream(EDeviceClassType.values())
                .filter(new MatchPredicate(1, pLabel))
                .findFirst()
                .orElse(UNKNOWN);
    }
}
