/*
 * The controller details screen of ControllerDetailsFragment: its binding, the controller's row
 * values, and the dialogs and subscription the fragment clears in onDestroyView. The toolbar's
 * back button finishes the activity, the pencil opens the rename sheet (its title comes back as
 * the fragment result controller_rename_result), and the reset button asks first, then removes the
 * IR remote from its center or resets the controller. House loads show the spinner, the error
 * state with a retry button, or the rows.
 */
package state.events

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import app.hub.models.ControllerDetailsModel
import app.hub.models.RemoteScope
import app.more.binding.ControllerDetailsBinding
import app.ui.widgets.BottomSheetFragment
import app.ui.widgets.Edge
import app.ui.widgets.Orientation
import app.ui.widgets.SnackbarMargins
import feature.settings.group.ControllerRenameFragment
import io.reactivex.disposables.Disposable
import messages.SnackbarFactory
import org.cyberix.android.app.smart_home.ui.activity.devices.ControllerDetailsFragment
import org.cyberix.android.app.smart_home_services.R

/**
 * The screen flags of the controller details: the local (sync) API is used, the server is
 * reachable, and the house is still loading.
 */
data class HubContext(val isSyncEnabled: Boolean, val isConnected: Boolean, val isLoading: Boolean)

class ControllerDetailsScreen(val binding: ControllerDetailsBinding, val fragment: ControllerDetailsFragment) {

    var hubContext: HubContext? = null
    var fragmentManager: FragmentManager? = null
    var disposable: Disposable? = null
    var confirmDialog: Dialog? = null
    var progressDialog: Dialog? = null

    /** Setting the details writes every row's value and the toolbar title. */
    var details: ControllerDetailsModel? = null
        set(value) {
            field = value
            value?.let { showDetails(it) }
        }

    /** The controller shown, as SaveResetActions reads it. */
    val state: ControllerDetailsModel?
        get() = details

    val detailsBinding: ControllerDetailsBinding
        get() = binding

    fun getRemoteState(): ControllerDetailsModel? = details

    private fun showDetails(model: ControllerDetailsModel) {
        with(binding) {
            if (model.id.isNotEmpty()) customToolbar.title.text = model.label
            statusRow.rowValue.text = model.status.orEmpty()
            activityRow.rowValue.text =
                if (model.activity > 0) java.text.DateFormat.getDateTimeInstance().format(java.util.Date(model.activity)) else ""
            typeRow.rowValue.text = model.type.orEmpty()
            macRow.rowValue.text = model.macAddress.orEmpty()
            ipRow.rowValue.text = model.ipAddress.orEmpty()
            serialNumberRow.rowValue.text = model.serial.orEmpty()
            manufacturerRow.rowValue.text = model.manufacturer.orEmpty()
            softwareVersionRow.rowValue.text = model.softwareVersion.orEmpty()
            controllerModelRow.rowValue.text = model.controllerModel.orEmpty()
            submoduleVersionRow.rowValue.text = model.submoduleVersion.orEmpty()
            submoduleSdkVersionRow.rowValue.text = model.submoduleSdkVersion.orEmpty()
            currentProtocolRow.rowValue.text = model.protocol.orEmpty()
            currentBaudRateRow.rowValue.text = model.baudRate.orEmpty()
        }
    }

    /** The house arrived: the rows show, spinner and error state hide. */
    fun showContent() {
        binding.loadingState.visibility = View.GONE
        binding.errorState.visibility = View.GONE
        binding.content.visibility = View.VISIBLE
    }

    /** The house could not be loaded: the error state with its retry button shows. */
    fun showError() {
        binding.loadingState.visibility = View.GONE
        binding.content.visibility = View.GONE
        binding.errorState.visibility = View.VISIBLE
    }

    /** A short message with an icon at the bottom of the screen. */
    fun showAlarm(textRes: Int, iconRes: Int) {
        val context = fragment.context ?: return
        SnackbarFactory.make(
            binding.root,
            context.getString(textRes),
            -1,
            context.resources.getDrawable(iconRes, null),
            Orientation.HORIZONTAL,
            null,
            SnackbarMargins(0, 0, 0, 12),
            Edge.BOTTOM,
            null,
            true,
        ).show()
    }

    fun close() {
        fragment.activity?.finish()
    }

    /** The rename sheet: ControllerRenameFragment hands the new title back as controller_rename_result. */
    fun openRename() {
        val manager = fragmentManager ?: return
        val hintRes = if (details?.isIrRemote() == true) R.string.ir_remote_name else R.string.hub_name
        val renameFragment = ControllerRenameFragment()
        renameFragment.arguments = bundleOf("controller_title" to details?.label.orEmpty(), "controller_hint_res" to hintRes)
        val sheet = BottomSheetFragment()
        sheet.arguments = Bundle().apply {
            putString("title", fragment.getString(hintRes))
            putBoolean("with_grabber", true)
            putBoolean("is_full_height", false)
            putBoolean("with_close_button", false)
        }
        sheet.contentFragment = renameFragment
        sheet.show(manager, "")
    }

    /** The renamed title shows in the toolbar and the details. */
    fun onRenamed(title: String) {
        details = details?.copy(label = title)
    }

    /**
     * Asks before the reset: an IR remote is removed from its center, any other controller is
     * reset. Confirming shows the progress and starts the request.
     */
    fun confirmReset() {
        val context = fragment.context ?: return
        val scope = if (details?.isIrRemote() == true) RemoteScope.IR_REMOTE_ON_CENTER else RemoteScope.GENERAL
        val (titleRes, summaryRes, buttonRes) = if (scope == RemoteScope.IR_REMOTE_ON_CENTER) {
            Triple(R.string.remove_irc_confirmation, R.string.confirmation_summary_remove_irc, R.string.remove)
        } else {
            Triple(R.string.reset_controller_confirmation, R.string.confirmation_summary_reset_controller, R.string.reset)
        }
        confirmDialog = AlertDialog.Builder(context)
            .setTitle(titleRes)
            .setMessage(summaryRes)
            .setPositiveButton(buttonRes) { _, _ ->
                binding.operationProgress.visibility = View.VISIBLE
                fragment.removeController(scope)
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }
}
