/*
 * Unchecked ApiRuntimeException subtype carrying no message, cause or extra state.
 */
package org.cyberix.android.iotapi.net;

public final class ApiFaultEight extends ApiRuntimeException {
  public ApiFaultEight() {
  }
}
