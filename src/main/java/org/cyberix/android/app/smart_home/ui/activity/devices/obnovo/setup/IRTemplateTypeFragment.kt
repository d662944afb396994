/*
 * Shows the IR wizard's template type picker: a scrolling list of device-type rows, each with a
 * leading icon, a chevron and a click action that carries a numeric type code. onCreateView
 * inflates the layout, checks that every required row exists and throws if one is missing, then
 * keeps the rows in a binding that lives only from onCreateView to onDestroyView. onViewCreated
 * styles and wires the rows, hides the conditioner row on older firmware of some active hubs, and
 * subscribes to results that later screens write into the previous back stack entry's saved state.
 * The toolbar divider is shown while the fragment is resumed and hidden on pause.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.setup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.navigation.fragment.findNavController
import org.cyberix.android.app.smart_home_services.databinding.FragmentIrTemplateTypeScreenBinding
import features.ConditionerUnsupported
import features.FeatureAvailable
import features.FeatureUnavailable
import features.HeaterUnsupported
import app.network2.SslSocketFactoryProvider
import app.helpers.setLeadingIconWithBgRes
import listitem.setTrailingIconRes
import listitem.setTrailingIconTint
import listitem.styleLeadingFrame
import app.session.ObserverAdapter
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixBanner
import org.cyberix.android.designapi.CyberixListItem
import app.ui.widgets.HintTone
import support.VersionChecks
import androidx.viewbinding.ViewBindings
import app.ir.wizard.IRWizardBaseFragment
import app.ir.wizard.IRTemplateArgsSetter as TemplateResultHandler
import app.ir.wizard.IRTemplateTypeSelector as TemplateTypeClick

class IRTemplateTypeFragment : IRWizardBaseFragment() {

    /**
     * Non-null only from onCreateView until onDestroyView, so every `binding!!` in onViewCreated
     * depends on that lifecycle order.
     */
    private var binding: FragmentIrTemplateTypeScreenBinding? = null

    companion object {
        const val initialValue = 0

        @JvmStatic
        fun bindListItem(
            item: CyberixListItem,
            leadingResId: Int,
            onClick: () -> Any?
        ) {
            item.setLeadingIconWithBgRes(leadingResId)
            item.setTrailingIconRes(R.drawable.ic_arrow_chevron_chevron_right)
            item.setTrailingIconTint(R.color.icon_secondary)
            item.styleLeadingFrame(HintTone.DEFAULT)

            item.setOnClickListener { onClick() }
        }
    }

    /**
     * Navigation action this step reports as its next step, here the naming screen.
     */
    override fun getNextAction(): Int {
        return R.id.toNaming
    }

    override fun getScreenTitle(): String {
        return resources.getString(R.string.choose_template_type)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with no parent and not attached; the fragment framework adds the returned view
        // to the container.
        val root = inflater.inflate(R.layout.fragment_ir_template_type_screen, null, false)
        // Each required row is found by id; if one is missing, a NullPointerException names its
        // resource so a broken layout fails at once.
        val conditioner = ViewBindings.findChildViewById<View>(root, R.id.conditioner) as CyberixListItem? ?: run {
            val resName = root.resources.getResourceName(R.id.conditioner)
            throw NullPointerException("Missing required view with ID: $resName")
        }
        val fan = ViewBindings.findChildViewById<View>(root, R.id.fan) as CyberixListItem? ?: run {
            val resName = root.resources.getResourceName(R.id.fan)
            throw NullPointerException("Missing required view with ID: $resName")
        }
        val heater = ViewBindings.findChildViewById<View>(root, R.id.heater) as CyberixListItem? ?: run {
            val resName = root.resources.getResourceName(R.id.heater)
            throw NullPointerException("Missing required view with ID: $resName")
        }
        // The hint banner is only checked for presence and is not kept in the binding.
        ViewBindings.findChildViewById<View>(root, R.id.irHint) as CyberixBanner? ?: run {
            val resName = root.resources.getResourceName(R.id.irHint)
            throw NullPointerException("Missing required view with ID: $resName")
        }
        val manual = ViewBindings.findChildViewById<View>(root, R.id.manual) as CyberixListItem? ?: run {
            val resName = root.resources.getResourceName(R.id.manual)
            throw NullPointerException("Missing required view with ID: $resName")
        }
        val musicCenter = ViewBindings.findChildViewById<View>(root, R.id.musicCenter) as CyberixListItem? ?: run {
            val resName = root.resources.getResourceName(R.id.musicCenter)
            throw NullPointerException("Missing required view with ID: $resName")
        }
        val smartLamp = ViewBindings.findChildViewById<View>(root, R.id.smartLamp) as CyberixListItem? ?: run {
            val resName = root.resources.getResourceName(R.id.smartLamp)
            throw NullPointerException("Missing required view with ID: $resName")
        }
        val soundBar = ViewBindings.findChildViewById<View>(root, R.id.soundBar) as CyberixListItem? ?: run {
            val resName = root.resources.getResourceName(R.id.soundBar)
            throw NullPointerException("Missing required view with ID: $resName")
        }
        val tv = ViewBindings.findChildViewById<View>(root, R.id.tv) as CyberixListItem? ?: run {
            val resName = root.resources.getResourceName(R.id.tv)
            throw NullPointerException("Missing required view with ID: $resName")
        }
        val tv_box = ViewBindings.findChildViewById<View>(root, R.id.tv_box) as CyberixListItem? ?: run {
            val resName = root.resources.getResourceName(R.id.tv_box)
            throw NullPointerException("Missing required view with ID: $resName")
        }
        // The layout root must be a NestedScrollView, or this cast throws ClassCastException.
        val scrollView = root as NestedScrollView
        binding = FragmentIrTemplateTypeScreenBinding(
            scrollView,
            conditioner,
            fan,
            heater,
            manual,
            musicCenter,
            smartLamp,
            soundBar,
            tv,
            tv_box
        )
        return scrollView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references after the view is destroyed, since the fragment can outlive
        // its view on the back stack.
        binding = null
    }

    override fun onResume() {
        super.onResume()

        showToolbarDivider(true)
    }

    override fun onPause() {
        super.onPause()

        showToolbarDivider(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each row gets an icon and a type code: TV 3, chandelier 4, fan 5, conditioner 6,
        // radiator 7, set-top box 8, sound bar 0, media centre 1, plus-symbol 2.
        bindListItem(binding!!.tv as CyberixListItem, R.drawable.ic_device_tv, TemplateTypeClick(this, 3))

        bindListItem(binding!!.smartLamp as CyberixListItem, R.drawable.ic_device_chandelier, TemplateTypeClick(this, 4))

        bindListItem(binding!!.fan as CyberixListItem, R.drawable.ic_tools_fan, TemplateTypeClick(this, 5))

        bindListItem(binding!!.conditioner as CyberixListItem, R.drawable.ic_device_air_conditioner, TemplateTypeClick(this, 6))
        // True only when the current hub is active, is an SH130 Pro or SH131 Pro, and has firmware
        // older than "1.2"; every other hub gives false.
        val hideConditioner =
            if (SslSocketFactoryProvider.isOfflineMode() &&
                (SslSocketFactoryProvider.isSh130Pro() || SslSocketFactoryProvider.isSh131Pro())
            ) {
                VersionChecks.isFirmwareOlderThan("1.2")
            } else false
        // The row is visible only when the chosen status equals FeatureAvailable; for example, an
        // active SH131 Pro on firmware older than "1.2" gets
        // FeatureUnavailable(ConditionerUnsupported) and the row is GONE.
        val available = FeatureAvailable
        (binding!!.conditioner as CyberixListItem).visibility =
            if ((if (hideConditioner) FeatureUnavailable(ConditionerUnsupported) else available) == available) {
                View.VISIBLE
            } else View.GONE

        bindListItem(binding!!.heater as CyberixListItem, R.drawable.ic_device_radiator, TemplateTypeClick(this, 7))

        // The heater item is reported as unavailable on the same hubs when firmware is older than "1.3"
        val hideHeater = if (SslSocketFactoryProvider.isOfflineMode() &&
            (SslSocketFactoryProvider.isSh130Pro() || SslSocketFactoryProvider.isSh131Pro())
        ) {
            VersionChecks.isFirmwareOlderThan("1.3")
        } else false
        (binding!!.heater as CyberixListItem).visibility =
            if ((if (hideHeater) FeatureUnavailable(HeaterUnsupported) else available) != available) View.GONE else View.VISIBLE

        bindListItem(binding!!.tv_box as CyberixListItem, R.drawable.ic_device_tv_set_top_box, TemplateTypeClick(this, 8))

        bindListItem(binding!!.soundBar as CyberixListItem, R.drawable.ic_device_sound_bar, TemplateTypeClick(this, 0))

        bindListItem(binding!!.musicCenter as CyberixListItem, R.drawable.ic_device_media_centre, TemplateTypeClick(this, 1))

        bindListItem(binding!!.manual as CyberixListItem, R.drawable.ic_symbol_circle_plus, TemplateTypeClick(this, 2))

        // The divider is also shown here, at view creation, before onResume runs.
        showToolbarDivider(true)

        // Results are read from the previous back stack entry; if there is none, the safe calls
        // skip subscribing. Observers are tied to viewLifecycleOwner, so they stop when the view
        // is destroyed, and each key goes to TemplateResultHandler with its own code, 0 to 3.
        findNavController().previousBackStackEntry?.savedStateHandle
            ?.getLiveData<String>("chosen_icon_name")
            ?.observe(viewLifecycleOwner, ObserverAdapter(TemplateResultHandler(this, 0), 28))

        findNavController().previousBackStackEntry?.savedStateHandle
            ?.getLiveData<String>("")
            ?.observe(viewLifecycleOwner, ObserverAdapter(TemplateResultHandler(this, 1), 28))

        findNavController().previousBackStackEntry?.savedStateHandle
            ?.getLiveData<String>("device_group")
            ?.observe(viewLifecycleOwner, ObserverAdapter(TemplateResultHandler(this, 2), 28))

        findNavController().previousBackStackEntry?.savedStateHandle
            ?.getLiveData<String>("previous_type")
            ?.observe(viewLifecycleOwner, ObserverAdapter(TemplateResultHandler(this, 3), 28))
    }
}
