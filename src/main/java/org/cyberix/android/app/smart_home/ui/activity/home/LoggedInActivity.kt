/*
 * Shows the list of signed-in sessions and lets the user end one session or all of them.
 * inflateContentView builds a MultiLayoutBinding from the layout. onCreate wires the toolbar,
 * list, pull-to-refresh and logout button, and onResume starts a load and observes the logged-in
 * and logout LiveData. The connection mode picks the data source each time: in CLOUD_AND_LOCAL
 * mode the shared homeViewModel and its API are used, otherwise this screen's LoggedInViewModel
 * with a CloudApiClient. onPause removes the observers that onResume adds, so each resume leaves
 * one observer per LiveData.
 */
package org.cyberix.android.app.smart_home.ui.activity.home

import androidx.viewbinding.ViewBindings
import app.home2.SessionsAdapter as MultiItemAdapter
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.cyberix.android.app.smart_home_services.databinding.ActivityLoggedinBinding
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import app.ui.binding.ServerStatusBinding
import bindings.SessionViewBinding
import app.ui.binding.ViewStateHolder
import app.network2.ConnectionMode
import app.network2.SslSocketFactoryProvider
import app.ui.widgets.TwoButtonDialog
import errorconsumers.LiveDataErrorConsumer
import app.home2.HouseInfoCallback
import app.home2.LoggedInClickListener
import homeui.LoggedInSessionListener
import app.home2.LoggedInViewModel
import app.home2.ResultConsumer
import org.cyberix.android.app.smart_home.ui.activity.home.LoggedInDataReference as ObserverDispatcher
import logging.Logger3
import io.reactivex.android.schedulers.AndroidSchedulers
import app.ui.stage.FunctionObserverAdapter
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButtonPlain
import org.cyberix.android.designapi.CyberixContentSpinner
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.iotapi.entity.account.LoggedIn
import org.cyberix.android.iotapi.net.CloudApiClient
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.LambdaObserver
import app.di.holders.ProviderHolder
import app.common.screen.ScreenActions
import app.common.screen.ScreenConfig
import observers.ConsumerObserver
import app.util2.SharedHelpers

class LoggedInActivity : SmartHomeBaseActivity(), LoggedInSessionListener, ScreenActions {

    /**
     * Set by inflateContentView and cleared in onDestroy. The !! reads in onCreate and
     * clearPendingLogout assume the view tree is still alive.
     */
    internal var binding: ActivityLoggedinBinding? = null
    internal lateinit var loggedInViewModel: LoggedInViewModel

    /**
     * Created in onCreate. clearPendingLogout clears its terminatingSession and refreshes it.
     */
    internal lateinit var loggedInAdapter: MultiItemAdapter

    var logoutDialog: TwoButtonDialog? = null

    /**
     * Kept so showSessionTerminationDialog can refuse to open a second copy while one is showing,
     * and so onDestroy can dismiss it.
     */
    private var sessionTerminationDialog: TwoButtonDialog? = null

    /**
     * While this is null, clearPendingLogout does nothing at all, even if hasPendingLogout is set.
     */
    internal var pendingSessionId: String? = null

    /**
     * When this is true and a session id is pending, clearPendingLogout swaps the current
     * session's progress spinner back to its end-session icon.
     */
    internal var hasPendingLogout: Boolean = false

    internal var isFirstResume: Boolean = false

