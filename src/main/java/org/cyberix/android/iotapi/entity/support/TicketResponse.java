/*
 * Plain holder with public fields and no logic; callers read and write them directly.
 */
package org.cyberix.android.iotapi.entity.support;

/**
 * Ответ на запрос данных тикета
 */
public class TicketResponse {
    public String id;
    public String userId;

    public String title;
    public long creationTimeMillis;
    public long lastUpdateTimeMillis;
}
