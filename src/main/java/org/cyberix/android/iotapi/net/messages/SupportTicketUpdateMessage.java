/*
 * Socket message carrying an updated SupportTicket and a user id, shaped like the create message.
 */
package org.cyberix.android.iotapi.net.messages;

import org.cyberix.android.iotapi.entity.support.SupportTicket;

public class SupportTicketUpdateMessage extends BaseSocketMessage {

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
