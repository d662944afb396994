/*
 * Socket message with one event log entry for a section; getSectionId returns an empty string for
 * null.
 */
package org.cyberix.android.iotapi.net.messages;

import org.cyberix.android.iotapi.entity.events.Event;

public class EventLogMessage extends BaseSocketMessage {
    public Event eventLog;
    private String sectionId;

    public final String getSectionId() {
        return sectionId != null ? sectionId : "";
    }
}
