/*
 * Shows the completion screen after a device is added by QR code and lists the devices that arrive
 * for it. Each time it resumes, it subscribes to the view model's deviceUpdates and sends the
 * intent's qrCode to the controller named by controllerId, with the request on the IO scheduler
 * and the response handled on the main thread. EventBus messages about added, removed and changed
 * devices and properties are filtered by nodeId and forwarded to HomeDevicesViewModel. nodeId
 * stays empty until the first added device fixes it. onPause drops the deviceUpdates subscription
 * that onResume adds, keeping the two calls paired.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import app.adapter.MultiTypeAdapter
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.ui.DividerItemDecoration
import app.smarthome.subtitles.SmartHomeHandler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import logging.Logger3
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.device.QrCodeBody
import org.cyberix.android.iotapi.net.ApiServiceClient
import org.cyberix.android.iotapi.net.messages.DeviceAddedMessage
import org.cyberix.android.iotapi.net.messages.DeviceChangeMessage
import org.cyberix.android.iotapi.net.messages.DeviceRemoveMessage
import org.cyberix.android.iotapi.net.messages.PropChangeMessage
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.session.UiStateUpdater
import app.home2.ViewModelFactory

open class CompleteVirtualActivity : SmartHomeBaseActivity() {

    lateinit var adapter: MultiTypeAdapter

    private lateinit var viewModel: HomeDevicesViewModel

    lateinit var pageTitleView: TextView

    lateinit var completeImageView: ImageView

    lateinit var completeTitleView: TextView

    lateinit var completeSummaryView: TextView

    /**
     * Empty until the first accepted DeviceAddedMessage. While it is empty, remove, change and
     * property messages match only an empty node id.
     */
    private var nodeId: String = ""

    final override fun provideLayoutRes(): Int {
        return R.layout.activity_complete_virtual
    }

    final override fun onServerRestored() {
        Logger3.tree.info("onServerAvailable")
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both buttons finish through the same listener class and differ only in the integer
        // passed to it.
        findViewById<View>(R.id.backButton)
            .setOnClickListener(FinishActivityClickListener(this, 0))

        findViewById<View>(R.id.completeButton)
            .setOnClickListener(FinishActivityClickListener(this, 1))

        // Obtained from this activity's ViewModelStore, so the same instance survives
        // configuration changes.
        viewModel = ViewModelProvider(
            store = viewModelStore,
            factory = ViewModelFactory(HomeDevicesViewModel.initializer()),
            defaultCreationExtras = defaultViewModelCreationExtras
        ).get(HomeDevicesViewModel::class.java)

        val deviceRecyclerView = findViewById<RecyclerView>(R.id.virtualRecyclerView)
        deviceRecyclerView.layoutManager = LinearLayoutManager(this)
        adapter = MultiTypeAdapter(SmartHomeHandler())
        deviceRecyclerView.adapter = adapter
        deviceRecyclerView.addItemDecoration(DividerItemDecoration(this))
        deviceRecyclerView.itemAnimator = DefaultItemAnimator()
        pageTitleView = findViewById(R.id.pageTitle)
        completeImageView = findViewById(R.id.completeImage)
        completeTitleView = findViewById(R.id.completeTitle)
        completeSummaryView = findViewById(R.id.completeSummary)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceAddedMessage(message: DeviceAddedMessage) {
        Logger3.tree.debug("onDeviceAddedMessage nodeId %s", message.deviceInfo?.nodeId ?: "")

        // With nodeId empty, any added device is accepted. Once nodeId is, say, n1, a message for
        // n2 returns here. So does one with no deviceInfo, since its id counts as empty.
        if (nodeId.isNotEmpty() && !nodeId.equals(message.deviceInfo?.nodeId ?: "")) {
            return
        }

        viewModel.onDeviceAdded(message)

        // Сохранение идентификатора связки, чтобы отфильтровать обновления.
        nodeId = message.deviceInfo?.nodeId ?: ""
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceRemoveMessage(message: DeviceRemoveMessage) {
        Logger3.tree.debug("onDeviceRemoveMessage %s", message.nodeId)

        // Kotlin String.equals with a null node id is false, so such messages are ignored.
        if (nodeId.equals(message.nodeId)) {
            viewModel.onDeviceRemoved(message)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceChangeMessage(message: DeviceChangeMessage) {
        Logger3.tree.debug("onDeviceChangeMessage getNodeId ${message.deviceDto.nodeId} getDeviceId ${message.deviceDto.id}")

        if (nodeId.equals(message.deviceDto.nodeId)) {
            viewModel.onDeviceChanged(message)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPropChangeMessage(message: PropChangeMessage) {
        Logger3.tree.debug("onPropChangeMessage getNodeId %s", message.nodeId)

        // Checked before the node filter, so multi-level property changes are dropped for every
        // node.
        if (message.propertyKind.equals("GENERIC_MULTI_LEVEL")) {
            return
        }

        if (nodeId.equals(message.nodeId)) {
            viewModel.onPropertyChanged(message)
        }
    }

    final override fun onPause() {
        super.onPause()
        val logger = Logger3.tree
        logger.tag(javaClass.simpleName)
        logger.debug("onPause")
        // Removing the observer here keeps onResume from adding a second one on the next resume.
        viewModel.deviceUpdates.unsubscribe(this)
    }

    /**
     * Runs on every resume, so the QR code is sent again each time the screen returns to the
     * foreground.
     */
    final override fun onResume() {
        super.onResume()
        viewModel.deviceUpdates.reset()
        viewModel.deviceUpdates.subscribe(this, VirtualDeviceObserver(this))

        // Missing extras are passed on as null to QrCodeBody and sendQrCode.
        val controllerId: String? = intent.getStringExtra("controllerId")
        val qrCode: String? = intent.getStringExtra("qrCode")

        val updater = UiStateUpdater(1, this)
        val body = QrCodeBody(qrCode)
        ApiServiceClient(0).sendQrCode(controllerId, body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(QrCodeObserver(updater))
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
