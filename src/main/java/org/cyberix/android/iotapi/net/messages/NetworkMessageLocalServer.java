/*
 * Immutable connection state with the same fields and constructors as NetworkMessage, but a
 * separate type, so the two can be told apart by type alone.
 */
package org.cyberix.android.iotapi.net.messages;

public class NetworkMessageLocalServer {

    private final boolean isServerAvailable;

    private final boolean isFirstStart;

    private final boolean isUnauthorized;

    /**
     * The two-argument form always sets isUnauthorized to false.
     */
    public NetworkMessageLocalServer(boolean isServerAvailable, boolean isFirstStart) {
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
     * The no-argument form means unauthorized, with the server unavailable and not a first start.
     */
    public NetworkMessageLocalServer() {
        this.isServerAvailable = false;
        this.isFirstStart = false;
        this.isUnauthorized = true;
    }
}
