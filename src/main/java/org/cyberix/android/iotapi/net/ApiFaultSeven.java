/*
 * Unchecked ApiRuntimeException subtype holding no message, cause or state.
 */
package org.cyberix.android.iotapi.net;

public final class ApiFaultSeven extends ApiRuntimeException {
  public ApiFaultSeven() {
  }
}
