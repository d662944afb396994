/*
 * Shows the chooseTypeBanner only for a device of class type UNKNOWN that is Matter or Zigbee, and
 * only while SslSocketFactoryProvider.sIsOffline is set; otherwise the banner is hidden.
 * onCreateView builds the view binding, onViewCreated attaches the banner's left-button callback,
 * and onDeviceLoaded toggles visibility. The latter two use binding!!, so they depend on
 * onCreateView having succeeded.
 */
package app.alarm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.network2.SslSocketFactoryProvider
import app.support.MultiplexCallback
import androidx.viewbinding.ViewBindings
import org.cyberix.android.app.smart_home_services.databinding.FragmentDeviceDetailsBottomUnknownBinding
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceBaseFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixBanner
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.script.EDeviceClassType

class UnknownDeviceFragment : DeviceBaseFragment() {
    private var binding: FragmentDeviceDetailsBottomUnknownBinding? = null
    private var device: Device? = null

    override fun onDeviceLoaded(device: Device) {
        val visible = (SslSocketFactoryProvider.isOffline() && device.isClassType(EDeviceClassType.UNKNOWN)
                && (device.isMatter || device.isZigbee))
        // The device is kept only while the banner is shown and is null otherwise.
        this.device = if (visible) device else null
        binding!!.chooseTypeBanner.setVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated against the container without attaching, so its layout parameters resolve while
        // the fragment manager adds the view.
        val rootView: View = inflater.inflate(R.layout.fragment_device_details_bottom_unknown, container, false)
        val button: CyberixBanner? = ViewBindings.findChildViewById<CyberixBanner>(rootView, R.id.chooseTypeBanner)
        if (button != null) {
            binding = FragmentDeviceDetailsBottomUnknownBinding(rootView as LinearLayout, button)
            return rootView
        }

        // Thrown when the banner is absent, so a returned view always has a holder.
        throw NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(R.id.chooseTypeBanner))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, onDeviceLoaded would fail on binding!! until a new view is created.
        binding = null
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.chooseTypeBanner.setLeftButtonClickListener(MultiplexCallback(26, this))
    }
}
