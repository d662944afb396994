/*
 * Unchecked ApiRuntimeException subtype carrying no message, cause or extra state.
 */
package org.cyberix.android.iotapi.net;

public final class ApiFaultFive extends ApiRuntimeException {
  public ApiFaultFive() {
  }
}
