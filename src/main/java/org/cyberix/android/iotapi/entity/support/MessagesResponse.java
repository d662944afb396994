/*
 * Holds one page of chat messages along with a next offset, a next time and a has-next flag.
 */
package org.cyberix.android.iotapi.entity.support;

import java.util.ArrayList;
import java.util.List;

public class MessagesResponse {

    private List<TicketChatMessageResponse> data;
    private int next_offset;
    private long next_time_millis;
    private boolean hasNext;

    public final boolean isHasNext() {
        return hasNext;
    }

    public final int getNextOffset() {
        return next_offset;
    }

    public final long getNextTimeMillis() {
        return next_time_millis;
    }

    /**
     * Builds a new list on each call by converting every TicketChatMessageResponse with
     * toChatMessage, in data order; changing that list does not touch data.
     */
    public final ArrayList<ChatMessage> getMessages() {
        ArrayList<ChatMessage> messages = new ArrayList<>();

        for (TicketChatMessageResponse messageResp : data) {
            messages.add(messageResp.toChatMessage());
        }
        return messages;
    }
}
