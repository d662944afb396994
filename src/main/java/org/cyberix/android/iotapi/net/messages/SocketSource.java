/*
 * Enumerates two socket sources, CLOUD and LOCAL; the constructor does nothing.
 */
package org.cyberix.android.iotapi.net.messages;

public enum SocketSource {
    CLOUD,
    LOCAL;

    SocketSource() {
    }
}
