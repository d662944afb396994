/*
 * Plain constants with no fields; ordinal follows declaration order, starting at AC_SIMPLE.
 */
package app.model;

/** Enum class of device types. */
public enum DeviceType {
  AC_SIMPLE,
  AC,
  TV,
  TV_BOX,
  PROJECTOR,
  CUSTOM,
  IR_DEVICE_CUSTOM,
  TV_KOOKONG,
  TV_TEMPLATE,
  AC_TEMPLATE,
  STB,
  FAN,
  SOUNDBAR,
  CHANDELIER,
  AUDIO_SYSTEM,
  HEATER,
  ANY
}
