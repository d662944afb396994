/*
 * One page of orders plus paging data. nextOffset and nextTimeMillis say where the next request
 * starts, and hasNext tells whether there is a next page.
 */
package org.cyberix.android.iotapi.entity.tariff;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;

public class OrdersBySubscriptions {
    @Nullable
    private List<Order> data;
    private int nextOffset;
    private long nextTimeMillis;
    private boolean hasNext;

    @NonNull
    public final List getData() {
        // Returns the shared immutable Collections.EMPTY_LIST when data is absent, so adding to
        // the result throws UnsupportedOperationException.
        return data != null ? data : Collections.EMPTY_LIST;
    }

    public final int getNextOffset() {
        return nextOffset;
    }

    public final long getNextTimeMillis() {
        return nextTimeMillis;
    }

    public final boolean hasNext() {
        return hasNext;
    }
}
