/*
 * Lists orders across all subscriptions page by page, with a sticky-header decoration and an
 * empty-state stub whose texts are set here. initObservers shows the progress bar, observes the
 * order data and at once requests the first page without a subscription id. onLoadFinished hides
 * whichever indicator is active and stores in isLoading whether further pages may be requested.
 * isLoading is also cleared on each start and after a server-availability message that follows an
 * outage.
 */
package org.cyberix.android.app.smart_home.ui.activity.tariff.fragments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.stage.FunctionObserverAdapter as h1_2
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.chat.ScrollDispatcher
import app.dispatch6.BasePaymentFragment
import app.dispatch6.LoaderUpdateTask
import app.dispatch6.PaymentHistoryAdapter
import app.ui.StickyHeaderDecoration
import app.ui.binding.ListHolderView
import com.google.android.material.button.MaterialButton
import com.google.firebase.messaging.ThreeViewBinding
import app.resource.Resource
import org.cyberix.android.iotapi.entity.tariff.Order
import org.cyberix.android.iotapi.entity.tariff.OrdersBySubscriptions
import logging.Logger
import app.ui.util.ViewUtils
import androidx.viewbinding.ViewBindings
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.net.messages.NetworkMessage
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PaymentHistoryFragment : BasePaymentFragment<ListHolderView>() {
    lateinit var adapter: PaymentHistoryAdapter

    /**
     * Same fail-fast pattern: missingId is updated before each lookup, so the exception names the
     * first view that is missing. The stub's nested binding is built as soon as its view is found.
     */
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ListHolderView {
        val root = inflater.inflate(R.layout.fragment_payment_history, container, false)
        // Holds the id of the view currently being looked up, reported if it is missing
        var missingId = R.id.layoutServiceStub
        val layoutServiceStub = ViewBindings.findChildViewById<View>(root, R.id.layoutServiceStub)
        if (layoutServiceStub != null) {
            val layoutServiceStubBinding = ThreeViewBinding.bindServiceStub(layoutServiceStub)
            missingId = R.id.loadProgressBar
            val loadProgressBar = ViewBindings.findChildViewById(root, R.id.loadProgressBar) as ProgressBar?
            if (loadProgressBar != null) {
                missingId = R.id.paymentRecycler
                val paymentRecycler = ViewBindings.findChildViewById(root, R.id.paymentRecycler) as RecyclerView?
                if (paymentRecycler != null) {
                    missingId = R.id.swipeRefreshLayout
                    val swipeRefreshLayout = ViewBindings.findChildViewById(root, R.id.swipeRefreshLayout) as SwipeRefreshLayout?
                    if (swipeRefreshLayout != null) {
                        // The root cast throws ClassCastException if the layout root is not a
                        // ConstraintLayout.
                        return ListHolderView(root as ConstraintLayout,
                            layoutServiceStubBinding,
                            loadProgressBar, paymentRecycler,
                            swipeRefreshLayout)
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: "
            .plus(root.getResources().getResourceName(missingId)))
    }

    override fun setupViews() {
        (binding.layoutServiceStub.e as TextView).setText(R.string.charges_history_empty_title)
        (binding.layoutServiceStub.d as TextView).setText(R.string.charges_history_empty_summary)
        (binding.layoutServiceStub.c as MaterialButton).setVisibility(View.GONE)

        binding.swipeRefreshLayout.setOnRefreshListener { reloadOrders() }
        // The safe cast leaves layoutManager null when the recycler has no layout manager or it is
        // not a LinearLayoutManager.
        layoutManager = binding.paymentRecycler.layoutManager as? LinearLayoutManager

        // The decoration below receives this same adapter instance, so it must be created first.
        adapter = PaymentHistoryAdapter()
        binding.paymentRecycler.setAdapter(adapter)

        binding.paymentRecycler.addItemDecoration(StickyHeaderDecoration(adapter))
        // Without an item animator, appended pages are shown without animations.
        binding.paymentRecycler.setItemAnimator(null)
        binding.paymentRecycler.addOnScrollListener(ScrollDispatcher(2, this))

        val title = getString(R.string.tariff_payments_history)
        viewModel.title.setIdleWithValue(title)
    }

    /**
     * The first page is requested from this method, not from onStart, so starting the fragment
     * again does not reset the list.
     */
    override fun initObservers() {
        ViewUtils.setVisible(binding.loadProgressBar, true)
        // Bound reference to this fragment's handleOrdersByAllSubscriptions
        viewModel.orders.observe(viewLifecycleOwner) { handleOrdersByAllSubscriptions(it) }
        // Paging state is reset before the request, so this load asks for page 0 with lastOrderId
        // 0 and a null subscription id.
        isLoading = true
        isFirstLoad = true
        page = 0
        lastOrderId = 0L
        viewModel.loadOrders(null, page, lastOrderId)
    }

    /** Pull to refresh: the paging state is reset as on the first load and page 0 is asked again. */
    fun reloadOrders() {
        isLoading = true
        isFirstLoad = true
        page = 0
        lastOrderId = 0L
        viewModel.loadOrders(null, page, lastOrderId)
    }

    /**
     * Set to true before the first request, set to the negation of hasMore by onLoadFinished, and
     * cleared by onStart and by server recovery.
     */
    var isLoading = false

    var isFirstLoad = true
    var page = 0
    var lastOrderId = 0L

    /**
     * For example, hasMore true sets isLoading to false so another page may be requested, while
     * false keeps it true after the last page.
     */
    fun onLoadFinished(hasMore: Boolean) {
        if (binding.loadProgressBar.visibility == View.VISIBLE) {
            ViewUtils.setVisible(binding.loadProgressBar, false)
        }
        if (binding.swipeRefreshLayout.isRefreshing) {
            binding.swipeRefreshLayout.setRefreshing(false)
        }
        isLoading = !hasMore
        // The LoaderUpdateTask is posted to the recycler's message queue instead of being run
        // right away.
        binding.paymentRecycler.post(LoaderUpdateTask(this, 0))
    }

    /**
     * Appends a loaded page of orders, with a date row before each new day, and keeps the paging
     * position (next offset and time) for the next request. A failed load ends the loading too, so
     * the list can be refreshed again.
     */
    fun handleOrdersByAllSubscriptions(state: Resource<Any>?) {
        if (state == null || state.isLoading) return
        val orders = state.data as? OrdersBySubscriptions
        if (!state.isSuccess || orders == null) {
            onLoadFinished(false)
            return
        }
        if (isFirstLoad) adapter.orders.clear()
        isFirstLoad = false
        @Suppress("UNCHECKED_CAST")
        adapter.orders.addAll(PaymentHistoryAdapter.addDateSeparators(orders.data as List<Order>))
        adapter.notifyDataSetChanged()
        page = orders.nextOffset
        lastOrderId = orders.nextTimeMillis
        onLoadFinished(orders.hasNext())
    }

    var layoutManager: LinearLayoutManager? = null
    /**
     * Starts true, so only a change from unavailable to available clears isLoading.
     */
    var wasServerAvailable = true

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
        Logger.tree.print("onStart")
        // Cleared on every start, so paging that was blocked before the fragment stopped can
        // continue.
        isLoading = false
    }

    override fun onStop() {
        super.onStop()
        // Balances the registration in onStart.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread. Clears isLoading only when an unavailable state is followed by
     * an available one, then records the latest state for the next message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onServerAvailable(messageEvent: NetworkMessage) {
        Logger.tree.log("onServerAvailable %s", messageEvent.isServerAvailable)
        if (!wasServerAvailable && messageEvent.isServerAvailable) {
            isLoading = false
        }
        wasServerAvailable = messageEvent.isServerAvailable
    }
}
