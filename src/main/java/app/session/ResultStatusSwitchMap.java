/*
 * Indexed by ResourceStatus ordinal, with SUCCESS at 1, ERROR at 2 and any other status at 0.
 * Guarded so that a missing constant leaves only its own slot 0.
 */
package app.session;

import app.resource.ResourceStatus;

// ordinal-to-case table for switches over ResourceStatus
public abstract class ResultStatusSwitchMap {

  public static final int[] $SwitchMap$resource$ResourceStatus;

  static {
    int[] ordinals = new int[ResourceStatus.values().length];
    try {
      ordinals[ResourceStatus.SUCCESS.ordinal()] = 1;
    } catch (NoSuchFieldError e) { }
    try {
      ordinals[ResourceStatus.ERROR.ordinal()] = 2;
    } catch (NoSuchFieldError e) { }
    $SwitchMap$resource$ResourceStatus = ordinals;
  }
}
