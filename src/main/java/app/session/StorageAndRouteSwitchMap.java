/*
 * Builds two independent ordinal tables in one static initializer. For CredentialStorage, VAULT is
 * 1 and LEGACY_PLAINTEXT is 2; for RouteType, CLOUD is 1 and LOCAL is 2. Unlisted constants stay
 * 0.
 */
package app.session;

import api.connection.Route;

import storage.CredentialStorage;

// ordinal-to-case tables for switches over CredentialStorage and RouteType
public abstract class StorageAndRouteSwitchMap {

  public static final int[] $SwitchMap$storage$CredentialStorage;
  public static final int[] $SwitchMap$api$connection$RouteType;

  static {
    int[] storageOrdinals = new int[CredentialStorage.values().length];
    try {
      storageOrdinals[CredentialStorage.VAULT.ordinal()] = 1;
    } catch (NoSuchFieldError e) { }
    try {
      storageOrdinals[CredentialStorage.LEGACY_PLAINTEXT.ordinal()] = 2;
    } catch (NoSuchFieldError e) { }
    $SwitchMap$storage$CredentialStorage = storageOrdinals;
    // The route table is sized by Route.values() rather than reused, because the two enums'
    // ordinals are unrelated. Each assignment has its own NoSuchFieldError guard, so a missing
    // constant only leaves its own slot 0.
    int[] routeOrdinals = new int[Route.values().length];
    try {
      routeOrdinals[Route.CLOUD.ordinal()] = 1;
    } catch (NoSuchFieldError e) { }
    try {
      routeOrdinals[Route.LOCAL.ordinal()] = 2;
    } catch (NoSuchFieldError e) { }
    $SwitchMap$api$connection$RouteType = routeOrdinals;
  }
}
