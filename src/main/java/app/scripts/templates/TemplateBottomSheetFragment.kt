/*
 * The script template's info sheet (app.helpers.MiscHelpers.showTemplateSheet shows it in a bottom sheet from the
 * script editor): the template's picture, its title-page description and the device classes it
 * needs (DeviceClassAdapter: already present, or a buy button once the class's markets are loaded
 * through the activity's ScriptViewModel). The buy button (ClickDispatcher 16) opens the class's
 * markets sheet on this fragment's child fragment manager.
 */
package app.scripts.templates

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dispatch.DelegatingCallback
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptViewModel
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.script.DeviceMarketUrls
import org.cyberix.android.iotapi.entity.script.EDeviceClassType
import org.cyberix.android.iotapi.entity.script.ScriptTemplate

class TemplateBottomSheetFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_template_bottom_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // MiscHelpers.showTemplateSheet always sets the argument; without it the sheet stays empty.
        val template = BundleCompat.getSerializable(requireArguments(), "scriptTemplate", ScriptTemplate::class.java)
            ?: return
        view.findViewById<ImageView>(R.id.templateImage).setImageResource(template.templateImageResId)
        view.findViewById<TextView>(R.id.templateDescription).text = template.titlePageDescription

        // One row per class the template names, in the template's order; true marks a class the
        // user already has.
        val available = template.deviceClassTypesAvailableToUser ?: LinkedHashMap()
        val adapter = DeviceClassAdapter(DelegatingCallback(this))
        adapter.deviceClassTypes = available.keys.toList()
        adapter.availabilityMap.putAll(available)
        val list = view.findViewById<RecyclerView>(R.id.deviceClassesList)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter

        // Markets are asked for the classes the user lacks; each state redraws the buy buttons.
        val viewModel = ViewModelProvider(requireActivity())[ScriptViewModel::class.java]
        viewModel.deviceClassStates.observe(viewLifecycleOwner) { states ->
            adapter.marketsByType = states.entries
                .filter { it.key is EDeviceClassType && it.value is Collection<*> }
                .associate { (it.key as EDeviceClassType) to (it.value as Collection<*>).filterIsInstance<DeviceMarketUrls.MarketsInfo>() }
            adapter.notifyDataSetChanged()
        }
        val missing = available.filterValues { it != true }.keys.mapNotNull { EDeviceClassType.findByLabel(it) }
        viewModel.loadDeviceClasses(missing)
    }
}
