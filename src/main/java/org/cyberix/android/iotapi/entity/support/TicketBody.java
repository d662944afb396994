/*
 * Request body for creating a ticket with user, house, title and description, all fixed at
 * construction.
 */
package org.cyberix.android.iotapi.entity.support;

/**
 * Тело запроса заявки в техподдержку
 * Новое API
 */
public class TicketBody {
    private final String userId;
    private final String title;
    private final String usersDescription;
    private final String houseId;
    /**
     * Always true; the constructor cannot change it.
     */
    private final boolean clientSupportChat = true;

    public TicketBody(String userId, String title, String usersDescription, String houseId) {
        this.userId = userId;
        this.title = title;
        this.usersDescription = usersDescription;
        this.houseId = houseId;
    }
}
