/*
 * History of one climate property of a device (temperature or humidity) as a chart over a period.
 * The extras controller_id, node_id and property_id name the property. The device arrives through
 * the devices view model's deviceUpdates; the first match shows the property's title and current
 * value and loads the day. The period button opens the period menu (day, week, month or a picked
 * range); each load gets a new requestCount, so only the newest answer is drawn.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import app.handler.adapter.DeviceSetupHelper
import app.network.SnackbarPresenter
import app.resource.Resource
import app.resource.ResourceStatus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.app.smart_home_services.databinding.ActivityPropertyHistoryBinding
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.net.CloudApiClient

class PropertyHistoryActivity : SmartHomeBaseActivity() {

    lateinit var binding: ActivityPropertyHistoryBinding

    var controllerId: String? = null
    var nodeId: String? = null
    var propertyId: String? = null

    /** Kind of the shown property, e.g. TEMPERATURE; known once the device has arrived. */
    var propertyType: String? = null

    /** The device once it has arrived for this screen's controller, node and property. */
    var device: Device? = null

    val devices: HomeDevicesViewModel
        get() = HomeDevicesViewModel.getInstance()

    /** The open period menu, dismissed before the next one opens. */
    var valueFormatter: DeviceSetupHelper? = null

    /** Start of the period drawn last, in epoch seconds; chart x values are offsets from it. */
    var lastRequestTime: Long = 0

    /** Number of the newest history request. */
    var requestCount = 0

    /** The chosen preset period, or null for a picked date range. */
    @set:JvmName("setRangePresetValue") // JVM setRangePreset is the function below, which Java calls
    var rangePreset: HistoryRangePreset? = null

    /** The period of the newest load, in epoch seconds. */
    var dateRange: Pair<Long, Long>? = null

    /** True while the device-offline hint is showing. */
    var isLoading = false

    val snackbar: SnackbarPresenter by lazy { PropertyHistoryCallbacks(this, 0)() as SnackbarPresenter }

    private val disposables = CompositeDisposable()

    private val deviceObserver = androidx.lifecycle.Observer<Resource<Any>> { onDeviceUpdate(it) }

    override fun getActivityColor(): Int = R.color.bg_accent

    override fun provideBindingView(): View {
        binding = ActivityPropertyHistoryBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        controllerId = intent.getStringExtra("controller_id")
        nodeId = intent.getStringExtra("node_id")
        propertyId = intent.getStringExtra("property_id")
        binding.backButton.setOnClickListener(HistoryMenuClickListener(this, 0))
        binding.container.setOnClickListener(HistoryMenuClickListener(this, 1))
        devices.deviceUpdates.observe(this, deviceObserver)
        devices.loadDevice(controllerId, nodeId)
    }

    override fun onDestroy() {
        valueFormatter?.dismissPopup()
        disposables.clear()
        super.onDestroy()
    }

    /** Shows the preset on the period button and loads its period. */
    fun setRangePreset(preset: HistoryRangePreset) {
        rangePreset = preset
        binding.container.setText(getString(preset.titleRes))
        val (from, to) = preset.dateRangeSeconds()
        loadHistory(from, to)
    }

    /** Loads the readings between from and to (epoch seconds); older answers are dropped. */
    fun loadHistory(from: Long, to: Long) {
        val state = HistoryRequestState(this, ++requestCount, from, to)
        dateRange = Pair(from, to)
        binding.loadProgressBar.visibility = View.VISIBLE
        binding.contentScroll.visibility = View.GONE
        val readings = CloudApiClient(0).getHistory2(from, to, controllerId, nodeId, propertyId) ?: return
        disposables.add(
            readings
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PropertyHistoryConsumer(state, 0), PropertyHistoryConsumer(state, 1))
        )
    }

    /**
     * Devices other than the screen's controller and node are ignored. A matching device without
     * the property counts as an error; the first match sets the title and loads the day; the
     * offline hint shows while the device is inactive, and coming back reloads the period.
     */
    private fun onDeviceUpdate(resource: Resource<Any>?) {
        if (resource?.status == ResourceStatus.ERROR) {
            binding.progressView.visibility = View.GONE
            if (device == null) snackbar.show(getString(R.string.error), null, 0, -1)
            return
        }
        if (resource?.status != ResourceStatus.SUCCESS) return
        val update = resource.data as? Device ?: return
        if (update.controllerId != controllerId || update.nodeId != nodeId) return
        binding.progressView.visibility = View.GONE
        val property = update.findPropertyById(propertyId)
        if (property == null) {
            snackbar.show(getString(R.string.error), null, 0, -1)
            return
        }
        val isFirst = device == null
        device = update
        propertyType = property.kind
        binding.centerView.text =
            if (property.kind == "TEMPERATURE") getString(R.string.property_history_title_temperature)
            else getString(R.string.humidity)
        binding.valueText.text = valueText(property.value?.toString())
        if (isFirst) setRangePreset(HistoryRangePreset.DAY)
        if (!update.isActive()) {
            if (!isLoading) {
                isLoading = true
                snackbar.show(getString(R.string.history_device_offline_hint), null, 0, -2)
            }
        } else if (isLoading) {
            isLoading = false
            snackbar.dismiss()
            val preset = rangePreset
            val range = dateRange
            if (preset != null) setRangePreset(preset) else if (range != null) loadHistory(range.first, range.second)
        }
    }

    /** "21.5 °C" for a temperature, "56%" otherwise; text that is no number gives "". */
    private fun valueText(raw: String?): String {
        val number = raw?.replace(',', '.')?.toFloatOrNull() ?: return ""
        return if (propertyType == "TEMPERATURE") {
            String.format(Locale.UK, "%.1f %s", number, getString(R.string.unit_temperature2))
        } else {
            String.format(Locale.UK, "%.0f%%", number)
        }
    }
}
