/*
 * Request body with only a title and the user's description; unlike TicketBody it carries no user
 * id, house id or chat flag.
 */
package org.cyberix.android.iotapi.entity.support;

/**
 * Тело запроса заявки в техподдержку
 * Старое API
 */
public class TicketBodyOld {
    private final String title;
    private final String usersDescription;

    public TicketBodyOld(String title, String usersDescription) {
        this.title = title;
        this.usersDescription = usersDescription;
    }
}
