/*
 * Shows one subscription's payment details and its paged order history, and reloads both every
 * time the fragment starts. createBinding inflates the layout and fails immediately, naming the
 * first required view that is absent. setupViews wires the refresh listener and the history
 * adapter, and initObservers attaches lifecycle-bound observers to the view model's subscription
 * and order data. loadPayments resets the adapter's paging fields to the first page before it
 * requests orders, and onRefreshFinished hides whichever loading indicator is showing once results
 * arrive. The fragment is registered with the event dispatcher only from onStart to onStop, so
 * server-availability messages reach it only while it is started.
 */
package org.cyberix.android.app.smart_home.ui.activity.tariff.fragments

import app.text.LambdaDispatcher
import androidx.activity.result.contract.ActivityResultContracts
import databinding.PaymentDetailsBinding
import app.chat.ActionDispatcher
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.camera3.CacheStreamCallback
import app.resource.Resource
import org.cyberix.android.iotapi.entity.tariff.Order
import org.cyberix.android.iotapi.entity.tariff.OrdersBySubscriptions
import logging.Logger
import app.session.ObserverAdapter
import strings.StringFormatter
import app.dispatch6.BasePaymentFragment
import app.dispatch6.OrderListUpdater
import app.dispatch6.PaymentDetailsAction2
import app.dispatch6.PaymentHistoryAdapter2
import app.ui.util.ViewUtils
import androidx.viewbinding.ViewBindings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.CyberixProgressButton
import org.cyberix.android.core.ui.ShadowLayout
import org.cyberix.android.iotapi.entity.tariff.Subscription
import org.cyberix.android.iotapi.net.messages.NetworkMessage
import org.greenrobot.eventbus.ThreadMode
import java.text.SimpleDateFormat
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.Date
import java.util.Locale

class PaymentDetailsFragment : BasePaymentFragment<PaymentDetailsBinding>() {
    /**
     * Assigned in setupViews, and loadPayments, onRefreshFinished and onServerAvailable all read
     * it, so none of them may run before setupViews or an UninitializedPropertyAccessException is
     * thrown.
     */
    lateinit var adapter: PaymentHistoryAdapter2

    /**
     * Built once as a property initializer when the fragment is constructed, then handed to the
     * base class through getPaymentLauncher.
     */
    val resultLauncher = registerResultLauncher(PaymentDetailsResult(this),
        ActivityResultContracts.StartActivityForResult()
    )

    override fun getPaymentLauncher() = resultLauncher

    /**
     * Starts true, so the first message reporting the server as available changes nothing; only a
     * change from false to true resets adapter.loadingMore.
     */
    var serverAvailable = true

    /**
     * Resolved on first read and cached after that; setupViews logs it and loadPayments passes the
     * same value to both view-model loads.
     */
    val subscriptionId: String by lazy(PaymentDetailsAction2(this, 0) as () -> String)

