/*
 * Click handler for the group selection sheet, working through GroupSelectionFragment's fields.
 * Type 0 makes a call on the host activity. Any other type submits the chosen group, but first
 * asks for confirmation when the move would leave the current group empty.
 */
package feature.settings.group

import android.view.View
import org.cyberix.android.app.smart_home_services.R
import app.ui.widgets.TwoButtonDialog

internal class GroupPickerClickListener(
    private val screen: GroupSelectionFragment,
    private val type: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            0 ->
                screen.requireActivity().onBackPressedDispatcher.onBackPressed()
            else -> {
                // Ignored while a submit is running or when the chosen group is already the
                // current one.
                if (screen.submitting || screen.selectedId == screen.currentGroupId) {
                    return
                }

                val selectedOption =
                    screen.groupAdapter.items
                        .find { screen.selectedId == it.id } ?: return
                val selectedId =
                    selectedOption.id
                val currentGroup =
                    screen.groupList.find { it.id == screen.currentGroupId }

                // An empty id is the option that leaves the current group. The warning applies
                // when the current group has at most one device; deviceCount 1 means this is its
                // last device.
                val shouldWarnBeforeMove =
                    selectedId.isEmpty() &&
                            currentGroup != null &&
                            currentGroup.deviceCount <= 1

                if (!shouldWarnBeforeMove) {
                    screen.submitGroup(selectedOption)
                    return
                }

                // loadJob holds the confirmation dialog, so repeated clicks while it is showing do
                // not open another.
                if (screen.loadJob?.isShowing() == true) {
                    return
                }

                val dialog = TwoButtonDialog(
                    context = screen.requireContext(),
                    title =
                        screen.getString(R.string.feature_settings_group_settings_last_device_title),
                    summary =
                        screen.getString(R.string.feature_settings_group_settings_last_device_text),
                    rightButtonText =
                        screen.getString(R.string.feature_settings_group_settings_cancel),
                    leftButtonText =
                        screen.getString(R.string.delete_string),
                ).apply {
                    // showAction dismisses the dialog; only the left, delete-labelled button
                    // submits the move.
                    showAction = { dismiss() }
                    leftClickAction = { screen.submitGroup(selectedOption) }
                }
                screen.loadJob = dialog
                dialog.showDualButtons()
            }
        }
    }

}
