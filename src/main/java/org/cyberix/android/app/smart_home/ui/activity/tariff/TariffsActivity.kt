/*
 * Hosts the tariff screens inside a navigation host. createView checks that the toolbar, nav host,
 * back button, server status view, state badge and title exist and stores them in binding.
 * onCreate routes the back button click and feeds the PaymentViewModel's title and badge to
 * handleTitle and handleBadge. Each onStart clears the model's tariff,
 * subscription and details states, loads tariffs and subscriptions on the IO scheduler, combines
 * them and hands the result to TariffLoadHandler on the main thread, tracking the request in the
 * model's disposables. It then opens the connection or details fragment when the launching intent
 * carries a tariffId or subscriptionId extra.
 */
package org.cyberix.android.app.smart_home.ui.activity.tariff

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentContainerView
import androidx.core.os.bundleOf
import org.cyberix.android.app.smart_home_services.databinding.ActivityTariffsBinding
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.LambdaObserver
import androidx.viewbinding.ViewBindings
import androidx.navigation.Navigation
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.CyberixTariffButton
import app.dispatch6.BadgeViewHolder
import app.payment.PaymentViewModel
import app.payment.TariffLoadHandler
import app.resource.Resource
import org.cyberix.android.iotapi.entity.tariff.Badge
import androidx.lifecycle.ViewModelLazy
import app.ui.binding.ServerStatusBinding

class TariffsActivity : SmartHomeBaseActivity() {

    override fun isCameraScreen(): Boolean {
        return true
    }

    lateinit var binding: ActivityTariffsBinding

    /**
     * Built lazily as a PaymentViewModel from this activity's store, factory and extras;
     * each use reads value and casts it.
     */
    val viewModel = ViewModelLazy(
        PaymentViewModel::class,
        { viewModelStore },
        { defaultViewModelProviderFactory },
        { defaultViewModelCreationExtras },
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
                                // The looked-up toolbar and nav host are not passed.
                                binding = ActivityTariffsBinding(layout, backButton, stateBadge, toolbarTitle)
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

        binding.onBackToHome.setOnClickListener { if (!Navigation.findNavController(this, R.id.nav_host_fragment).navigateUp()) finish() }

        val tariffLoads = (viewModel.value as PaymentViewModel).title
        // tariffLoads is observed with this activity passed as owner, forwarding each value to
        // handleTitle; the badge is handled the same way with handleBadge.
        tariffLoads.observe(this) { handleTitle(it) }
        val tariffDetails = (viewModel.value as PaymentViewModel).badge
        tariffDetails.observe(this) { handleBadge(it) }
    }

    override fun onStart() {
        super.onStart()

        val model = viewModel.value as PaymentViewModel
        // All three states are cleared before each reload, so results from an earlier start are
        // not shown while the new requests run.
        model.tariffs.reset()
        model.paymentHistory.reset()
        model.bannerLoads.reset()
        val api = model.api
        val tariffs = api.getAllTariffs2()
        val ioScheduler = Schedulers.io()
        // subscribeOn puts each request on the IO scheduler; observeOn below moves the combined
        // result to the main thread, where the handlers run.
        val tariffsOnIo = tariffs.subscribeOn(ioScheduler)
        val subscriptionsOnIo = api.getSubscriptions2().subscribeOn(ioScheduler)
        // zip pairs the tariffs with the subscriptions response into one value.
        val combined = Observable.zip(tariffsOnIo, subscriptionsOnIo, BiFunction<Any, Any, Pair<Any, Any>> { t, s -> Pair(t, s) })
            .observeOn(AndroidSchedulers.mainThread())
        val onNext = Consumer<Any> { TariffLoadHandler(model, 6).invoke(it) }
        val onError = Consumer<Throwable> { TariffLoadHandler(model, 11).invoke(it) }
        // Success goes to TariffLoadHandler(model, 6) and failure to TariffLoadHandler(model, 11);
        // completion does nothing.
        val observer = LambdaObserver(onNext, onError, Functions.EMPTY_ACTION, Functions.emptyConsumer())
        combined.subscribe(observer)
        // The observer is tracked with the model's other disposables; every start adds a new one.
        model.loadDisposables.add(observer)

        // Both extras are checked in turn; if both are present, both navigations run and the
        // details fragment is opened last.
        navigateToFragment(R.id.tariffConnectionFragment, "tariffId")
        navigateToFragment(R.id.tariffDetailsFragment, "subscriptionId")
    }

    /**
     * Does nothing when the intent or the extra is null; otherwise navigates to fragmentId with
     * the extra passed as an argument under the same key, e.g. tariffId=abc becomes argument
     * tariffId=abc, and then removes the extra from the intent so it is opened only once.
     */
    fun navigateToFragment(fragmentId: Int, key: String) {
        this.intent?.getStringExtra(key)?.let {
            Navigation.findNavController(this, R.id.nav_host_fragment)
                .navigate(fragmentId, bundleOf(key to it), null)
            this.intent.removeExtra(key)
        }
    }

    /** Shows the title the current tariff screen gives, kept while it is not set. */
    fun handleTitle(state: Resource<Any>?) {
        (state?.data as? String)?.let { binding.toolbarTitle.text = it }
    }

    /** Shows the opened subscription's badge in the toolbar; no badge hides it. */
    fun handleBadge(badge: Badge?) {
        if (badge != null) {
            BadgeViewHolder.bindBadge(badge, binding.stateBadge, 16)
        } else {
            binding.stateBadge.visibility = View.GONE
        }
    }

    companion object {

        const val DEFAULT_FLAG = 0
    }
}
