/*
 * Base screen for moving a device into another group, where a subclass supplies the DeviceFragment
 * that holds device data and group operations. onViewCreated reads the device's current group and
 * shows a loader. It then loads the group options in a coroutine bound to the view lifecycle and
 * hands them to the SelectionController. Each selection updates selectedId and enables confirm
 * only when it differs from the starting group. Confirming looks up the chosen option and submits
 * it, and the submitting flag then blocks both cancel and another confirm.
 */
package feature.settings.group

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.home.DeviceFragment
import app.hub.models.GroupOption
import org.cyberix.android.app.smart_home_services.databinding.FeatureSettingsFragmentGroupSelectionBinding
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import app.ui.selection.SelectionController
import app.ui.widgets.TwoButtonDialog
import kotlinx.coroutines.launch
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixBanner
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixEmptyState
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.designapi.CyberixSpinner

abstract class GroupSelectionFragment : Fragment() {

    /**
     * Called once per view creation. Its result is kept in viewModel for the load and submit
     * coroutines.
     */
    abstract fun provideViewModel(): DeviceFragment

    protected lateinit var viewModel: DeviceFragment

    private var binding: FeatureSettingsFragmentGroupSelectionBinding? = null

    internal val groupAdapter = SelectionController(this)

    /**
     * Stays empty until loadGroups returns, so onConfirm finds no option and does nothing before
     * then.
     */
    internal var groupList: List<GroupOption> = emptyList()

    /**
     * currentGroupId is the group the device starts in and selectedId is the one currently picked.
     * Both start with the same value.
     */
    internal var currentGroupId: String = ""
    internal var selectedId: String = ""
    internal var loadJob: TwoButtonDialog? = null
    /**
     * Set by submitGroup and checked by onCancel and onConfirm.
     */
    internal var submitting = false

    internal fun requireBinding() = requireNotNull(binding)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.feature_settings_fragment_group_selection, container, false)
        var missingId = R.id.connect
        val button = ViewBindings.findChildViewById<CyberixButton>(view, R.id.connect)
        if (button != null) {
            missingId = R.id.content
            val content = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.content)
            if (content != null) {
                missingId = R.id.errorState
                val errorState = ViewBindings.findChildViewById<CyberixEmptyState>(view, R.id.errorState)
                if (errorState != null) {
                    missingId = R.id.groupHint
                    // groupHint is only checked for presence and is not passed to the holder.
                    if (ViewBindings.findChildViewById<CyberixBanner>(view, R.id.groupHint) != null) {
                        missingId = R.id.loader
                        val loader = ViewBindings.findChildViewById<CyberixSpinner>(view, R.id.loader)
                        if (loader != null) {
                            missingId = R.id.recycler
                            val recycler = ViewBindings.findChildViewById<RecyclerView>(view, R.id.recycler)
                            if (recycler != null) {
                                missingId = R.id.toolbar
                                val toolbar = ViewBindings.findChildViewById<View>(view, R.id.toolbar)
                                if (toolbar != null) {
                                    val toolbarBinding = ToolbarBinding.bind(toolbar)
                                    val root = view as LinearLayout
                                    binding = FeatureSettingsFragmentGroupSelectionBinding(
                                        root, button, content, errorState, loader, recycler, toolbarBinding
                                    )
                                    return root
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        // Dismisses any dialog held in loadJob before the binding is dropped.
        loadJob?.dismiss()
        loadJob = null
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val host = provideViewModel()
        viewModel = host

        // A device without groupInfo falls back to the empty string, and selectedId copies
        // whatever value results.
        currentGroupId = host.devicesViewModel
            .getDeviceById(host.getDeviceId(), false)
            .groupInfo?.groupId ?: ""
        selectedId = currentGroupId

        ((requireBinding().toolbar as ToolbarBinding).title as TextView).text =
            getString(R.string.feature_settings_group_selection_title)

        ((requireBinding().toolbar as ToolbarBinding).closeButton as CyberixIconButton)
            .setOnClickListener { onCancel() }

        (requireBinding().recyclerView as RecyclerView).layoutManager = LinearLayoutManager(context)
        val recycler = requireBinding().recyclerView as RecyclerView
        recycler.adapter = groupAdapter

        // Reselecting the option already picked is ignored, so the button is recomputed only on a
        // real change.
        groupAdapter.onItemSelected = { optionId: String ->
            if (optionId != selectedId) {
                selectedId = optionId
                updateConfirmButton()
            }
        }

        (requireBinding().actionButton as CyberixButton).setOnClickListener { onConfirm() }

        (requireBinding().loader as CyberixSpinner).visibility = View.VISIBLE
        (requireBinding().errorState as CyberixEmptyState).visibility = View.GONE
        (requireBinding().content as ConstraintLayout).visibility = View.GONE

        // This coroutine is cancelled with the view lifecycle, so requireBinding after loadGroups
        // runs only while the view exists.
        viewLifecycleOwner.lifecycleScope.launch {
            groupList = viewModel.loadGroups()
            groupAdapter.options.clear()
            groupAdapter.options.addAll(groupList)

            (requireBinding().loader as CyberixSpinner).visibility = View.GONE
            (requireBinding().content as ConstraintLayout).visibility = View.VISIBLE
            // The whole list is refreshed because the options were replaced wholesale.
            groupAdapter.notifyDataSetChanged()
        }
    }

    private fun onCancel() {
        // Ignored while a submit is in progress, so the activity stays open.
        if (!submitting) requireActivity().finish()
    }

    private fun onConfirm() {
        if (submitting) return
        // When no option matches, for example before the list loads, this returns without
        // submitting.
        val option = groupList.firstOrNull { it.id == selectedId } ?: return
        submitGroup(option)
    }

    /**
     * Example: with current group g1, picking g2 enables the button and picking g1 again disables
     * it. Only the selection callback calls this, so the button's first state comes from the
     * layout.
     */
    fun updateConfirmButton() {
        (requireBinding().actionButton as CyberixButton).isEnabled = selectedId != currentGroupId
    }

    fun submitGroup(option: GroupOption) {
        submitting = true
        (requireBinding().actionButton as CyberixButton).showLoading()
        // changeGroup runs in the view lifecycle scope, so destroying the view cancels it.
        viewLifecycleOwner.lifecycleScope.launch { viewModel.changeGroup(option) }
    }
}
