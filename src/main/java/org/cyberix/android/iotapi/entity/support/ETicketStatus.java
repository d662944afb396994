/*
 * Lists ticket states, each holding its name as text that toString and getName return;
 * TicketChatResponse uses getName to map a status string back to a constant.
 */
package org.cyberix.android.iotapi.entity.support;

/**
 * Статус заявки в техподдержку:
 * Новый, в работе, обратная связь, закрыта, статус не определен
 */
public enum ETicketStatus {

    /**
     * Заявка новая
     */
    NEW("NEW"),

    /**
     * Обработка заявки идет
     */
    IN_PROGRESS("IN_PROGRESS"),

    /**
     * Обратная связь
     */
    FEEDBACK("FEEDBACK"),

    /**
     * Заявка закрыта
     */
    CLOSED("CLOSED"),

    /**
     * Неизвестный статус
     */
    UNKNOWN("UNKNOWN"),
    ;

    private final String name;

    ETicketStatus(String ETicketStatus) {
        this.name = ETicketStatus;
    }

    /**
     * Static, so it fits where a function taking the constant is expected; a null argument throws
     * NullPointerException.
     */
    public static String getName(ETicketStatus eTicketStatus) {
        return eTicketStatus.name;
    }

    @Override
    public final String toString() {
        return name;
    }
}
