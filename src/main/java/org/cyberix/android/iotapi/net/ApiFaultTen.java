/*
 * Unchecked ApiRuntimeException subtype holding no message, cause or state.
 */
package org.cyberix.android.iotapi.net;

public final class ApiFaultTen extends ApiRuntimeException {
  public ApiFaultTen() {
  }
}
