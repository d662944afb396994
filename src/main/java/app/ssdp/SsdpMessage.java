/*
 * Immutable record of one received SSDP message: its kind, header map, raw body, receive time and
 * sender address. parser and serializer wrap the message in helper objects, and equality looks
 * only at the content.
 */
package app.ssdp;

import app.common.SsdpNotification;
import app.common.SsdpService;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.HashMap;

public final class SsdpMessage {

    public final byte[] body;

    public final HashMap headers;

    public final SsdpMessageType type;
    public final long timestamp;

    public final InetAddress source;

    public SsdpMessage(SsdpMessageType type, HashMap headers, byte[] body, long timestamp, InetAddress inetAddress) {
        this.type = type;
        this.headers = headers;
        this.body = body;
        this.timestamp = timestamp;
        this.source = inetAddress;
    }

    public final SsdpMessageType getType() {
        return this.type;
    }

    /**
     * Each call builds a new SsdpService around this message; nothing is cached.
     */
    public final SsdpService parser() {
        return new SsdpService(this);
    }

    public final SsdpNotification serializer() {
        return new SsdpNotification(this);
    }

    /**
     * Two messages are equal when their headers and body bytes match. Type, timestamp and source
     * are ignored, so the same content arriving twice from different hosts compares equal.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SsdpMessage)) {
            return false;
        }
        SsdpMessage ssdpMessage = (SsdpMessage) other;
        return this.headers.equals(ssdpMessage.headers) && Arrays.equals(this.body, ssdpMessage.body);
    }

    @Override
    public final int hashCode() {
        // Uses the same two fields as equals, keeping hash codes consistent with equality.
        return (this.headers.hashCode() * 31) + Arrays.hashCode(this.body);
    }

    @Override
    public final String toString() {
        return "SsdpResponse{, headers=" + this.headers + ", body=" + Arrays.toString(this.body) + "}";
    }
}
