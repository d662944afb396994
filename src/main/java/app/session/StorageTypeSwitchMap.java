/*
 * Indexed by StorageType ordinal, with CLOUD at 1, LOCAL at 2 and others at 0. A constant missing
 * at run time only leaves its own slot 0.
 */
package app.session;

import api.connection.Channel;

// ordinal-to-case table for switches over StorageType
public abstract class StorageTypeSwitchMap {

  public static final int[] $SwitchMap$storage$StorageType;

  static {
    int[] ordinals = new int[Channel.values().length];
    try {
      ordinals[Channel.CLOUD.ordinal()] = 1;
    } catch (NoSuchFieldError e) { }
    try {
      ordinals[Channel.LOCAL.ordinal()] = 2;
    } catch (NoSuchFieldError e) { }
    $SwitchMap$storage$StorageType = ordinals;
  }
}
