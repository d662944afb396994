/*
 * Abstract unchecked base shared by the message-less API exception subtypes.
 */
package org.cyberix.android.iotapi.net;

public abstract class ApiRuntimeException extends RuntimeException {
  public ApiRuntimeException() {
  }
}
