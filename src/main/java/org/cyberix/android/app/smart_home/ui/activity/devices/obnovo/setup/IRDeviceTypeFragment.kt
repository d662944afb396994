/*
 * Runs the first step of the IR device wizard, a list of device types plus a spinner that stays
 * visible while the list of IR-supported devices loads. Every row gets the same styling and a
 * click listener that carries its position. nextAction picks the next destination from the shared
 * deviceType: the vendor step for any concrete type, or, for ANY, one of two destinations chosen
 * by ze.f_2.F(). onViewCreated clears the wizard's naming and brand fields and starts an IO-thread
 * request whose success is posted into deviceListState. Observing that state hides the spinner,
 * and f0 and g0 turn the toolbar divider on and off.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.setup

import app.resource.Resource
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBindings

import org.cyberix.android.app.smart_home_services.databinding.FragmentIrDeviceTypeScreenBinding
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import irmanual.CallbackDispatcher
import app.ir.wizard.IRDeviceTypeClickListener
import app.ir.wizard.IRWizardBaseFragment
import listitem.setLeadingImage
import listitem.setTrailingIconRes
import listitem.setTrailingIconTint
import app.model.DeviceType
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.model.StateData
import org.cyberix.android.designapi.CyberixBanner
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.designapi.CyberixSpinner
import org.cyberix.android.iotapi.net.ApiServiceClient

class IRDeviceTypeFragment : IRWizardBaseFragment() {

    /**
     * A getter is used so the string is resolved on every read, against the fragment's current
     * resources.
     */
    override fun getScreenTitle(): String = getString(R.string.choose_device_type)

    override fun getNextAction(): Int {
            // Only DeviceType.ANY avoids the vendor step; every other value routes to toVendor.
            return when (deviceType) {
                DeviceType.ANY -> {
                    if (app.network2.SslSocketFactoryProvider.deviceSettings.isIrcSupported()) R.id.toTemplate else R.id.toNaming
                }
                else -> R.id.toVendor
            }
        }

    var binding: FragmentIrDeviceTypeScreenBinding? = null

    /**
     * The dispatcher is passed to lazy as its initializer, so it runs only on the first access to
     * value, and that result is cached.
     */
    val callbackLazy = lazy(CallbackDispatcher(3, this))

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_ir_device_type_screen, null, false)
        // As in the other steps, id tracks the current lookup so the exception below can name the
        // first missing view.
        var id = R.id.conditioner
        val conditioner = ViewBindings.findChildViewById<CyberixListItem>(view, id)
        if (conditioner != null) {
            id = R.id.loadProgressBar
            val loadProgressBar = ViewBindings.findChildViewById<CyberixSpinner>(view, id)
            if (loadProgressBar != null) {
                id = R.id.manual
                val manual = ViewBindings.findChildViewById<CyberixListItem>(view, id)
                if (manual != null) {
                    id = R.id.projector
                    val projector = ViewBindings.findChildViewById<CyberixListItem>(view, id)
                    if (projector != null) {
                        id = R.id.promoteIrAdvancedContainer
                        val promoteIrAdvancedContainer = ViewBindings.findChildViewById<CyberixBanner>(view, id)
                        if (promoteIrAdvancedContainer != null) {
                            id = R.id.tv
                            val tv = ViewBindings.findChildViewById<CyberixListItem>(view, id)
                            if (tv != null) {
                                id = R.id.tvbox
                                val tvbox = ViewBindings.findChildViewById<CyberixListItem>(view, id)
                                if (tvbox != null) {
                                    binding = FragmentIrDeviceTypeScreenBinding(
                                        view as NestedScrollView, conditioner, loadProgressBar, manual, projector,
                                        promoteIrAdvancedContainer, tv, tvbox
                                    )
                                    return binding!!.root
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the seven required views is absent from the layout.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // The divider is shown only between onStart and onStop.
        showToolbarDivider(true)
    }

    override fun onStop() {
        super.onStop()
        showToolbarDivider(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These wizard fields are cleared every time the view is created, so returning to this
        // step discards any name, title or brand set earlier.
        defaultName = ""
        pendingTitle = ""
        selectedBrand = null
        // All rows share the same chevron and tint and differ only in their leading image.
        styleListItem(binding!!.tv as CyberixListItem, R.drawable.device_photo_tv_off)
        styleListItem(binding!!.conditioner as CyberixListItem, R.drawable.device_photo_ac)
        styleListItem(binding!!.tvbox as CyberixListItem, R.drawable.device_photo_stb)
        styleListItem(binding!!.projector as CyberixListItem, R.drawable.device_photo_projector)
        styleListItem(binding!!.manual as CyberixListItem, R.drawable.device_photo_default)

        (binding!!.tv as CyberixListItem).setOnClickListener(IRDeviceTypeClickListener(this, 0))
        (binding!!.conditioner as CyberixListItem).setOnClickListener(IRDeviceTypeClickListener(this, 1))
        (binding!!.tvbox as CyberixListItem).setOnClickListener(IRDeviceTypeClickListener(this, 2))
        (binding!!.projector as CyberixListItem).setOnClickListener(IRDeviceTypeClickListener(this, 3))
        (binding!!.manual as CyberixListItem).setOnClickListener(IRDeviceTypeClickListener(this, 4))

        // The observer is tied to the view lifecycle; the handler only hides the spinner, and no
        // rows are built from the data here.
        viewModel.deviceListState.observe(viewLifecycleOwner, ::handleIrSupportedDevice)

        // The view model is captured once, so the success callback posts into the same instance
        // whose disposables hold the subscription.
        val deviceViewModel = viewModel
        // On error only the stack trace is printed, and this call leaves deviceListState
        // unchanged.
        deviceViewModel.disposables.add(
            (ApiServiceClient(0).getIrDeviceTypes2() as io.reactivex.Single<Any>)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result -> deviceViewModel.deviceListState.postSuccess(result) },
                    { error -> error.printStackTrace() }
                )
        )

        (binding!!.loadProgressBar as CyberixSpinner).visibility = View.VISIBLE
    }

    private fun handleIrSupportedDevice(data: Resource<*>?) {
        if (data != null) {
            // Any non-null state hides the spinner, whatever its status.
            binding?.loadProgressBar?.visibility = View.GONE
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0

        @JvmStatic
        fun styleListItem(item: CyberixListItem, drawableRes: Int) {
            item.setLeadingImage(drawableRes)
            item.setTrailingIconRes(R.drawable.ic_arrow_chevron_chevron_right)
            item.setTrailingIconTint(R.color.icon_secondary)
        }
    }

}
