/*
 * Shows the Z-Wave pattern selection step. It builds its binding by hand from
 * fragment_pattern_zwave, attaches the adapter, and makes the button advance the wizard, which
 * always leads to toEndSetup. Adding-state changes from deviceManager and the suitable patterns of
 * the activity-scoped DeviceSetupViewModel are passed to PatternsZwaveObserver instances. The system bars
 * take the page background color while the step is shown.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.zway

import app.adapter.MultiTypeAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.ThreeViewBinding
import app.util2.SharedHelpers
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceSetupViewModel as DeviceViewModel
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixSpinner
import org.cyberix.android.iotapi.entity.device.Device
import state.events.LazyUtils
import app.ui.stage.WizardStepFragment
import app.wizard.pending.PatternsZwaveObserver

/**
 * Фрагмент выбора паттерна устройства Z-Wave.
 */
class PatternsZWaveFragment : WizardStepFragment() {
    var binding: ThreeViewBinding? = null
    var device: Device? = null
    /**
     * Created once per fragment instance and attached to the recycler in onViewCreated.
     */
    val adapter: MultiTypeAdapter = MultiTypeAdapter(0)
    override fun getNavigationId(): Int {
        return R.id.toEndSetup
    }

    public override fun getBackgroundColorRes(): Int {
        return R.color.bg
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflated without a parent. The root must be a LinearLayout, or the cast below fails.
        val rootView: View = inflater.inflate(R.layout.fragment_pattern_zwave, null, false)
        // id tracks the view being looked up, so the exception names the first missing one. For
        // example, if next exists but patternRecycler does not, the message names patternRecycler.
        var id = R.id.next
        val button: CyberixButton? = SharedHelpers.findChildViewById(rootView, R.id.next) as CyberixButton?
        if (button != null) {
            id = R.id.patternRecycler
            val patternRecycler: RecyclerView? = SharedHelpers.findChildViewById(rootView, R.id.patternRecycler) as RecyclerView?
            if (patternRecycler != null) {
                id = R.id.progress
                val progress: CyberixSpinner? = SharedHelpers.findChildViewById(rootView, R.id.progress) as CyberixSpinner?
                if (progress != null) {
                    val layout = rootView as LinearLayout
                    binding = ThreeViewBinding(layout,
                        button, patternRecycler, progress, 11)
                    return layout
                }
            }
        }
        val missingId: String = rootView.getResources().getResourceName(id)
        throw NullPointerException("Missing required view with ID: $missingId")
    }

    override fun onResume() {
        super.onResume()
        wizardActivity!!.hideActionButton()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The two observers share one class and are told apart by 0 and 1.
        deviceManager.addDeviceState.observe(viewLifecycleOwner,
            PatternsZwaveObserver(this, 0))
        val deviceViewModel =
            ViewModelProvider(wizardActivity!!).get(
                DeviceViewModel::class.java
            )
        deviceViewModel.state.observe(viewLifecycleOwner,
            PatternsZwaveObserver(this, 1))
        (binding!!.e as CyberixSpinner).setVisibility(View.VISIBLE)
        (binding!!.c as CyberixButton).setOnClickListener { v -> onNextScreen() }
        (binding!!.d as RecyclerView).setAdapter(adapter)
        resetProgress()
        val window: Window = requireActivity().getWindow()
        // The same background color is passed for both bar arguments, so the bars match the page.
        LazyUtils.setBarColors(window,
            getBackgroundColorRes(), getBackgroundColorRes(), true)
    }
}
