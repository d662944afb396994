/*
 * A service's own SSDP announcement (NOTIFY): alive, byebye or update, read from its NTS header.
 */
package app.common;

import app.ssdp.SsdpMessage;

public final class SsdpNotification {
    public final SsdpNotificationType type;
    public final SsdpService service;

    public SsdpNotification(SsdpMessage message) {
        Object nts = message.headers.get("NTS");
        // "ssdp:alive" gives ALIVE; an absent or unknown NTS is kept as null.
        SsdpNotificationType found = null;
        if (nts instanceof String && ((String) nts).startsWith("ssdp:")) {
            String name = ((String) nts).substring(5).toUpperCase(java.util.Locale.ROOT);
            for (SsdpNotificationType candidate : SsdpNotificationType.values()) {
                if (candidate.name().equals(name)) {
                    found = candidate;
                }
            }
        }
        this.type = found;
        this.service = new SsdpService(message);
    }
}
