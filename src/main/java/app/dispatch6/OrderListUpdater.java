/*
 * Keeps a loader entry in a PaymentDetailsFragment's order list. Kind 0 appends a loader Order to
 * the adapter's orders and passes kg.j_2.b0 of that list to setOrders. Any other kind removes the
 * last loader order and passes its index to the adapter's t.
 */
package app.dispatch6;

import java.util.ArrayList;
import java.util.ListIterator;

import org.cyberix.android.app.smart_home.ui.activity.tariff.fragments.PaymentDetailsFragment;
import org.cyberix.android.iotapi.entity.tariff.Order;

public final class OrderListUpdater implements Runnable {
    public final int kind;
    public final PaymentDetailsFragment fragment;

    public OrderListUpdater(PaymentDetailsFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
            {
                PaymentHistoryAdapter2 adapter = fragment.getAdapter();
                ArrayList orders = adapter.orders;
                Order loader = Order.createLoaderOrder();
                orders.add(loader);
                adapter.setOrders(kotlin.collections.CollectionsKt.toList(orders));
                return;
            }
            default:
            {
                PaymentHistoryAdapter2 adapter = fragment.getAdapter();
                ArrayList orders = adapter.orders;
                int i = -1;

                // Find the last loader item
                ListIterator it = orders.listIterator(orders.size());
                while (it.hasPrevious()) {
                    Order o = (Order) it.previous();
                    if (o.isLoaderType()) {
                        // After previous() the cursor sits before the returned element, so
                        // nextIndex() is that element's index, e.g. a loader last in five items
                        // gives 4.
                        i = it.nextIndex();
                        break;
                    }
                }

                // With no loader present, only a debug message is logged and the list is left
                // unchanged.
                if (i == -1) {
                    timber.log.Timber.d("deleteLoader not found");
                } else {
                    orders.remove(i);
                    adapter.notifyItemRemoved(i);
                }
            }
        }
    }
}
