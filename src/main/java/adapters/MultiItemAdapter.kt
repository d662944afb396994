/*
 * List of SubscriptionsFragment: unpaid orders and subscriptions, one SubscriptionItem a row, in
 * the subscription row layout. A subscription row shows its name and archive badges, its cameras
 * and a status coloured by state, and a tap hands the subscription to onSubscriptionClick; an
 * order row shows its badge and the waiting-for-payment text, and a tap reports the purchase start
 * and hands the order to onOrderClick. Written from its callers: it is the subscriptions role
 * (variant 3) of the merged app.scripts.ui.MultiItemAdapter, which stays out of the build.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.dispatch6.BadgeViewHolder
import app.dispatch6.SubscriptionItem
import app.dispatch6.SubscriptionsCallback
import app.scripts.ui.OrderClickListener
import app.scripts.ui.SubscriptionClickListener
import app.ui.binding.SubscriptionItemBinding
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date
import java.util.Locale
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.CyberixTariffButton
import org.cyberix.android.core.ui.ShadowLayout
import org.cyberix.android.iotapi.entity.tariff.BadgeType
import org.cyberix.android.iotapi.entity.tariff.PaymentStatus

class MultiItemAdapter(
    private val onSubscriptionClick: SubscriptionsCallback,
    private val onOrderClick: SubscriptionsCallback,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** Replaced whole by SubscriptionsCallback, which then refreshes the list. */
    var items: List<SubscriptionItem> = emptyList()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_subscription_item, parent, false)
        // The first view missing from the layout is named in the error.
        var missingId = R.id.badge
        val badge = ViewBindings.findChildViewById(view, R.id.badge) as CyberixTariffButton?
        if (badge != null) {
            missingId = R.id.cameraImage
            val cameraImage = ViewBindings.findChildViewById(view, R.id.cameraImage) as ImageView?
            if (cameraImage != null) {
                missingId = R.id.connectedCameras
                val connectedCameras = ViewBindings.findChildViewById(view, R.id.connectedCameras) as TextView?
                if (connectedCameras != null) {
                    missingId = R.id.stateBadge
                    val stateBadge = ViewBindings.findChildViewById(view, R.id.stateBadge) as CyberixTariffButton?
                    if (stateBadge != null) {
                        missingId = R.id.status
                        val status = ViewBindings.findChildViewById(view, R.id.status) as TextView?
                        if (status != null) {
                            val layout = view as ShadowLayout
                            return BadgeViewHolder(
                                SubscriptionItemBinding(layout, badge, cameraImage, connectedCameras, stateBadge, status)
                            )
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as BadgeViewHolder
        // A row carries either a subscription or an order. The subscription branch runs
        // whenever one is present, and a row with neither gets no new content here.
        val subscriptionItem = items[position]
                        holder.itemView.apply {
            val binding = holder.binding
            val subscription = subscriptionItem.subscription
            if (subscription != null) {
                // Clicking the row passes the subscription to the subscription callback
                // together with an action code.
                setOnClickListener(SubscriptionClickListener(onSubscriptionClick, subscription))
                val subscriptionNameBadge = subscription.style?.findBadge(BadgeType.SUBSCRIPTION_NAME_BADGE)
                // The name badge comes from the subscription style. Without one, the badge
                // is hidden with INVISIBLE and keeps its space, while a missing archival
                // badge below uses GONE and collapses.
                subscriptionNameBadge?.let {
                    BadgeViewHolder.bindBadge(subscriptionNameBadge, binding.badge as CyberixTariffButton, 8)
                } ?: (binding.badge as CyberixTariffButton).apply { visibility = View.INVISIBLE }
                val subscriptionListBadge = subscription.style?.findBadge(BadgeType.SUBSCRIPTION_LIST_ARCHIVAL_BADGE)
                subscriptionListBadge?.let {
                    BadgeViewHolder.bindBadge(subscriptionListBadge, binding.stateBadge as CyberixTariffButton, 16)
                } ?: (binding.stateBadge as CyberixTariffButton).apply { visibility = View.GONE }

                binding.apply {
                    val cameraStatusView = cameraStatus as TextView
                    val cameraNameView = cameraNameTextView as TextView
                    (cameraPhoto as ImageView).visibility = View.VISIBLE
                    cameraNameView.visibility = View.VISIBLE
                    val subscriptionCameraSlots = subscription.subscriptionOptions
                    // Camera text priority: a non-blank single camera name first, then the
                    // not-connected text when usedCount is 0, then a string formatted with
                    // usedCount and totalCount. A null subscriptionOptions leaves the name
                    // text unchanged.
                    subscriptionCameraSlots?.let {
                        val singleCameraName = subscriptionCameraSlots.cameraSlots.singleCameraName
                        if (singleCameraName != null && !singleCameraName.isBlank()) {
                            cameraNameView.text = subscriptionCameraSlots.cameraSlots.singleCameraName
                        } else {
                            when (subscriptionCameraSlots.cameraSlots.usedCount) {
                                0 -> cameraNameView.text = holder.getItemContext().getString(R.string.subscription_camera_not_connected)
                                else -> cameraNameView.text = holder.getItemContext().getString(R.string.subscription_connected_cameras, subscriptionCameraSlots.cameraSlots.usedCount, subscriptionCameraSlots.cameraSlots.totalCount)
                            }
                        }
                    }

                    // gray450 marks neutral states and color_red marks errors. Each branch
                    // below yields a pair of color resource and text, which is applied
                    // after the when.
                    val subffsc = R.color.gray450
                    val errorExtraStatusBarColor = R.color.color_red
                    // Branches are tested in order and the first match wins: inactive,
                    // endless, end date today or earlier, payment not succeeded, recurrent
                    // with succeeded payment, then one-off with succeeded payment.
                    val details: Pair<Int, String> = when {
                        subscription.isNotActive -> {
                            holder.getItemContext().getString(R.string.inactive).let {
                                Pair(
                                    errorExtraStatusBarColor,
                                    it
                                )
                            }
                        }
                        subscription.isEndless -> {
                            holder.getItemContext().getString(R.string.subscription_endless_status).let {
                                Pair(
                                    subffsc,
                                    it
                                )
                            }
                        }
                        // Counts calendar days from today to the end date in the system
                        // time zone. An end date of today gives 0 and takes this branch
                        // even when the end time is later in the day.
                        java.time.temporal.ChronoUnit.DAYS.between(
                            LocalDate.now(),
                            Instant
                                .ofEpochMilli(subscription.endTimeMillis)
                                .atZone(ZoneId.systemDefault())
                                .toLocalDate()
                        ) <= 0L -> {
                            holder.getItemContext().getString(R.string.subscription_ended).let {
                                Pair(
                                    subffsc,
                                    it
                                )
                            }
                        }
                        // Any payment status other than SUCCEEDED shows that status's own
                        // text resource in the error color.
                        subscription.paymentStatus != PaymentStatus.SUCCEEDED  -> {
                            holder.getItemContext().getString(subscription.paymentStatus.textRes).let {
                                Pair(
                                    errorExtraStatusBarColor,
                                    it
                                )
                            }
                        }
                        // A recurrent subscription with a succeeded payment shows its end
                        // date, as day and month name in the default locale, as the next
                        // payment date.
                        subscription.isRecurrent && subscription.paymentStatus == PaymentStatus.SUCCEEDED -> {
                            holder.getItemContext().getString(
                                R.string.subscription_next_recurrent_payment_date,
                                SimpleDateFormat("d MMMM", Locale.getDefault()).format(
                                    Date(subscription.endTimeMillis)
                                )
                            ).let {
                                Pair(
                                    subffsc,
                                    it
                                )
                            }
                        }
                        // For one-off subscriptions the day count chooses the message.
                        // With the end date two calendar days after today the count is 2,
                        // which gives the deactivation date plus a warning built from the
                        // HH:mm end time; counts of 3 or more show only the date.
                        !subscription.isRecurrent && subscription.paymentStatus == PaymentStatus.SUCCEEDED  -> {
                            Instant
                                .ofEpochMilli(subscription.endTimeMillis)
                                .atZone(ZoneId.systemDefault())
                                .toLocalDate()
                                .let {
                                    java.time.temporal.ChronoUnit.DAYS.between(LocalDate.now(), it)
                                }.let { daysUntilDeactivation ->
                                    val date = SimpleDateFormat("d MMMM", Locale.getDefault())
                                        .format(Date(subscription.endTimeMillis))
                                    val time = SimpleDateFormat("HH:mm", Locale.getDefault())
                                        .format(Date(subscription.endTimeMillis))
                                    when (daysUntilDeactivation) {
                                        2L -> {
                                            cameraStatusView.setTextColor(holder.getItemContext().getColor(R.color.color_red))

                                            // The deactivation-date text and the warning text go
                                            // to StringFormatter.join, and its result becomes
                                            // the status text of this branch.
                                            joinTexts(
                                                holder.getItemContext().getString(R.string.subscription_deactivation_date, date),
                                                holder.getItemContext().getString(
                                                    R.string.subscription_warning_deactivation_time,
                                                    time,
                                                    daysUntilDeactivation
                                                )
                                            )
                                        }
                                        // With one day left, the one-day warning string gets
                                        // the same time and count arguments.
                                        1L -> {
                                            cameraStatusView.setTextColor(holder.getItemContext().getColor(R.color.color_red))

                                            joinTexts(
                                                holder.getItemContext().getString(R.string.subscription_deactivation_date, date),
                                                holder.getItemContext().getString(
                                                    R.string.subscription_warning_deactivation_one_day,
                                                    time,
                                                    daysUntilDeactivation
                                                )
                                            )
                                        }
                                        in Long.MIN_VALUE..0L -> {
                                            holder.getItemContext().getString(R.string.subscription_ended)
                                        }
                                        else -> {
                                            // Counts above 2 show only the deactivation date,
                                            // with no time and no warning.
                                            holder.getItemContext().getString(R.string.subscription_deactivation_date, date)
                                        }
                                    }.let {
                                        Pair(
                                            if (daysUntilDeactivation in 1L..2L) errorExtraStatusBarColor else subffsc,
                                            it
                                        )
                                    }
                                }
                        }
                        else -> {
                            holder.getItemContext().getString(R.string.payment_error).let {
                                Pair(
                                    errorExtraStatusBarColor,
                                    it
                                )
                            }
                        }
                    }
                    val (statusColor, statusText) = details
                    cameraStatusView.setTextColor(holder.getItemContext().getColor(statusColor))
                    cameraStatusView.text = statusText
                }
            } else {
                // Order rows hide the camera name and photo with GONE and always show the
                // waiting-for-payment text in gray450. Their name badge follows the same
                // INVISIBLE fallback as subscription rows.
                subscriptionItem.order?.let { order ->
                    val subscriptionNameBadge = order.style?.findBadge(BadgeType.SUBSCRIPTION_NAME_BADGE)
                    subscriptionNameBadge?.let {
                        BadgeViewHolder.bindBadge(subscriptionNameBadge, binding.badge as CyberixTariffButton, 8)
                    } ?: (binding.badge as CyberixTariffButton).apply { visibility = View.INVISIBLE }
                    binding.apply {
                        (cameraNameTextView as TextView).visibility = View.GONE
                        (cameraPhoto as ImageView).visibility = View.GONE
                        (stateBadge as CyberixTariffButton).visibility = View.GONE

                        val text = holder.getItemContext().getString(R.string.unpaid_order_waiting_for_payment)
                        (cameraStatus as TextView).setTextColor(holder.getItemContext().getColor(R.color.gray450))
                        (cameraStatus as TextView).text = text
                    }
                    // The order click listener receives the holder, the order, the order
                    // callback taken from extra, and an action code.
                    setOnClickListener(OrderClickListener(holder, order, onOrderClick))
                }
            }
        }
    }

    /** The deactivation date followed by its warning, whose text starts with its own separator. */
    private fun joinTexts(date: String, warning: String): String = date + warning
}