    /**
     * Each lookup first stores its id in missingId, so a failure reports exactly the view that was
     * not found. For example, if autoRenewal exists but disableAutoRenewal does not, the exception
     * names disableAutoRenewal's resource.
     */
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): PaymentDetailsBinding {
        val root = inflater.inflate(R.layout.fragment_payment_details, container, false)
        // Holds the id of the view currently being looked up, reported if it is missing
        var missingId = R.id.autoRenewal
        val autoRenewal = ViewBindings.findChildViewById(root, R.id.autoRenewal) as LinearLayout?
        if (autoRenewal != null) {
            missingId = R.id.disableAutoRenewal
            val disableAutoRenewal = ViewBindings.findChildViewById(root, R.id.disableAutoRenewal) as Button?
            if (disableAutoRenewal != null) {
                missingId = R.id.enableAutoRenewal
                val enableAutoRenewal = ViewBindings.findChildViewById(root, R.id.enableAutoRenewal) as Button?
                if (enableAutoRenewal != null) {
                    missingId = R.id.nextPaymentDetails
                    val nextPaymentDetails = ViewBindings.findChildViewById(root, R.id.nextPaymentDetails) as TextView?
                    if (nextPaymentDetails != null) {
                        missingId = R.id.paymentDetails
                        val paymentDetails = ViewBindings.findChildViewById(root, R.id.paymentDetails) as ShadowLayout?
                        if (paymentDetails != null) {
                            missingId = R.id.paymentDetailsCost
                            val paymentDetailsCost = ViewBindings.findChildViewById(root, R.id.paymentDetailsCost) as TextView?
                            if (paymentDetailsCost != null) {
                                missingId = R.id.paymentDetailsPeriod
                                val paymentDetailsPeriod = ViewBindings.findChildViewById(root, R.id.paymentDetailsPeriod) as TextView?
                                if (paymentDetailsPeriod != null) {
                                    missingId = R.id.paymentDetailsProgressBar
                                    val paymentDetailsProgressBar = ViewBindings.findChildViewById(root, R.id.paymentDetailsProgressBar) as ProgressBar?
                                    if (paymentDetailsProgressBar != null) {
                                        missingId = R.id.paymentDetailsTitle
                                        val paymentDetailsTitle = ViewBindings.findChildViewById(root, R.id.paymentDetailsTitle) as TextView?
                                        if (paymentDetailsTitle != null) {
                                            missingId = R.id.paymentHistoryTitle
                                            val paymentHistoryTitle = ViewBindings.findChildViewById(root, R.id.paymentHistoryTitle) as TextView?
                                            if (paymentHistoryTitle != null) {
                                                missingId = R.id.recyclerViewPayment
                                                val recyclerViewPayment = ViewBindings.findChildViewById(root,
                                                    R.id.recyclerViewPayment) as RecyclerView?
                                                if (recyclerViewPayment != null) {
                                                    missingId = R.id.renewSubscription
                                                    val renewSubscription = ViewBindings.findChildViewById(root,
                                                        R.id.renewSubscription) as CyberixProgressButton?
                                                    if (renewSubscription != null) {
                                                        missingId = R.id.swipeRefreshLayout
                                                        val swipeRefreshLayout = ViewBindings.findChildViewById(root,
                                                            R.id.swipeRefreshLayout) as SwipeRefreshLayout?
                                                        if (swipeRefreshLayout != null) {
                                                            // The root cast throws ClassCastException if the
                                                            // layout's root view is not a FrameLayout.
                                                            return PaymentDetailsBinding(root as FrameLayout, autoRenewal,
                                                                disableAutoRenewal, enableAutoRenewal,
                                                                nextPaymentDetails, paymentDetails,
                                                                paymentDetailsCost, paymentDetailsPeriod,
                                                                paymentDetailsProgressBar, paymentDetailsTitle,
                                                                paymentHistoryTitle, recyclerViewPayment,
                                                                renewSubscription, swipeRefreshLayout)
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; getResourceName turns the stored id into
        // its full resource name for the message.
        throw NullPointerException("Missing required view with ID: "
            .plus(root.getResources().getResourceName(missingId)))
    }

    val pageSize = 12

    /**
     * The progress bar shown here stays visible until onRefreshFinished hides it after the first
     * result.
     */
    override fun setupViews() {
        Logger.tree.log("SUBSCRIPTION_ID %s", subscriptionId)
        val title = getString(R.string.payment_management)
        viewModel.title.setIdleWithValue(title)
        ViewUtils.setVisible(binding.paymentDetailsProgressBar, true)
        binding.swipeRefreshLayout.setOnRefreshListener { loadPayments() }
        adapter = PaymentHistoryAdapter2 { page, lastOrderTime -> viewModel.loadOrders(subscriptionId, page, lastOrderTime) }
        binding.recyclerViewPayment.setAdapter(adapter)
        // With no item animator, adapter updates after each refresh or page load are applied
        // without add or change animations.
        binding.recyclerViewPayment.setItemAnimator(null)
    }

    override fun initObservers() {
        // Tying both observers to viewLifecycleOwner removes them when the view is destroyed, so a
        // recreated view does not get duplicate callbacks.
        viewModel.subscription.observe(viewLifecycleOwner, ObserverAdapter(PaymentDetailsRenderer(this), 9))
        // Bound reference to this fragment's handleOrdersByAllSubscriptions
        viewModel.orders.observe(viewLifecycleOwner) { handleOrdersByAllSubscriptions(it) }
    }

    /**
     * Puts a loaded page of this subscription's orders into the history: the first page replaces
     * the list and later pages are appended; the paging position is kept for the next request. A
     * failed load ends the refresh too, so the list can be refreshed again.
     */
    fun handleOrdersByAllSubscriptions(state: Resource<Any>?) {
        if (state == null || state.isLoading) return
        val orders = state.data as? OrdersBySubscriptions
        if (!state.isSuccess || orders == null) {
            onRefreshFinished(false)
            return
        }
        if (adapter.pageNumber == 0) adapter.orders.clear()
        @Suppress("UNCHECKED_CAST")
        adapter.orders.addAll(orders.data as List<Order>)
        adapter.notifyDataSetChanged()
        adapter.pageNumber = orders.nextOffset
        adapter.lastOrderTime = orders.nextTimeMillis
        adapter.hasMore = orders.hasNext()
        setHistoryVisible(adapter.orders.isNotEmpty())
        onRefreshFinished(orders.hasNext())
    }

    /**
     * The branches are checked in order and the first match wins. An expired subscription with a
     * price takes the first branch even if it is recurrent. Otherwise, with endTimeMillis falling
     * two calendar days after today and a non-recurrent subscription, daysDifference is 2 and the
     * deactivation text is combined with a warning that carries the time and the 2.
     */
    fun formatNextPaymentDate(subscription: Subscription, isExpired: Boolean): String {
        val deactivateDate = java.time.Instant.ofEpochMilli(subscription.endTimeMillis)
            .atZone(ZoneId.systemDefault())
            .toLocalDate()
        val now = java.time.LocalDate.now()
        // Counts whole calendar days in the system zone, not 24-hour spans, so an end time of
        // 00:30 tomorrow gives 1. Today gives 0 and a past date gives a negative number, and both
        // fall to the last branch.
        val daysDifference = ChronoUnit.DAYS.between(now, deactivateDate)
        // Both formatters use the default locale and the default time zone, matching the zone used
        // for deactivateDate above.
        val dateFormat = SimpleDateFormat("d MMMM", Locale.getDefault())
        val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
        val formattedDate = dateFormat.format(Date(subscription.endTimeMillis))
        val formattedTime = timeFormat.format(Date(subscription.endTimeMillis))
        return when {
            isExpired && subscription.priceItem != null -> {
                // The null check in the branch condition is what this !! depends on; priceItem is
                // read again here.
                val formatString = subscription.priceItem!!.formatPrice()
                getString(R.string.subscription_next_recurrent_payment_date2,  formattedDate,  formatString)
            }
            subscription.isRecurrent -> {
                getString(R.string.subscription_next_recurrent_payment_date, formattedDate)
            }
            // Only one or two days ahead gets the extra warning; 0, negative values and 3 or more
            // use the plain date-and-time text.
            daysDifference == 2L || daysDifference == 1L -> {
               val text = getString(R.string.subscription_deactivation_date2,  formattedDate)
               // Goes through requireContext(), which throws if the fragment is not attached at
               // the time of the call.
               val warningDeactiveationForOneDay = requireContext().getString(
                   R.string.subscription_warning_deactivation_one_day, formattedTime, daysDifference
               )
               StringFormatter.combine(
                   text, warningDeactiveationForOneDay
               )
            }
            else -> {
                // Date and time are joined into a single format argument, giving text such as "5
                // March, 14:30" in an English locale.
                getString(R.string.subscription_deactivation_date2, "$formattedDate, $formattedTime")
            }
        }
    }

    /**
     * With orders already listed, the swipe spinner runs over the existing list; with an empty
     * list, an OrderListUpdater is posted to the recycler instead. The paging fields are then
     * reset so the request below starts again from page 0.
     */
    fun loadPayments() {
        if (adapter.orders.size != 0) {
            binding.swipeRefreshLayout.setRefreshing(true)
        } else {
            binding.recyclerViewPayment.post(OrderListUpdater(this, 0))
        }
        // Set to true for the duration of the request; onRefreshFinished sets it to the negation
        // of hasMore, and onServerAvailable can clear it.
        adapter.loadingMore = true
        adapter.hasMore = true
        adapter.pageNumber = 0
        adapter.lastOrderTime = 0L
        // The subscription is requested only when the view model holds none, while orders are
        // always reloaded from the first page.
        if (viewModel.subscription.value == null) {
            // CacheStreamCallback 7 takes the Subscription itself (as on the tariff details screen);
            // loadSubscription hands its callback a Result, which failed that cast after every
            // successful load and turned the shown subscription into an error.
            viewModel.getSubscriptionWithPaymentStatus(subscriptionId, CacheStreamCallback(7))
        }
        viewModel.loadOrders(subscriptionId, 0, 0)
    }
    /**
     * Title and list are toggled together; GONE also removes the space they take in the layout.
     */
    fun setHistoryVisible(visible: Boolean) {
        binding.paymentHistoryTitle.visibility = if (visible) View.VISIBLE else View.GONE
        binding.recyclerViewPayment.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Hides the screen's progress bar (a payment result arrived). */
    fun hideProgress() = ViewUtils.setVisible(binding.paymentDetailsProgressBar, false)

    /**
     * hasMore true leaves loadingMore false, so more pages may be requested; false leaves it true
     * after the last page has arrived.
     */
    fun onRefreshFinished(hasMore: Boolean) {
        if (binding.paymentDetailsProgressBar.visibility == View.VISIBLE) {
            ViewUtils.setVisible(binding.paymentDetailsProgressBar, false)
        }
        if (binding.swipeRefreshLayout.isRefreshing) {
            binding.swipeRefreshLayout.setRefreshing(false)
        }
        adapter.loadingMore = !hasMore
        // The adapter update is posted to the recycler's message queue instead of being run right
        // away.
        binding.recyclerViewPayment.post(OrderListUpdater(this, 1))
    }

    override fun onStart() {
        super.onStart()
        // Reloading on every start refreshes the data when the user comes back to this screen.
        loadPayments()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        // Balances the registration in onStart, so each start-stop cycle registers exactly once.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread, which lets it change adapter state directly. For the sequence
     * unavailable, then available, loadingMore is cleared so paging can resume; two available
     * messages in a row change nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onServerAvailable(messageEvent: NetworkMessage) {
        Logger.tree.log("onServerAvailable %s", messageEvent.isServerAvailable)
        if (!serverAvailable && messageEvent.isServerAvailable) {
            adapter.loadingMore = false
        }
        serverAvailable = messageEvent.isServerAvailable
    }
}
