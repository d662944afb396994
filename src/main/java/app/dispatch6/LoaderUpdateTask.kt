/*
 * Adds or removes a loader placeholder row in the payment history adapter's order list. Mode 0
 * removes the last loader order, and any other mode appends a new one from
 * Order.createLoaderOrder. In both cases the list is changed first, and then the adapter is
 * notified of the removed or inserted index.
 */
package app.dispatch6

import logging.Logger3
import org.cyberix.android.app.smart_home.ui.activity.tariff.fragments.PaymentHistoryFragment
import org.cyberix.android.iotapi.entity.tariff.Order

class LoaderUpdateTask(private val paymentFragment: PaymentHistoryFragment, private val mode: Int) : Runnable {
    override fun run() {
        when(mode) {
            0 -> {
                //delete
                val adapter = paymentFragment.adapter

                val subsList = adapter.orders

                // Searching from the end removes the most recently added loader; if there is none,
                // only a log line is written and the adapter is left alone.
                val index = subsList.indexOfLast { it.isLoaderType }

                if (index == -1) {
                    Logger3.log("deleteLoader not found")
                } else {
                    subsList.removeAt(index)
                    adapter.notifyItemRemoved(index)
                }
            } else -> {
                //add
                val adapter = paymentFragment.adapter

                val subsList = adapter.orders
                subsList.add(Order.createLoaderOrder())
                // lastIndex is read after the add, so it is the index of the loader that was just
                // appended.
                adapter.notifyItemInserted(subsList.lastIndex)
            }
        }
    }
}
