/*
 * Indexed by DeviceMode ordinal: CLOUD holds 1, LOCAL holds 2, and every other constant 0. A
 * NoSuchFieldError from a missing constant is swallowed and leaves that slot 0.
 */
package app.session;

import org.cyberix.android.iotapi.net.ClientMode;

// ordinal-to-case table for switches over DeviceMode
public abstract class DeviceModeSwitchMap {

  public static final int[] $SwitchMap$org$cyberix$android$iotapi$net$DeviceMode;

  static {
    int[] ordinals = new int[ClientMode.values().length];
    try {
      ordinals[ClientMode.CLOUD.ordinal()] = 1;
    } catch (NoSuchFieldError e) { }
    try {
      ordinals[ClientMode.LOCAL.ordinal()] = 2;
    } catch (NoSuchFieldError e) { }
    $SwitchMap$org$cyberix$android$iotapi$net$DeviceMode = ordinals;
  }
}
