/*
 * Shows the storage drive list. createContentView wraps the inflated layout in an
 * IrSetCommand2Binding and stores it in screen; that binding owns the list adapter and the click
 * handling. onCreate observes the view model's ubsMediaResult and starts loadStorageDevices, which
 * requests active USB drives through ApiServiceClient and hands the response to a
 * HomeLocalObserver built on the view model. Every state posted to ubsMediaResult reaches
 * screen.showUsbMedia.
 */
package org.cyberix.android.app.smart_home.ui.activity.home

import io.reactivex.android.schedulers.AndroidSchedulers
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import app.network2.SslSocketFactoryProvider
import listeners.StorageScreenClickListener
import logging.Logger3
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.app.smart_home_services.databinding.ActivityStorageDevicesBinding
import org.cyberix.android.core.model.StateData
import app.resource.Resource
import org.cyberix.android.iotapi.net.ApiServiceClient
import presentation.IrSetCommand2Binding
import refresh.StorageRefreshListener
import app.common.screen.ScreenActions
import app.common.screen.ScreenConfig
import app.home2.HomeLocalObserver
import app.home2.HomeViewModelLocal
import io.reactivex.schedulers.Schedulers

class StorageDevicesActivity : SmartHomeBaseActivity(), ScreenActions {

    val viewModel: HomeViewModelLocal by viewModels()
    lateinit var screen: IrSetCommand2Binding

    override fun getActivityColor(): Int = R.color.bg

    override fun onServerRestored() {
        Logger3.log("onServerAvailable")

        // Skip reloading while a storage screen is already open
        if (::screen.isInitialized && screen.screenId.isNotEmpty()) {
            return
        }

        loadStorageDevices()
    }

    override fun getScreenConfig(): ScreenConfig = ScreenConfig(
        R.color.bg,
        R.color.bg
    )

    override fun provideBindingView(): View {
        val binding = ActivityStorageDevicesBinding.inflate(layoutInflater)
        val screen = IrSetCommand2Binding(binding, this)

        binding.apply {
            complete.isEnabled = false
            backIcon.setOnClickListener(StorageScreenClickListener(screen, 0))
            complete.setOnClickListener(StorageScreenClickListener(screen, 1))

            swipeRefreshLayout.setOnRefreshListener(StorageRefreshListener(13, screen))

            recyclerStorages.adapter = screen.adapter
            // Without an item animator, the list does not animate item changes when a new state is
            // shown.
            recyclerStorages.itemAnimator = null
        }

        this.screen = screen
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // screen is read right after super.onCreate, so createContentView must already have run
        // inside it; otherwise the lateinit access throws.
        if (SslSocketFactoryProvider.isSl10Eligible()) {
            screen.binding.noneSd.setDescriptionRes(R.string.add_drive_desc)
        }

        viewModel.ubsMediaResult.observe(this, ::handleUsbMedia)
        loadStorageDevices()
    }

    fun handleUsbMedia(state: Resource<*>?) {
        screen.showUsbMedia(state)
    }

    fun loadStorageDevices() {
        val viewModel = viewModel
        // Loading is set before the request, so observers show progress until a response arrives.
        viewModel.ubsMediaResult.setLoading()

        val call = ApiServiceClient(2).getSlActiveUsb2()
        call.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(HomeLocalObserver(viewModel, 3))
    }
}
