/*
 * Holds a list and an index; hasCapacity reports whether index is below the list size. The
 * no-argument constructor starts index at 128, the list constructor at 0.
 */
package http;

import java.util.ArrayList;

public final class ConnectionQueue {
    public final ArrayList items;
    public int index;

    public ConnectionQueue() {
        this.items = new ArrayList();
        this.index = 128;
    }

    public boolean hasCapacity() {
        return this.index < this.items.size();
    }

    public ConnectionQueue(ArrayList arrayList) {
        this.items = arrayList;
    }
}
