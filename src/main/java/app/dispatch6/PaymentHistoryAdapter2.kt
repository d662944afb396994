/*
 * Shows a paged list of payment orders and asks the caller for the next page when binding gets
 * near the end. Entries with isLoaderType set are drawn as loader rows. The caller fills orders
 * and maintains pageNumber, lastOrderTime and hasMore. This class only ever sets loadingMore to
 * true, so the caller must clear it to allow the next request.
 */
package app.dispatch6

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.ui.LoadingViewHolder
import org.cyberix.android.app.smart_home_services.databinding.ItemLoadingBinding
import app.ui.common.LayoutTariffsCurrentPaymentHistoryBinding
import app.ui.views.hide
import app.ui.views.startAnimation
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.ShadowLayout
import org.cyberix.android.iotapi.entity.tariff.Order
import java.text.SimpleDateFormat
import java.util.Locale

class PaymentHistoryAdapter2(
    private val onLoadMore: (pageNumber: Int, lastOrderTimestamp: Long) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Together these gate onLoadMore: no request while one is in flight, and none once hasMore is
     * false.
     */
    var hasMore = true
    var loadingMore = false
    var pageNumber = 0
    /**
     * Passed back unchanged as the timestamp argument of onLoadMore.
     */
    var lastOrderTime: Long = 0

    /**
     * A loader row animates its progress bar only while attached and hides it on detach, so
     * off-screen loaders do not animate.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        if (holder is LoadingViewHolder) {
            holder.progressBar.also {
                it.visibility = View.VISIBLE

                it.startAnimation()
            }
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        if (holder is LoadingViewHolder) {
            holder.progressBar.hide()
        }
    }

    /**
     * Day, full month name and 24-hour time in the device locale, for example "5 March, 14:30" in
     * English. It is created once and reused for every row.
     */
    private val dateFormat = SimpleDateFormat("d MMMM, HH:mm", Locale.getDefault())

    @JvmField
    val orders = ArrayList<Order>()

    /** Replaces the rows with the given orders (a copy of orders itself after a loader row is added). */
    fun setOrders(newOrders: List<Order>) {
        orders.clear()
        orders.addAll(newOrders)
        notifyDataSetChanged()
    }

    override fun getItemCount() = orders.size

    /**
     * 1 selects the loading layout in onCreateViewHolder, and 0 selects the order row.
     */
    override fun getItemViewType(position: Int) = if (orders[position].isLoaderType) 1 else 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ShadowFrameHolder -> {
                val date = dateFormat.format(orders[position].paymentTimestampMillis)
                val order = orders[position]
                val binding = holder.binding
                binding.date.text = date
                val price = order.price
                binding.price.text = "-" + price?.formatPrice()
            }

            is LoadingViewHolder -> holder.hideProgress()
        }

        // Requests the next page once the list is scrolled close to its end.
        if (loadingMore.not() && hasMore && position + 4 >= orders.size) {
            // The check fires when the bound row is within four positions of the end. For example,
            // with 20 orders, binding position 16 requests page pageNumber. Setting loadingMore
            // blocks repeat requests until the caller clears it.
            loadingMore = true
            onLoadMore(pageNumber, lastOrderTime)
        }
    }

    /**
     * Builds the order-row binding by hand and checks each child, naming the first missing id in
     * the exception. Unknown view types throw.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_tariffs_current_payment_history, parent, false)
                var id = R.id.date
                val date = ViewBindings.findChildViewById<TextView>(view, id)
                if (date != null) {
                    id = R.id.price
                    val price = ViewBindings.findChildViewById<TextView>(view, id)
                    if (price != null) {
                        val layout = view as ShadowLayout
                        val binding = LayoutTariffsCurrentPaymentHistoryBinding(layout, date, price)
                        return ShadowFrameHolder(binding)
                    }
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            }

            // Loader rows use the shared loading item layout.
            1 -> {
                val binding =
                    ItemLoadingBinding.inflate(LayoutInflater.from(parent.context), parent, false)

                LoadingViewHolder(binding.root)
            }

            else -> throw RuntimeException("Unavailable type")
        }
    }

}
