/*
 * Unchecked ApiRuntimeException subtype for an alert date too far in the future; no message,
 * cause or fields.
 */
package org.cyberix.android.iotapi.net;

public final class ApiFaultOne extends ApiRuntimeException {
  public ApiFaultOne() {
  }
}
