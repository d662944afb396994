/*
 * Shows a two-button panel for deleting a script item, with one button to delete and one to
 * cancel. onCreateView inflates the layout and packs the root and both buttons into a
 * ScreenViewHolder. onViewCreated styles the buttons, picks the delete label from the
 * ScriptItemTarget read from the fragment arguments and attaches the click listeners.
 * onDestroyView drops the binding, so the binding is valid only between onCreateView and
 * onDestroyView, and onViewCreated depends on it being set.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import app.dispatch4.ViewTripleBinding as ScreenViewHolder
import app.camera.util2.getScriptItemTarget
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceClickDispatcher
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButtonPlain
import app.common.snackbar.AppUtils
import app.ui.widgets.BottomSheetFragment
import androidx.lifecycle.ViewModelProvider

class ScriptDeleteBottomSheet : Fragment() {

    /**
     * Set in onAttach from the grandparent fragment; it is null when that fragment is absent or is
     * not a ScriptMarker.
     */
    private var listener: ScriptMarker? = null

    /** state — кнопка удаления, presenter — кнопка отмены. */
    private var binding: ScreenViewHolder? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.listener = parentFragment?.parentFragment as? ScriptMarker
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated without a parent, so the layout root receives no layout params from a
        // container.
        val viewroot = inflater.inflate(R.layout.layout_script_delete_bottom_sheet, null, false)
        // Tracks the ID currently being looked up, so the exception below names the first button
        // that is missing.
        var missingId = R.id.cancelDelete
        val cancelDelete = ViewBindings
            .findChildViewById<CyberixButtonPlain>(viewroot, R.id.cancelDelete)
        if (cancelDelete != null) {
            missingId = R.id.deleteScript
            val deleteScript = ViewBindings
                .findChildViewById<CyberixButtonPlain>(viewroot, R.id.deleteScript)
            if (deleteScript != null) {
                // The layout root must be a LinearLayout for this cast to succeed.
                binding = ScreenViewHolder(viewroot as LinearLayout, cancelDelete, deleteScript, 21)
                return viewroot
            }
        }
        // Reached when either button is absent from the layout; the message carries the resource
        // name of the missing ID.
        throw NullPointerException(
            "Missing required view with ID: " +
                viewroot.resources.getResourceName(missingId)
        )
    }

    override fun onDestroyView() {
        // Cleared before the superclass call, so no view references are kept after the view is
        // destroyed.
        this.binding = null
        super.onDestroyView()
    }

    /**
     * Removes the condition or action that target names from the edited script (the script
     * screen's activity-scoped ScriptViewModel) and closes the sheet. A null target only closes it.
     */
    fun deleteTarget(target: ScriptItemTarget?) {
        if (target != null) {
            val viewModel = ViewModelProvider(requireActivity())[ScriptViewModel::class.java]
            if (target.type == ScriptItemTarget.Type.CONDITION) {
                viewModel.editCondition(null, target.target)
            } else {
                viewModel.setAction(null, target.index)
            }
        }
        (parentFragment as? BottomSheetFragment)?.dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // May be null; the delete click listener receives the value as is.
        val deviceActionTarget: ScriptItemTarget? = arguments.getScriptItemTarget()
        val screenViewHolder: ScreenViewHolder = binding!!
        val overviewContainer = listOf(
            screenViewHolder.state as CyberixButtonPlain,
            screenViewHolder.presenter as CyberixButtonPlain
        )
        val iterator = overviewContainer.iterator()
        // Gives the inner textButton label of both buttons the title font; a button without that
        // child is skipped.
        while (iterator.hasNext()) {
            val findViewById = iterator.next()
                .findViewById<TextView?>(R.id.textButton)
            findViewById?.setTextAppearance(R.style.font_title_m)
        }
        val screenViewHolder2: ScreenViewHolder = binding!!
        val deleteScript = screenViewHolder2.state as CyberixButtonPlain
        // Only a target of type CONDITION gets the delete_condition label; any other type, or a
        // null target, gets delete_action.
        deleteScript.setText(
            getString(
                if (deviceActionTarget != null && deviceActionTarget.type == ScriptItemTarget.Type.CONDITION)
                    R.string.delete_condition
                else
                    R.string.delete_action
            )
        )
        deleteScript.setLeftIconButtonPlainResource(R.drawable.ic_unsorted_trash_bin)
        deleteScript.setIconColorStateListResource(R.color.icon_critical)
        val screenViewHolder3 = binding!!
        val cancelDelete = screenViewHolder3.presenter as CyberixButtonPlain
        cancelDelete.setLeftIconButtonPlainResource(R.drawable.ic_symbol_xmark)
        cancelDelete.setIconColorStateListResource(R.color.icon_secondary)

        // Delete clicks go to DeviceActionClickListener with the target and this fragment. Cancel
        // clicks go to DeviceClickDispatcher with this fragment. Both pass the same integer 14.
        deleteScript.setOnClickListener { deleteTarget(deviceActionTarget) }

        cancelDelete.setOnClickListener(DeviceClickDispatcher(14, this))

        (parentFragment as? BottomSheetFragment)?.let { AppUtils.applyNavigationBarContrast(it, R.color.bg) }
    }
}
