/*
 * Unchecked ApiRuntimeException subtype with no message, cause or fields.
 */
package org.cyberix.android.iotapi.net;

public final class ApiFaultNine extends ApiRuntimeException {
  public ApiFaultNine() {
  }
}
