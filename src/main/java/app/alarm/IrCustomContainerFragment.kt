/*
 * Hosts the infrared remote control screen for a device inside its device card. The view is
 * inflated in onCreateView and kept in binding until onDestroyView. onDeviceLoaded must run while
 * the view exists. It refreshes the blocked state on each call, and on the first call only it
 * picks a child fragment by device class and adds it to the container under a fixed tag.
 */
package app.alarm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentContainerView
import androidx.viewbinding.ViewBindings
import org.cyberix.android.app.smart_home_services.databinding.FragmentIrCustomContainerBinding
import app.ir.fragments.ConditionerActionsFragment
import app.ir.fragments.ConditionerFragment
import app.ir.fragments.HeaterFragment
import app.ir.fragments.IRAcFragment
import app.ir.fragments.IrActionsFragment
import app.ir.fragments.IrAudioSystemFragment
import app.ir.fragments.IrFanFragment
import app.ir.fragments.IrLampFragment
import app.ir.fragments.SoundbarFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceBaseFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.card.BlockableContentLayout
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.devices.IrDeviceDialpadFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.devices.IrDeviceRemoteFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.script.EDeviceClassType

/** Контейнер для ИК-пульта, выбираемого по классу устройства. */
class IrCustomContainerFragment : DeviceBaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the view
     * exists.
     */
    var binding: FragmentIrCustomContainerBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_ir_custom_container, container, false)

        val containerViewId = R.id.fragmentContainerIrView

        // The container must exist in the layout, since the child fragment is added to it later;
        // if it is missing, creation fails with a NullPointerException naming the id.
        ViewBindings.findChildViewById<FragmentContainerView>(view, containerViewId)
            ?: throw NullPointerException(
                "Missing required view with ID: ${view.getResources().getResourceName(containerViewId)}",
            )

        // The inflated root must be a BlockableContentLayout; the cast throws otherwise.
        val layout = view as BlockableContentLayout
        binding = FragmentIrCustomContainerBinding(layout)

        return layout
    }

    /**
     * Drops the binding so the fragment does not keep the destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDeviceLoaded(device: Device) {
        // Runs on every device update: an inactive device blocks the content without a veil, and a
        // touch on the blocked content shows a short toast.
        with(binding!!) {
            val content = rootView
            content.drawVeil = false
            content.setBlocked(!device.isActive)
            content.setOnBlockedTouch {
                Toast.makeText(requireContext(), R.string.device_not_active_message, Toast.LENGTH_SHORT).show()
            }
        }

        // Once the child fragment has been added, later device updates stop here, so the remote
        // type is fixed by the first device state that was loaded.
        if (childFragmentManager.findFragmentByTag("irDeviceBottomChild") != null) return

        // Order matters: for AC and TV the settings-enabled check comes first, then the hub check,
        // then a generic fallback. STB always gets the remote, and any class not listed gets the
        // generic actions screen.
        val fragment = when {
            device.isClassType(EDeviceClassType.AC) && device.isSettingsEnabled -> IRAcFragment()
            device.isClassType(EDeviceClassType.AC) && device.isHubIrDevice -> ConditionerFragment()
            device.isClassType(EDeviceClassType.AC) -> ConditionerActionsFragment()
            device.isClassType(EDeviceClassType.TV) && device.isSettingsEnabled -> IrDeviceRemoteFragment()
            device.isClassType(EDeviceClassType.TV) && device.isHubIrDevice -> IrDeviceDialpadFragment()
            device.isClassType(EDeviceClassType.TV) || device.isClassType(EDeviceClassType.STB) -> IrDeviceRemoteFragment()
            device.isClassType(EDeviceClassType.FAN) -> IrFanFragment()
            device.isClassType(EDeviceClassType.HEATER) -> HeaterFragment()
            device.isClassType(EDeviceClassType.CHANDELIER) -> IrLampFragment()
            device.isClassType(EDeviceClassType.SOUNDBAR) -> SoundbarFragment()
            device.isClassType(EDeviceClassType.AUDIO_SYSTEM) -> IrAudioSystemFragment()
            else -> IrActionsFragment()
        }

        // The child receives the device identifiers and class name, plus flags marking it as
        // hosted in a card rather than in setup.
        fragment.arguments = bundleOf(
            "irDeviceId" to device.id,
            "irDeviceNodeId" to device.nodeId,
            "obnoVoId" to device.controllerId,
            "irDeviceType" to device.getDeviceClassType().name,
            "irSetupSettings" to false,
            "irHostedInCard" to true,
        )

        childFragmentManager.beginTransaction()
            .add(R.id.fragmentContainerIrView, fragment, "irDeviceBottomChild")
            .commit()

    }

}
