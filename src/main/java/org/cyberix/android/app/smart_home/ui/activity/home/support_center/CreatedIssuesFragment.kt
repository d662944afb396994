/*
 * Shows the support tickets the user has created, with pull-to-refresh, an add-ticket button, a
 * progress spinner and an error view. onCreate builds a SupportViewModel. onCreateView inflates
 * the layout, assembles the binding and hands it, together with an adapter and a layout manager,
 * to a CreatedIssuesRenderer, which then receives scroll, refresh and click events. onViewCreated
 * calls initViews, which either requests a forced load or shows the tickets already held, and then
 * subscribes to the view model's tickets, loading, error and messageSent streams. The list's
 * layout-manager state is saved into the view model's ticketRepository when the view is destroyed
 * and is restored each time tickets are shown, so the scroll position survives view recreation.
 */
package org.cyberix.android.app.smart_home.ui.activity.home.support_center

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.cyberix.android.app.smart_home_services.databinding.FragmentSupportCreatedIssuesBinding
import app.support.SupportTicketsAdapter as MultiItemAdapter
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixFloatingButton
import org.cyberix.android.designapi.CyberixSpinner
import org.cyberix.android.iotapi.entity.support.SupportTicket
import presentation.CreatedIssuesRenderer
import recycler.LayoutManagerState
import androidx.recyclerview.widget.DefaultItemAnimator
import messages.makeSnackbarWithDefaults
import app.common.snackbar.AppUtils
import app.support.BaseBackFragment
import support.SupportDataSource
import app.support.SupportMappers
import app.support.SupportViewModel
import app.support.SupportViewModelFactory
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import androidx.viewbinding.ViewBindings
import app.ui.widgets.SnackbarMargins

class CreatedIssuesFragment : BaseBackFragment() {

    /**
     * Set only at the end of onCreateView, so every method that reads it must run after the view
     * has been built.
     */
    internal lateinit var renderer: CreatedIssuesRenderer

    internal lateinit var viewModel: SupportViewModel

    private lateinit var backCallback: OnBackPressedCallback

    override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        super.onCreate(
            savedInstanceState
        )

