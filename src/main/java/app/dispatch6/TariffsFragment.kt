/*
 * Lists tariffs, or, when opened to change an existing subscription's tariff, observes the view
 * model's banners instead of its tariffs. A lazily read flag sets this mode, and it also decides
 * how the adapter is built. openTariffConnection forwards the chosen tariff id, plus in change
 * mode the original subscription, to the tariff connection screen.
 */
package app.dispatch6

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.RecyclerGridBinding
import app.eventutil.DeviceEventHelper
import io.appmetrica.analytics.AppMetrica
import logging.Logger3
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.tariff.Subscription
import app.session.ObserverAdapter
import app.support.ImageOptions
import app.util3.AppUtils

class TariffsFragment : BasePaymentFragment<RecyclerGridBinding>() {

    companion object {
        /** The key under which a camera screen passes the camera whose cloud storage is offered. */
        const val CAMERA_ID_KEY = "camera_id"
    }

    lateinit var adapter: TariffsAdapter

    // Whether the screen is opened to change an existing subscription's tariff
    val tariffChange: Lazy<Any?> = lazy(TariffChangeProvider(this, 0))

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): RecyclerGridBinding {
        // The layout's root is itself the RecyclerView, so the same view fills both binding slots.
        val view = inflater.inflate(R.layout.fragment_tariffs, container, false)
            ?: throw NullPointerException("rootView")
        val recyclerView = view as RecyclerView
        return RecyclerGridBinding(recyclerView, recyclerView)
    }

    override fun initObservers() {
        Logger3.debug("initObservers")
        // The lazy flag is read once, so the observed source stays fixed for this fragment
        // instance.
        if (isTariffChange()) {
            viewModel.banners.observe(viewLifecycleOwner, ObserverAdapter(TariffsLoadObserver(this, 0), 11))
            return
        }
        viewModel.tariffs.observe(viewLifecycleOwner, ObserverAdapter(TariffsLoadObserver(this, 1), 11))
    }

    override fun setupViews() {
        // Created here, before initObservers runs, because TariffsLoadObserver writes straight
        // into this adapter.
        adapter = TariffsAdapter({ openTariffConnection(it.id) }, isTariffChange())
        binding!!.secondRecycler.layoutManager = LinearLayoutManager(context)
        binding!!.secondRecycler.addItemDecoration(SpacingItemDecoration(32, 0))
        binding!!.secondRecycler.adapter = adapter
        // Logged and reported each time the view is created, not once per fragment.
        AppUtils.logEvent(requireContext(), "ANALYTICS_TARIFFS_TAG", "subscribes_list")
        AppMetrica.reportEvent("subscribes_list")
    }

    fun isTariffChange(): Boolean {
        // Throws ClassCastException if the lazy value is not a Boolean.
        return tariffChange.value as Boolean
    }

    fun openTariffConnection(tariffId: String?) {
        val bundle = Bundle()
        bundle.putString("tariffId", tariffId)
        if (isTariffChange()) {
            bundle.putBoolean("isTariffChange", true)
            // With no arguments, the subscription entry is stored as null.
            val args = arguments
            bundle.putSerializable(
                "subscription",
                if (args != null) {
                    DeviceEventHelper.readSerializable(args, "subscription", Subscription::class.java) as Subscription?
                } else {
                    null
                }
            )
        }
        ImageOptions.findNavController(this).navigate(R.id.tariffConnectionFragment, bundle, null)
    }
}
