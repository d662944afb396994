/*
 * Shows the user's unpaid orders and subscriptions in one list, with a payment-history entry above
 * it. createBinding inflates the layout and checks each required view by id, throwing a
 * NullPointerException that names the first one missing. setupViews builds the adapter with
 * subscription-click and order-click callbacks. initObservers then feeds that adapter from the
 * view model's paymentHistory data.
 */
package app.dispatch6

import adapters.MultiItemAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ListScreenBinding
import androidx.navigation.fragment.NavHostFragment
import ui.decoration.ItemSpacingDecoration
import app.util2.SharedHelpers
import app.camera3.CacheStreamCallback
import logging.Logger3
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.ShadowLayout
import app.router.RouterDiscoveryHandler
import app.session.ObserverAdapter

class SubscriptionsFragment : BasePaymentFragment<ListScreenBinding>() {

    /**
     * Set in setupViews; the observer callback writes to it, so it must exist before initObservers
     * runs.
     */
    lateinit var adapter: MultiItemAdapter

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ListScreenBinding {
        val rootView = inflater.inflate(R.layout.fragment_subscriptions, container, false)
        // Tracks which root-level id to name in the error if a lookup fails.
        var missingId = R.id.paymentsHistory
        val viewPaymentsHistory = SharedHelpers.findChildViewById<View>(rootView, R.id.paymentsHistory)
        // Leaving this block without a binding reports the last looked-up id of the root layout
        run lookup@{
            if (viewPaymentsHistory != null) {
                // Tracks which child of the paymentsHistory view to name if a nested lookup fails.
                var missingChildId = R.id.arrow_image
                if ((SharedHelpers.findChildViewById(viewPaymentsHistory, R.id.arrow_image) as ImageView?) != null) {
                    missingChildId = R.id.historyIcon
                    if ((SharedHelpers.findChildViewById(viewPaymentsHistory, R.id.historyIcon) as ImageView?) != null) {
                        missingChildId = R.id.tariffPaymentHistoryRoot
                        val constraintLayout = SharedHelpers.findChildViewById(
                            viewPaymentsHistory,
                            R.id.tariffPaymentHistoryRoot
                        ) as ConstraintLayout?
                        if (constraintLayout != null) {
                            // Built from the history ShadowLayout, 12 and its ConstraintLayout,
                            // and becomes the binding's adapterHolder.
                            val paymentsHistoryItem = RouterDiscoveryHandler(
                                viewPaymentsHistory as ShadowLayout,
                                12,
                                constraintLayout
                            )
                            missingId = R.id.paymentsHistoryLayout
                            if ((SharedHelpers.findChildViewById(rootView, R.id.paymentsHistoryLayout) as FrameLayout?) != null) {
                                missingId = R.id.subscriptions
                                val subscriptions =
                                    SharedHelpers.findChildViewById(rootView, R.id.subscriptions) as RecyclerView?
                                if (subscriptions != null) {
                                    // The only successful exit; every other path ends in a throw.
                                    return ListScreenBinding(
                                        rootView as ConstraintLayout,
                                        paymentsHistoryItem,
                                        subscriptions
                                    )
                                }
                            }
                            // Reached when paymentsHistoryLayout or subscriptions is missing, with
                            // missingId naming whichever lookup failed; a null subscriptions view
                            // gives the subscriptions id.
                            return@lookup
                        }
                    }
                }
                // Reports a missing child inside paymentsHistory; if historyIcon is absent, the
                // message names historyIcon.
                val missingChildName = viewPaymentsHistory.resources.getResourceName(missingChildId)
                throw NullPointerException("Missing required view with ID: " + missingChildName)
            }
        }
        // Also reached when paymentsHistory itself is absent, while missingId still holds its id.
        val missingName = rootView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + missingName)
    }

    override fun initObservers() {
        Logger3.debug("initObservers")

        // Two observers on the same LiveData, both tied to viewLifecycleOwner so they stop with
        // the view; the first wraps CacheStreamCallback(17) and the second fills the adapter.
        viewModel.paymentHistory.observe(viewLifecycleOwner, ObserverAdapter(CacheStreamCallback(17), 10))

        viewModel.paymentHistory.observe(viewLifecycleOwner, ObserverAdapter(SubscriptionsCallback(this, 0), 10))
    }

    override fun setupViews() {
        // Index 1 handles subscription taps and index 2 reaches the order-payment branch of
        // SubscriptionsCallback.
        adapter = MultiItemAdapter(
            SubscriptionsCallback(this, 1),
            SubscriptionsCallback(this, 2)
        )

        // binding!! holds here because setupViews is called only from onViewCreated.
        binding!!.recyclerView.layoutManager = LinearLayoutManager(context)
        binding!!.recyclerView.addItemDecoration(ItemSpacingDecoration(1))
        binding!!.recyclerView.adapter = adapter

        (binding!!.adapterHolder.routerInfo as ConstraintLayout).setOnClickListener {
            NavHostFragment.findNavController(this).navigate(R.id.paymentHistoryFragment, null, null)
        }
    }
}
