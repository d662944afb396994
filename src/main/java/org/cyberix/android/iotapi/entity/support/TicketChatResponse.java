/*
 * Holds a ticket's chat: its status, title, times and the nested MessagesResponse page of
 * messages.
 */
package org.cyberix.android.iotapi.entity.support;

import util.LazyUtils;

public class TicketChatResponse {
    private String status;
    private long creationTimeMillis;
    private long lastUpdateTimeMillis;
    private int next_offset;
    private long next_time_millis;
    private String title;

    private MessagesResponse messages;

    public final long getCreationTimeMillis() {
        return creationTimeMillis;
    }

    public final MessagesResponse getMessages() {
        return messages;
    }

    public final ETicketStatus getStatus() {
        // Resolves the raw status text on every call through LazyUtils.findEnum, matching by
        // ETicketStatus.getName and passing UNKNOWN as the fallback.
        return LazyUtils.findEnum(ETicketStatus.class,ETicketStatus::getName , status, ETicketStatus.UNKNOWN);
    }

    public final String getTitle() {
        return title;
    }
}