        // The factory takes four SupportDataSource instances, one per constructor argument. The
        // model is scoped to this fragment's viewModelStore, so it outlives the fragment's view,
        // which is what lets tickets and scroll state carry over to a recreated view.
        val factory = SupportViewModelFactory(
            SupportDataSource(),
            SupportDataSource(),
            SupportDataSource(),
            SupportDataSource()
        )
        viewModel = ViewModelProvider(
            viewModelStore,
            factory,
            defaultViewModelCreationExtras
        )[SupportViewModel::class]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_support_created_issues, container, false)

        // Every view of the layout is required; a missing one is reported by its resource name
        fun missingView(id: Int): Nothing =
            throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(id)
            )

        val addTicketButton =
            ViewBindings.findChildViewById<CyberixFloatingButton>(view, R.id.addTicketButton)
                ?: missingView(R.id.addTicketButton)
        // This view is only checked for presence and is not kept, so the layout must still contain
        // it.
        ViewBindings.findChildViewById<CoordinatorLayout>(view, R.id.coordinatorLayout)
            ?: missingView(R.id.coordinatorLayout)
        val customToolbarView = ViewBindings.findChildViewById<View>(view, R.id.customToolbar)
            ?: missingView(R.id.customToolbar)
        val customToolbar = ToolbarBinding.bind(customToolbarView)
        val loadProgressBar =
            ViewBindings.findChildViewById<CyberixSpinner>(view, R.id.loadProgressBar)
                ?: missingView(R.id.loadProgressBar)
        val recyclerView =
            ViewBindings.findChildViewById<RecyclerView>(view, R.id.recyclerView)
                ?: missingView(R.id.recyclerView)
        val swipeRefreshLayout =
            ViewBindings.findChildViewById<SwipeRefreshLayout>(view, R.id.swipeRefreshLayout)
                ?: missingView(R.id.swipeRefreshLayout)
        val ticketsErrorView =
            ViewBindings.findChildViewById<TextView>(view, R.id.ticketsErrorView)
                ?: missingView(R.id.ticketsErrorView)

        // The layout's root must be a ConstraintLayout, or this cast throws.
        val rootLayout = view as ConstraintLayout
        val binding = FragmentSupportCreatedIssuesBinding(
            rootLayout,
            addTicketButton,
            customToolbar,
            loadProgressBar,
            recyclerView,
            swipeRefreshLayout,
            ticketsErrorView
        )

        val renderer = CreatedIssuesRenderer()
        renderer.binding = binding
        renderer.fragment = this
        // The lambda captures the local renderer and forwards each clicked ticket to it.
        renderer.adapter =
            MultiItemAdapter { ticket -> renderer.onTicketClick(ticket) }
        renderer.layoutManager = LinearLayoutManager(binding.root.context)
        with(customToolbar) {
            title.setText(R.string.created_issues)
            divider.setBackgroundColor(rootLayout.context.getColor(R.color.border_secondary))
        }
        with(recyclerView) {
            layoutManager = renderer.layoutManager
            adapter = renderer.adapter
            itemAnimator = DefaultItemAnimator()
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(
                    recyclerView: RecyclerView,
                    dx: Int,
                    dy: Int
                ) {
                    // Only the vertical delta is passed on, for example -12 when the list scrolls
                    // back up by 12 pixels.
                    renderer.onScrolled(dy)
                }
            })
        }

        swipeRefreshLayout.setOnRefreshListener { renderer.onRefresh() }

        addTicketButton.setOnClickListener {
            renderer.onAddTicketClick()
        }

        // Assigned last, so the isInitialized check in onDestroyView is true only once the whole
        // view has been wired.
        this.renderer = renderer
        return rootLayout
    }

    override fun initViews() {
        viewModel.requestPending = false

        val tickets = viewModel.tickets.value

        // A null list means this view model has never loaded tickets, so a forced load starts and
        // its result arrives through the tickets observer. Otherwise the held list is shown at
        // once, without waiting for a reload.
        if (tickets == null) {
            viewModel.loadTickets(true)
        } else {
            val renderer = renderer
            val items = tickets.map(SupportMappers::toTicketModel)
            val scrollState = viewModel.ticketRepository
            renderer.loaded = true
            renderer.scrollState = scrollState
            renderer.adapter.updateItems(data = items)
            // The position is restored only after the items are set, so the layout manager applies
            // it to a filled list.
            if (scrollState != null) renderer.layoutManager.onRestoreInstanceState(scrollState)
        }
    }

    override fun onDestroyView() {
        // Keeps the list position for the next time the view is created
        if (this::renderer.isInitialized) viewModel.ticketRepository =
            renderer.layoutManager.onSaveInstanceState() as LayoutManagerState?
        super.onDestroyView()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(
            view,
            savedInstanceState
        )

        initViews()
        with(viewLifecycleOwner) {
            // The observers are bound to viewLifecycleOwner, so they stop when the view is
            // destroyed and never touch a stale binding.
            viewModel.tickets.observe(this, ::tickets)
            viewModel.loading.observe(this, ::loading)
            viewModel.error.observe(this) { error(it as String?) }
            viewModel.messageSent.observe(this) { ticketSendSuccess(it == true) }
        }

        // The callback is enabled from the start and defers to the base fragment's onBackPressed.
        // It is registered with the view's lifecycle, so it is removed together with the view.
        backCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() =
                this@CreatedIssuesFragment.onBackPressed()
        }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)

        // The saved-state check keeps the snackbar from reappearing after recreation. Without
        // arguments, or without a true flag, the comparison fails and nothing is shown.
        if (savedInstanceState == null && arguments?.getBoolean("show_ticket_sent_snackbar") == true) {
            showSnackbar(R.string.ticket_sent_new)
        }
    }

    private fun tickets(
        tickets: List<SupportTicket>
    ) {
        viewModel.requestPending = false
        // Each SupportTicket becomes one list item, so three tickets give three rows. An empty
        // list clears the adapter.
        renderer.adapter.updateItems(
            data = tickets.map(
                SupportMappers::toTicketModel
            )
        )
        val scrollState = viewModel.ticketRepository
        renderer.loaded = true
        renderer.scrollState = scrollState

        // When nothing has been saved yet, the list keeps the layout manager's current position.
        if (scrollState != null) renderer.layoutManager.onRestoreInstanceState(
            scrollState
        )
    }

    private fun loading(
        isLoading: Boolean
    ) {
        // Spinner visibility follows the flag directly, so true shows it and false hides it.
        with(
            renderer.binding
        ) { loadProgressBar.isVisible = isLoading }
    }

    private fun error(
        error: String?
    ) {

        // A null value means there is no error, and nothing changes.
        if (error == null) {
            return
        }

        // The refresh indicator and the spinner are stopped, and only the error view's visibility
        // is changed. Its text is not set here.
        viewModel.requestPending = false
        with(
            renderer.binding
        ) {
            swipeRefreshLayout.isRefreshing = false
            loadProgressBar.isVisible = false

            ticketsErrorView.isVisible = true
        }
    }

    private fun ticketSendSuccess(success: Boolean) {
        // A false value is ignored, so only a successful send shows the message.
        if (success) showSnackbar(R.string.ticket_sent_new)
    }

    /**
     * The snackbar is attached to the binding's root with margins of 16 and 7. This needs both an
     * initialized renderer and an attached fragment, because requireContext throws when the
     * fragment is detached.
     */
    fun showSnackbar(messageRes: Int) {
        val renderer = renderer
        val message = requireContext().getString(messageRes)
        AppUtils.makeSnackbarWithDefaults(
            renderer.binding.root,
            message,
            SnackbarMargins(
                16,
                7
            )
        ).show()
    }


}
