/*
 * Shows a payment history as a RecyclerView list with three row types: date header (0), payment
 * (1) and loader (2). All three come from the Order entries in orders. addDateSeparators prepares
 * such a list by placing a date Order wherever the day changes, and the caller fills orders with
 * the result. The DragCallbacks methods isHeader, getHeaderPosition and bindHeader let a
 * pinned header find and draw the date row above any position. The loading flag asks the pinned
 * header to be drawn again (needsRebind) until it has been (onHeaderBound).
 */
package app.dispatch6

import android.content.Context
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.DragCallbacks
import app.ui.LoadingViewHolder
import app.util2.SharedHelpers
import org.cyberix.android.app.smart_home_services.databinding.ItemLoadingBinding
import org.cyberix.android.app.smart_home_services.databinding.LayoutEventDateNewGreyBinding
import org.cyberix.android.app.smart_home_services.databinding.LayoutTariffsPaymentHistoryBinding
import logging.Logger3 as AppLog
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.CyberixTariffButton
import org.cyberix.android.core.ui.ShadowLayout
import org.cyberix.android.iotapi.entity.tariff.Badge
import org.cyberix.android.iotapi.entity.tariff.BadgeType
import org.cyberix.android.iotapi.entity.tariff.Order
import org.cyberix.android.iotapi.entity.tariff.Price
import org.cyberix.android.iotapi.entity.tariff.Style
import app.recycler.BaseViewHolder
import androidx.recyclerview.widget.RecyclerView
import views.ViewUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class PaymentHistoryAdapter : RecyclerView.Adapter<BaseViewHolder>(), DragCallbacks {

    companion object {
        /**
         * One Calendar is shared by all calls, so each field read has to follow its own time
         * assignment.
         */
        val calendar = Calendar.getInstance()

        /**
         * Copies the list and puts a date Order before every order whose calendar day differs from
         * the one before it. For example, orders on the 3rd, 3rd and 4th become [o1, o2,
         * date(4th), o3]. The first order never gets a separator.
         */
        fun addDateSeparators(list: List<Order>): List<Order> {
            val priceOrders = mutableListOf<Order>()
            // An empty or one-element list is returned as the same instance, with nothing
            // inserted.
            if (list.lastIndex <= 0) {
                AppLog.tree.log("low size orders list for modify")
                return list
            }

            priceOrders.add(list[0])
            for (i in 1..<list.size) {
                val currentOrder = list[i]
                val previousOrder = list[i - 1]

                // When either timestamp is zero, no separator is added between the pair.
                if (currentOrder.paymentTimestampMillis != 0L && previousOrder.paymentTimestampMillis != 0L) {
                    val currentDate = Date(currentOrder.paymentTimestampMillis)
                    val previousDate = Date(previousOrder.paymentTimestampMillis)

                    calendar.time = currentDate
                    val currentDay = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR)

                    calendar.time = previousDate
                    val previousDay = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR)

                    if (currentDay != previousDay) {
                        priceOrders.add(
                            Order.createDateOrder(list[i].paymentTimestampMillis)
                        )
                    }
                }
                // The order itself is always added after any separator, so nothing from the input
                // is dropped.
                priceOrders.add(list[i])
            }
            return priceOrders
        }

    }


    /**
     * Backs every row. Positions here are adapter positions, and the row type is taken from each
     * Order's flags.
     */
    @JvmField
    val orders = ArrayList<Order>()

    @JvmField
    var loading = false

    /**
     * Both formats take the default locale once, when the adapter is built.
     */
    val dayFormat = SimpleDateFormat("d MMMM", Locale.getDefault())
    val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

    override fun getHeaderLayoutRes(): Int {
        return R.layout.layout_event_date_new_grey
    }

    /**
     * The range check makes indexes outside the list return false instead of throwing.
     */
    override fun isHeader(index: Int): Boolean {
        return index in 0..orders.lastIndex && orders[index].isDateType
    }

    /**
     * Expects a non-null view built from the layout returned by getHeaderLayoutRes, which holds
     * event_day2.
     */
    override fun bindHeader(view: View?, index: Int) {
        val date = Date(
            orders[index].paymentTimestampMillis
        )
        val dateTextView = view!!.findViewById<TextView>(R.id.event_day2)

        val time = date.time
        val context: Context = view.context

        val dateText = if (DateUtils.isToday(time)) {
            context.getString(R.string.today)
        } else {
            dayFormat.format(time)
        }
        dateTextView.text = dateText
    }


    /**
     * Walks backward to the nearest date row at or before index. It returns 0 when there is none,
     * even if row 0 is not a date row.
     */
    override fun getHeaderPosition(index: Int): Int {
        var currentIndex = index
        while (currentIndex >= 0) {
            if (isHeader(currentIndex)) {
                return currentIndex
            }
            currentIndex--
        }

        return 0
    }

    /**
     * Loading rows start their progress animation when they are attached and stop it on detach, so
     * only visible loaders animate.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        if (holder is LoadingViewHolder) {
            val progressBar = holder.progressBar
            progressBar.visibility = View.VISIBLE
            ViewUtils.startLoading(progressBar)
        }
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        if (holder is LoadingViewHolder) {
            ViewUtils.stopLoading(holder.progressBar)
        }
    }

    override fun onHeaderBound() {
        loading = false
    }

    override fun needsRebind(): Boolean {
        return loading
    }

    override fun getItemCount(): Int {
        return orders.size
    }

    /**
     * These codes must match the cases in onCreateViewHolder. An order with both flags set counts
     * as a date row.
     */
    override fun getItemViewType(index: Int): Int {
        return when {
            orders[index].isDateType -> 0

            orders[index].isLoaderType -> 2

            else -> 1
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // SubscriptionItemHolder is created for type 0, so this branch binds date headers with the
        // same text rules as bindHeader.
        if (holder is SubscriptionItemHolder) {
            val binding = holder.binding

            val context = binding.rootView.context
            if (context != null) {
                val time = orders[position].paymentTimestampMillis
                val dateText = if (android.text.format.DateUtils.isToday(time)) {
                    context.getString(R.string.today)
                } else {
                    dayFormat.format(time)
                }
                binding.eventDay2.text = dateText
            }
        } else if (holder is ShadowItemHolder) {
            val order = orders[position]

            val time = orders[position].paymentTimestampMillis
            val timeText = timeFormat.format(time)

            val binding = holder.binding

            // The charge is shown with a minus sign; a null price reads "-null".
            val price: Price? = order.price
            var badge: Badge? = null
            val priceText = "-" + price?.formatPrice()
            val priceView = binding.tariffChargesPrice
            val badgeButton = binding.tariffChargesBadge
            priceView.text = priceText
            binding.tariffChargesTime.text = timeText
            val style: Style? = order.style
            // A badge is looked up only when the order has a style. Without a badge, the button is
            // left as it was bound before.
            if (style != null) {
                badge = style.findBadge(BadgeType.SUBSCRIPTION_NAME_BADGE)
            }
            if (badge != null) {
                CyberixTariffButton.setGradientBackground(badgeButton, badge.backgroundColorStart, badge.backgroundColorEnd, 8, false)
                val title = badge.title
                SharedHelpers.setGradientText(badgeButton.binding.title, title, badge.titleColorStart, badge.titleColorEnd)
            }
        } else if (holder is LoadingViewHolder) {
            holder.hideProgress()
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, i: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)


        return when (i) {
            1 -> {
                val view = inflater.inflate(R.layout.layout_tariffs_payment_history, parent, false)
                // Tracks which required child is being looked up, for the error message
                var missingId = R.id.tariffChargesBadge
                val button = SharedHelpers.findChildViewById(view, R.id.tariffChargesBadge) as CyberixTariffButton?
                if (button != null) {
                    missingId = R.id.tariffChargesPrice
                    val priceView = SharedHelpers.findChildViewById(view, R.id.tariffChargesPrice) as TextView?
                    if (priceView != null) {
                        missingId = R.id.tariffChargesTime
                        val timeView = SharedHelpers.findChildViewById(view, R.id.tariffChargesTime) as TextView?
                        if (timeView != null) {
                            val layout = view as ShadowLayout
                            return ShadowItemHolder(LayoutTariffsPaymentHistoryBinding(layout, button, priceView, timeView))
                        }
                    }
                }
                // Reached when any lookup above fails. missingId then holds the first ID that was
                // not found.
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }

            0 -> {
                val view = inflater.inflate(R.layout.layout_event_date_new_grey, parent, false)
                val dateView = SharedHelpers.findChildViewById(view, R.id.event_day2) as TextView?
                if (dateView == null) {
                    throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.event_day2))
                }
                val layout = view as LinearLayout
                // The date row's root must be a LinearLayout, or the cast throws.
                SubscriptionItemHolder(LayoutEventDateNewGreyBinding(layout, dateView))
            }

            2 -> {
                LoadingViewHolder(ItemLoadingBinding.inflate(inflater, parent, false).getRoot())
            }

            else -> {
                // Any type other than 0, 1 or 2 fails here.
                throw RuntimeException("unknown type")
            }
        }
    }
}
