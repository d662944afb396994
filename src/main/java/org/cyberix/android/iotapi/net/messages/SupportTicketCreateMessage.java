/*
 * Socket message carrying a created SupportTicket and a user id.
 */
package org.cyberix.android.iotapi.net.messages;

import org.cyberix.android.iotapi.entity.support.SupportTicket;

public class SupportTicketCreateMessage extends BaseSocketMessage {

    private String userId;

    private SupportTicket ticketDTO;

    /**
     * Returns the ticket's house id; ticketDTO must be non-null or this throws
     * NullPointerException.
     */
    public final String getTicketTitle() {
        return this.ticketDTO.getHouseId();
    }

    public final SupportTicket getTicket() {
        return this.ticketDTO;
    }
}
