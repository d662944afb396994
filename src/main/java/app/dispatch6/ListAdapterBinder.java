/*
 * Shares one items list between two uses: c passes the item at position, cast to CharSequence, to
 * the holder's d, and invoke hands the whole list to y on the given q1.k0_2.
 */
package app.dispatch6;

import java.util.List;

public final class ListAdapterBinder implements na.l_2, t1.j_2 {
    public final List items;

    public ListAdapterBinder(List items) {
        this.items = items;
    }

    @Override
    public void c(na.h holder, int position) {
        holder.d((CharSequence) items.get(position));
    }

    @Override
    public void invoke(Object arg) {
        ((q1.k0_2) arg).y(items);
    }
}
