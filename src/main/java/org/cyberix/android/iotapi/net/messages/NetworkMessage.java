/*
 * Immutable report of connection state: whether the server is available, whether this is a first
 * start, and whether the session is unauthorized.
 */
package org.cyberix.android.iotapi.net.messages;

public class NetworkMessage {

    private final boolean isServerAvailable;

    private final boolean isFirstStart;

    private final boolean isUnauthorized;

    /**
     * The two-argument form always marks the message authorized.
     */
    public NetworkMessage(boolean isServerAvailable, boolean isFirstStart) {
        super();

        this.isServerAvailable = isServerAvailable;
        this.isFirstStart = isFirstStart;
        this.isUnauthorized = false;
    }

    public final boolean isServerAvailable() {
        return this.isServerAvailable;
    }

    public final boolean isUnauthorized() {
        return this.isUnauthorized;
    }

    /**
     * The no-argument form is the unauthorized case; it also reports the server unavailable and
     * not a first start.
     */
    public NetworkMessage() {
        this.isServerAvailable = false;
        this.isFirstStart = false;
        this.isUnauthorized = true;
    }
}
