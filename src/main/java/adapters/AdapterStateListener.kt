package adapters

import org.cyberix.android.app.smart_home.ui.view.`WiFiDeviceAdapter$EAdapterState` as EAdapterState

/** Told by a Wi-Fi network list (app.common.ui.ScanCallback) whether it has networks to show. */
interface AdapterStateListener {
    fun onAdapterAvailable(adapterState: EAdapterState)
}
