/*
 * Unchecked exception with no message or cause, extending ApiRuntimeException.
 */
package org.cyberix.android.iotapi.net;

public final class GuardHeaderItem extends ApiRuntimeException {
  public GuardHeaderItem() {
  }
}
