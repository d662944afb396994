/*
 * Holds one page of tickets with paging values; only the offset, the before-time and the list are
 * exposed.
 */
package org.cyberix.android.iotapi.entity.support;

import java.util.ArrayList;
import java.util.List;

public class SupportTicketsResponse {
    private int total;
    private List<SupportTicket> data;
    private int nextOffset;
    private long nextTimeMillisBefore;
    private long nextTimeMillisAfter;
    private boolean hasNext;

    public final int getNextOffset() {
        return nextOffset;
    }

    public final long getNextTimeMillisBefore() {
        return nextTimeMillisBefore;
    }

    public final List<SupportTicket> getData() {
        // A null list yields a fresh empty ArrayList that is not stored, so adding to it changes
        // nothing here.
        return data != null ? data : new ArrayList<>();
    }
}