    /**
     * Looks up each required view in turn and builds the binding only when all of them are
     * present. n holds the ID of the last top-level lookup and childId the last lookup inside the
     * current session block, so whichever throw is reached names the view that was missing. For
     * example, if recyclerView is absent, n is R.id.recyclerView when control falls through to the
     * first throw below.
     */
    override fun provideBindingView(): View {
        val inflate = layoutInflater.inflate(R.layout.activity_loggedin, null, false)
        var n = R.id.currentSession
        val currentSession = ViewBindings.findChildViewById<View>(inflate, n)
        if (currentSession != null) {
            // Children of the current session block are looked up inside that block
            var childId = R.id.endSession
            val endSession = ViewBindings.findChildViewById<ImageView>(currentSession, childId)
            if (endSession != null) {
                childId = R.id.endSessionProgress
                val endSessionProgress = ViewBindings.findChildViewById<ProgressBar>(currentSession, childId)
                if (endSessionProgress != null) {
                    childId = R.id.firstLogin
                    val firstLogin = ViewBindings.findChildViewById<TextView>(currentSession, childId)
                    if (firstLogin != null) {
                        childId = R.id.iconPlatform
                        val iconPlatform = ViewBindings.findChildViewById<ImageView>(currentSession, childId)
                        if (iconPlatform != null) {
                            childId = R.id.lastActivity
                            val lastActivity = ViewBindings.findChildViewById<TextView>(currentSession, childId)
                            if (lastActivity != null) {
                                childId = R.id.platform
                                val platform = ViewBindings.findChildViewById<TextView>(currentSession, childId)
                                if (platform != null) {
                                    // The session binding is built as soon as all six children are
                                    // found, before the remaining top-level views are checked. It
                                    // is kept only if those are found too.
                                    val sessionBinding = SessionViewBinding(
                                        currentSession as LinearLayout,
                                        endSession,
                                        endSessionProgress,
                                        firstLogin,
                                        iconPlatform,
                                        lastActivity,
                                        platform,
                                        10
                                    )
                                    n = R.id.loadProgressBar
                                    val loadProgressBar = ViewBindings.findChildViewById<ProgressBar>(inflate, n)
                                    if (loadProgressBar != null) {
                                        n = R.id.loggedInErrorView
                                        val loggedInErrorView = ViewBindings.findChildViewById<TextView>(inflate, n)
                                        if (loggedInErrorView != null) {
                                            n = R.id.logoutAllSessions
                                            val logoutAllSessions =
                                                ViewBindings.findChildViewById<CyberixButtonPlain>(inflate, n)
                                            if (logoutAllSessions != null) {
                                                n = R.id.logoutProgress
                                                val logoutProgress =
                                                    ViewBindings.findChildViewById<CyberixContentSpinner>(inflate, n)
                                                if (logoutProgress != null) {
                                                    n = R.id.recyclerView
                                                    val recyclerView =
                                                        ViewBindings.findChildViewById<RecyclerView>(inflate, n)
                                                    if (recyclerView != null) {
                                                        n = R.id.serverAvailability
                                                        val serverAvailability = ViewBindings.findChildViewById<View>(inflate, n)
                                                        if (serverAvailability != null) {
                                                            // The server status view must exist and is bound,
                                                            // but its binding is not stored in
                                                            // MultiLayoutBinding.
                                                            ServerStatusBinding.bind(serverAvailability)
                                                            n = R.id.swipeRefreshLayout
                                                            val swipeRefreshLayout =
                                                                ViewBindings.findChildViewById<SwipeRefreshLayout>(inflate, n)
                                                            if (swipeRefreshLayout != null) {
                                                                n = R.id.toolbar
                                                                val toolbarView = ViewBindings.findChildViewById<View>(inflate, n)
                                                                if (toolbarView != null) {
                                                                    val toolbar = ToolbarBinding.bind(toolbarView)
                                                                    // The cast requires the layout's top element to be a
                                                                    // FrameLayout; any other root type throws
                                                                    // ClassCastException here.
                                                                    val root = inflate as FrameLayout
                                                                    this.binding = ActivityLoggedinBinding(
                                                                        root,
                                                                        sessionBinding,
                                                                        loadProgressBar,
                                                                        loggedInErrorView,
                                                                        logoutAllSessions,
                                                                        logoutProgress,
                                                                        recyclerView,
                                                                        swipeRefreshLayout,
                                                                        toolbar
                                                                    )
                                                                    return root
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Reached when a top-level view after the session block is
                                    // missing; n still holds that view's ID.
                                    throw NullPointerException(
                                        "Missing required view with ID: " + inflate.resources.getResourceName(n)
                                    )
                                }
                            }
                        }
                    }
                }
            }
            // Reached when a child of the current session block is missing; the name is resolved
            // from childId, not n.
            throw NullPointerException(
                "Missing required view with ID: " + currentSession.resources.getResourceName(childId)
            )
        }
        // Reached only when the current session block itself is absent, with n still
        // R.id.currentSession.
        throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(n))
    }

    override fun onServerRestored() {
        Logger3.Logger2.info("onServerAvailable")
    }

    override fun getScreenConfig(): ScreenConfig = ScreenConfig(R.color.bg_surface, R.color.bg_surface)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.navigationBarColor = resources.getColor(R.color.bg)
        // binding must already have been set by inflateContentView at this point; the !! throws
        // otherwise.
        val currentBinding = this.binding!!
        val toolbar = currentBinding.toolbar
        (toolbar.title as TextView).setText(R.string.devices_and_activity)
        (toolbar.backButton as CyberixIconButton).setOnClickListener(LoggedInClickListener(this, 0))
        val recyclerView = currentBinding.recyclerView as RecyclerView
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.layoutManager = LinearLayoutManager(this)
        (currentBinding.swipeRefreshLayout as SwipeRefreshLayout).setOnRefreshListener { loadLoggedInData() }
        (this.binding!!.recyclerView as RecyclerView).visibility = View.GONE
        (this.binding!!.loadProgressBar as ProgressBar).visibility = View.VISIBLE
        // The list is hidden and the load progress bar shown just above, so the screen opens in
        // its loading state. The adapter is kept in loggedInAdapter for clearPendingLogout.
        this.loggedInAdapter = MultiItemAdapter(this)
        recyclerView.adapter = this.loggedInAdapter
        (currentBinding.logoutAllSessions as CyberixButtonPlain).setOnClickListener(LoggedInClickListener(this, 1))
        // Change animations are turned off so rows updated in place redraw without the default
        // cross-fade. The cast holds because the animator was set to a DefaultItemAnimator above.
        val itemAnimator = recyclerView.itemAnimator
        (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // The ViewModel is a lateinit field obtained last in onCreate. onPause, onResume and
        // loadLoggedInData all read it.
        this.loggedInViewModel = ViewModelProvider(this)[LoggedInViewModel::class.java]
    }

    override fun onDestroy() {
        val dialog = this.logoutDialog
        if (dialog != null) {
            dialog.dismiss()
        }
        val dialog2 = this.sessionTerminationDialog
        if (dialog2 != null) {
            dialog2.dismiss()
        }
        this.binding = null
        super.onDestroy()
    }

    /**
     * Removes every observer this activity owns on the two LiveData chosen by the current
     * connection mode. The mode is read again here rather than remembered from onResume.
     */
    override fun onPause() {
        super.onPause()
        if (SslSocketFactoryProvider.getConnectionMode() == ConnectionMode.CLOUD_AND_LOCAL) {
            houseViewModel.guardState.removeObservers(this)
            houseViewModel.accessState.removeObservers(this)
            return
        }
        loggedInViewModel.loadingData.removeObservers(this)
        loggedInViewModel.errorData.removeObservers(this)
    }

    /**
     * Starts a fresh load before observing both LiveData, so the list is requested again on every
     * return to the foreground.
     */
    override fun onResume() {
        super.onResume()
        val isCloudAndLocal = SslSocketFactoryProvider.getConnectionMode() == ConnectionMode.CLOUD_AND_LOCAL
        val logoutLiveData =
            if (isCloudAndLocal) houseViewModel.accessState else loggedInViewModel.errorData
        val loggedInLiveData =
            if (isCloudAndLocal) houseViewModel.guardState else loggedInViewModel.loadingData
        loadLoggedInData()
        // The dispatcher is given this activity and the name and signature of handleLoggedInData
        // taking a StateData. Keep these strings in step if that method is renamed or its
        // parameter type changes.
        val loggedInHandler = ObserverDispatcher(
            1,
            this,
            LoggedInActivity::class.java,
            "handleLoggedInData",
            "handleLoggedInData(Lorg/cyberix/android/core/model/StateData;)V",
            0,
            22
        )
        loggedInLiveData.observe(this, FunctionObserverAdapter(loggedInHandler, 7))
        // Same arrangement as above, naming handleLogoutData.
        val logoutHandler = ObserverDispatcher(
            1,
            this,
            LoggedInActivity::class.java,
            "handleLogoutData",
            "handleLogoutData(Lorg/cyberix/android/core/model/StateData;)V",
            0,
            23
        )
        logoutLiveData.observe(this, FunctionObserverAdapter(logoutHandler, 7))
    }

    /**
     * Resets the pending session-termination state. It returns at once when no session id is
     * pending.
     */
    fun clearPendingLogout() {
        if (this.pendingSessionId == null) {
            return
        }
        // The current session card's spinner and end-session icon are swapped back only when
        // hasPendingLogout is set.
        if (this.hasPendingLogout) {
            ((this.binding!!.currentSession as SessionViewBinding).endSessionProgress as ProgressBar).visibility =
                View.GONE
            ((this.binding!!.currentSession as SessionViewBinding).endSession as ImageView).visibility = View.VISIBLE
        }
        // The adapter's marked session is cleared and the list refreshed whenever the null check
        // passed. Both fields are reset last, so a second call returns immediately.
        val adapter = this.loggedInAdapter
        adapter.terminatingSession = null
        adapter.refresh()
        this.pendingSessionId = null
        this.hasPendingLogout = false
    }

    /**
     * Marks the LiveData as loading, then requests the logged-in list on
     * ProviderHolder.providerThree and receives it on the main thread. The connection mode picks
     * the API and the success consumer: HouseInfoCallback on homeViewModel in CLOUD_AND_LOCAL
     * mode, ResultConsumer on loggedInViewModel otherwise. In both paths the error consumer is
     * handed the same LiveData.
     */
    fun loadLoggedInData() {
        val emptyAction = Functions.EMPTY_ACTION
        if (SslSocketFactoryProvider.getConnectionMode() == ConnectionMode.CLOUD_AND_LOCAL) {
            val viewModel = this.houseViewModel
            val liveData = viewModel.guardState
            liveData.setLoading()
            val request = viewModel.getApiClient().getLoggedIn2()
                .subscribeOn(ProviderHolder.providerThree)
                .observeOn(AndroidSchedulers.mainThread())
            val onSuccess = HouseInfoCallback(viewModel, 0)
            val onError = LiveDataErrorConsumer(liveData)
            request.subscribe(ConsumerObserver(onSuccess, onError, emptyAction))
            return
        }
        val viewModel = this.loggedInViewModel
        val liveData = viewModel.loadingData
        liveData.setLoading()
        // The cloud client is created on first use and reused by later loads.
        if (viewModel.stateData == null) {
            viewModel.stateData = CloudApiClient(1)
        }
        val request = viewModel.stateData.getLoggedInSessions()!!
            .subscribeOn(ProviderHolder.providerThree)
            .observeOn(AndroidSchedulers.mainThread())
        val onSuccess = ResultConsumer(viewModel, 0)
        val onError = LiveDataErrorConsumer(liveData)
        val observer = LambdaObserver(onSuccess, onError, emptyAction, Functions.emptyConsumer())
        request.subscribe(observer)
        // Only this path keeps its observer, in the ViewModel's loggedInObserver; the
        // CLOUD_AND_LOCAL path keeps no reference to its subscription.
        viewModel.disposable = observer
    }

    /**
     * Asks the user to confirm ending the session given by loggedIn. An already showing dialog
     * blocks a new one, so repeated taps open one dialog. The terminate action receives the
     * activity, the session and the dialog, while the cancel action gets only the dialog. The
     * dialog is stored so onDestroy can dismiss it.
     */
    fun showSessionTerminationDialog(loggedIn: LoggedIn) {
        val dialog: TwoButtonDialog? = this.sessionTerminationDialog
        if (dialog != null && dialog.isShowing()) {
            return
        }
        val title = getString(R.string.session_termination_title)
        val description = getString(R.string.session_termination_description)
        val cancel = getString(R.string.session_termination_cancel)
        val action = getString(R.string.session_termination_action)
        val buttonsWithCallback = TwoButtonDialog(this, title, description, cancel, action)
        buttonsWithCallback.leftClickAction = { buttonsWithCallback.dismiss() }
        buttonsWithCallback.rightClickAction = { terminateSession(loggedIn) }
        buttonsWithCallback.showCriticalButtons()
        this.sessionTerminationDialog = buttonsWithCallback
    }

    /** A row's end-session button: ask to confirm ending that session. */
    override fun onLoggedIn(loggedIn: LoggedIn) {
        showSessionTerminationDialog(loggedIn)
    }

    /**
     * Ends the confirmed session: its row (or, for the current session, the header card) shows
     * progress until the logout result arrives in the logout state, which handleLogoutData
     * (LoggedInDataReference) observes; DELETE reloads the list.
     */
    fun terminateSession(loggedIn: LoggedIn) {
        pendingSessionId = loggedIn.id
        hasPendingLogout = loggedIn.isCurrent
        if (hasPendingLogout) {
            ((binding!!.currentSession as SessionViewBinding).endSession as ImageView).visibility = View.GONE
            ((binding!!.currentSession as SessionViewBinding).endSessionProgress as ProgressBar).visibility = View.VISIBLE
        }
        loggedInAdapter.terminatingSession = loggedIn.id
        loggedInAdapter.refresh()
        val emptyAction = Functions.EMPTY_ACTION
        if (SslSocketFactoryProvider.getConnectionMode() == ConnectionMode.CLOUD_AND_LOCAL) {
            val state = houseViewModel.accessState
            state.setLoading()
            houseViewModel.getApiClient().logoutSession2(loggedIn)
                .subscribeOn(ProviderHolder.providerThree)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ConsumerObserver({ response: Any? -> app.helpers.MiscHelpers.applyDeleteResponse(state, response as retrofit2.Response<*>) }, LiveDataErrorConsumer(state), emptyAction))
            return
        }
        val viewModel = loggedInViewModel
        viewModel.errorData.setLoading()
        viewModel.stateData.logoutSession3(loggedIn)!!
            .subscribeOn(ProviderHolder.providerThree)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ConsumerObserver(ResultConsumer(viewModel, 1), LiveDataErrorConsumer(viewModel.errorData), emptyAction))
    }

    companion object {
        const val DEFAULT_INDEX: Int = 0
    }
}
