/*
 * Hosts the tariff screens inside a navigation host. createView checks that the toolbar, nav host,
 * back button, server status view, state badge and title exist and stores them in binding.
 * onCreate routes the back button click and feeds the PaymentViewModel's tariffLoads and
 * tariffDetails to handleTitle and handleBadge. Each onStart clears the model's tariff,
 * subscription and details states, loads tariffs and subscriptions on the IO scheduler, combines
 * them and hands the result to TariffLoadHandler on the main thread, tracking the request in the
 * model's disposables. It then opens the connection or details fragment when the launching intent
 * carries a tariffId or subscriptionId extra.
 */
package org.cyberix.android.app.smart_home.ui.activity.tariff

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import actions.Actions
import app.ui.stage.FunctionObserverAdapter
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentContainerView
import bundles.BundleBuilder
import app.ui.clicks.ClickDispatcher
import com.google.firebase.messaging.v_2
import functional.ValuePair
import app.camera3.BoundMethodReference
import app.camera3.FunctionAdapter
import androidx.viewbinding.ViewBindings
import navigation.NavigationLookup
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.CyberixTariffButton
import payment.ErrorHandlerAdapter
import app.payment.PaymentViewModel
import app.payment.TariffLoadHandler
import app.payment.TariffsActivityDependency
import reactive.Stream
import observers.ConsumerObserver
import views.LazyViewModel
import app.ui.binding.ServerStatusBinding
import zipping.ZipFunction

class TariffsActivity : SmartHomeBaseActivity() {

    override fun isCameraScreen(): Boolean {
        return true
    }

    lateinit var binding: v_2

    /**
     * Built lazily as a PaymentViewModel from three dependency providers bound to this activity;
     * each use reads value and casts it.
     */
    val viewModel = LazyViewModel(
        PaymentViewModel::class,
        TariffsActivityDependency(this, 1),
        TariffsActivityDependency(this, 0),
        TariffsActivityDependency(this, 2),
    )

    override fun provideBindingView(): View {
        val view = layoutInflater.inflate(R.layout.activity_tariffs, null, false)
        // Id of the view being looked up, reported if it is missing
        var missingId = R.id.customToolbar
        // The toolbar and nav host are only checked for presence and are not kept; missingId
        // advances as in the other lookups, naming the first absent view.
        if ((ViewBindings.findChildViewById(view, R.id.customToolbar) as ConstraintLayout?) != null) {
            missingId = R.id.nav_host_fragment
            if ((ViewBindings.findChildViewById(view, R.id.nav_host_fragment) as FragmentContainerView?) != null) {
                missingId = R.id.onBackToHome
                val backButton = ViewBindings.findChildViewById(view, R.id.onBackToHome) as ImageView?
                if (backButton != null) {
                    val layout = view as ConstraintLayout
                    missingId = R.id.serverAvailability
                    val serverAvailability = ViewBindings.findChildViewById(view, R.id.serverAvailability) as View?
                    if (serverAvailability != null) {
                        // Binding happens mid-lookup, so the server status view is bound even if a
                        // later view turns out to be missing.
                        ServerStatusBinding.bind(serverAvailability)
                        missingId = R.id.stateBadge
                        val stateBadge = ViewBindings.findChildViewById(view, R.id.stateBadge) as CyberixTariffButton?
                        if (stateBadge != null) {
                            missingId = R.id.toolbarTitle
                            val toolbarTitle = ViewBindings.findChildViewById(view, R.id.toolbarTitle) as TextView?
                            if (toolbarTitle != null) {
                                // The root layout is passed in two positions; the looked-up
                                // toolbar and nav host are not passed.
                                binding = v_2(layout, backButton, layout, stateBadge, toolbarTitle)
                                return layout
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (binding.c as ImageView).setOnClickListener(ClickDispatcher(15, this))

        val tariffLoads = (viewModel.value as PaymentViewModel).title
        // Wraps this activity's handleTitle, given by name and descriptor with a StateData
        // parameter, as a function for the observer adapter below.
        val handleTitle = BoundMethodReference(
            1, this, TariffsActivity::class.java, "handleTitle",
            "handleTitle(Lorg/cyberix/android/core/model/StateData;)V", 0, 6
        )
        // tariffLoads is observed with this activity passed as owner, forwarding each value to
        // handleTitle; tariffDetails is handled the same way with handleBadge.
        tariffLoads.e(this, FunctionObserverAdapter(handleTitle, 4))
        val tariffDetails = (viewModel.value as PaymentViewModel).tariffDetails
        val handleBadge = BoundMethodReference(
            1, this, TariffsActivity::class.java, "handleBadge",
            "handleBadge(Lorg/cyberix/android/core/model/StateData;)V", 0, 7
        )
        tariffDetails.e(this, FunctionObserverAdapter(handleBadge, 4))
    }

    override fun onStart() {
        super.onStart()

        val model = viewModel.value as PaymentViewModel
        // All three states are cleared before each reload, so results from an earlier start are
        // not shown while the new requests run.
        model.tariffsState.clear()
        model.subscriptionsState.clear()
        model.detailsState.clear()
        val api = model.api
        val tariffs = api.loadTariffs()
        val ioScheduler = Schedulers.io()
        // subscribeOn puts each request on the IO scheduler; observeOn below moves the combined
        // result to the main thread, where the handlers run.
        val tariffsOnIo = tariffs.subscribeOn(ioScheduler)
        val subscriptionsOnIo = api.loadSubscriptions().subscribeOn(ioScheduler)
        val combiner = ZipFunction(21)
        // ZipFunction(21), wrapped by FunctionAdapter, merges the tariffs and subscriptions
        // results into one value.
        val combined = Stream.combine(tariffsOnIo, subscriptionsOnIo, FunctionAdapter(14, combiner))
            .observeOn(AndroidSchedulers.mainThread())
        val onNext = FunctionAdapter(21, TariffLoadHandler(model, 6))
        val onError = ErrorHandlerAdapter(2, TariffLoadHandler(model, 11))
        // Success goes to TariffLoadHandler(model, 6) and failure to TariffLoadHandler(model, 11);
        // completion does nothing.
        val observer = ConsumerObserver(onNext, onError, Actions.EMPTY)
        combined.subscribe(observer)
        // The observer is tracked with the model's other disposables; every start adds a new one.
        model.disposables.add(observer)

        // Both extras are checked in turn; if both are present, both navigations run and the
        // details fragment is opened last.
        navigateToFragment(R.id.tariffConnectionFragment, "tariffId")
        navigateToFragment(R.id.tariffDetailsFragment, "subscriptionId")
    }

    /**
     * Does nothing when the intent or the extra is null; otherwise navigates to fragmentId with
     * the extra passed as an argument under the same key, e.g. tariffId=abc becomes argument
     * tariffId=abc.
     */
    fun navigateToFragment(fragmentId: Int, key: String) {
        this.intent?.getStringExtra(key)?.let {
            NavigationLookup.findNavController(this, R.id.nav_host_fragment)
                .navigate(fragmentId, BundleBuilder.of(ValuePair(key, it)), null)
        }
    }

    companion object {

        const val DEFAULT_FLAG = 0
    }
}
