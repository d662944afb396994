/*
 * Socket message with an event counter for a section; a null section id reads as an empty string.
 */
package org.cyberix.android.iotapi.net.messages;

public class EventCounterMessage extends BaseSocketMessage {
    public int counter;
    private String sectionId;

    public final String getSectionId() {
        return sectionId != null ? sectionId : "";
    }
}
