/*
 * Indexed by DeviceMode ordinal: CLOUD holds 1, LOCAL holds 2, and every other constant 0. A
 * NoSuchFieldError from a missing constant is swallowed and leaves that slot 0.
 */
package app.session;

import org.cyberix.android.iotapi.net.DeviceMode;

// ordinal-to-case table for switches over DeviceMode
public abstract class DeviceModeSwitchMap {

  public static final int[] $SwitchMap$org$cyberix$android$iotapi$net$DeviceMode;

  static {
    int[] ordinals = new int[DeviceMode.values().length];
    try {
      ordinals[DeviceMode.CLOUD.ordinal()] = 1;
    } catch (NoSuchFieldError e) { }
    try {
      ordinals[DeviceMode.LOCAL.ordinal()] = 2;
    } catch (NoSuchFieldError e) { }
    $SwitchMap$org$cyberix$android$iotapi$net$DeviceMode = ordinals;
  }
}
