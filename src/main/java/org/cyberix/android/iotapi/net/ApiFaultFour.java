/*
 * Unchecked ApiRuntimeException subtype holding no message, cause or state.
 */
package org.cyberix.android.iotapi.net;

public final class ApiFaultFour extends ApiRuntimeException {
  public ApiFaultFour() {
  }
}
