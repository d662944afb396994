/*
 * Exception type extending ApiRuntimeException that adds no members of its own.
 */
package org.cyberix.android.iotapi.net;

public final class PlainApiClient extends ApiRuntimeException {

}
