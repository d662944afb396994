/*
 * Indexed by RouteType ordinal, with CLOUD at 1, LOCAL at 2 and anything else at 0. Each entry is
 * guarded on its own against NoSuchFieldError.
 */
package app.session;

import api.connection.Route;

// ordinal-to-case table for switches over RouteType
public abstract class RouteTypeSwitchMap {

  public static final int[] $SwitchMap$api$connection$RouteType;

  static {
    int[] ordinals = new int[Route.values().length];
    try {
      ordinals[Route.CLOUD.ordinal()] = 1;
    } catch (NoSuchFieldError e) { }
    try {
      ordinals[Route.LOCAL.ordinal()] = 2;
    } catch (NoSuchFieldError e) { }
    $SwitchMap$api$connection$RouteType = ordinals;
  }
}
