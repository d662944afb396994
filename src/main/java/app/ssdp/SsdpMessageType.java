/*
 * Two kinds of SSDP message: a reply to a discovery search or a presence announcement.
 */
package app.ssdp;

public enum SsdpMessageType {
    DISCOVERY_RESPONSE,
    PRESENCE_ANNOUNCEMENT
}
