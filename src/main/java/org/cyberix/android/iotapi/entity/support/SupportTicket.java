/*
 * Holds one support ticket as read, with defaults filled in only for status and title.
 */
package org.cyberix.android.iotapi.entity.support;

/**
 * Данные заявки в тикет для техподдержки
 */
public class SupportTicket {
    private String id;
    private String houseId;
    private String title;
    private ETicketStatus status;
    private int unreadCounter;

    private long creationTimeMillis;
    private long lastUpdateTimeMillis;
    private long closeTimeMillis;

    public final long getCreationTimeMillis() {
        return creationTimeMillis;
    }

    public final String getHouseId() {
        return houseId;
    }

    /**
     * id and houseId are returned as stored and can be null.
     */
    public final String getId() {
        return id;
    }

    public final ETicketStatus getStatus() {
        // A missing status reads as CLOSED rather than UNKNOWN.
        return status != null ? status : ETicketStatus.CLOSED;
    }

    public final String getTitle() {
        return title != null ? title : "";
    }

    public final int getUnreadCounter() {
        return unreadCounter;
    }
}
