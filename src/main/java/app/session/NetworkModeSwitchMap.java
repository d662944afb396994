/*
 * Indexed by NetworkMode ordinal: CLOUD_ONLY holds 1, LOCAL_ONLY 2 and CLOUD_AND_LOCAL 3, and any
 * other constant stays 0. A constant missing at run time raises NoSuchFieldError, which is
 * swallowed, so only that slot stays 0.
 */
package app.session;

import app.network2.ConnectionMode;

// ordinal-to-case table for switches over NetworkMode
public abstract class NetworkModeSwitchMap {

  public static final int[] $SwitchMap$app$network2$NetworkMode;

  static {
    int[] ordinals = new int[ConnectionMode.values().length];
    try {
      ordinals[ConnectionMode.CLOUD_ONLY.ordinal()] = 1;
    } catch (NoSuchFieldError e) { }
    try {
      ordinals[ConnectionMode.LOCAL_ONLY.ordinal()] = 2;
    } catch (NoSuchFieldError e) { }
    try {
      ordinals[ConnectionMode.CLOUD_AND_LOCAL.ordinal()] = 3;
    } catch (NoSuchFieldError e) { }
    $SwitchMap$app$network2$NetworkMode = ordinals;
  }
}
