/*
 * Receives SSDP discovery events: found services, notifications and errors. I/O failures go to
 * onIoException, which does nothing unless overridden.
 */
package app.common;

import java.io.IOException;

public interface SsdpListener {
    void onError(Exception exc);

    void onNotification(SsdpNotification notification);

    void onServiceAdded(SsdpService ssdpService);

    default void onIoException(IOException iOException) {
    }
}
