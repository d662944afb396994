/*
 * Routes the back and save buttons of the group title screen to the fragment: back pops the
 * screen, and save trims the field, pops the screen when the title is unchanged, or else enters
 * the saving state and launches validation in the view's lifecycle scope.
 */
package feature.settings.group

import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * Click listener for the back and save buttons of the group title screen.
 */
internal class GroupTitleClickListener(
    private val fragment: GroupTitleFragment,
    private val action: Action
) : View.OnClickListener {

    /**
     * Button handled by the listener.
     */
    enum class Action {
        BACK, SAVE
    }

    /**
     * Click view.
     */
    override fun onClick(v: View) {
        when (action) {
            Action.BACK -> fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
            Action.SAVE -> {
                // Repeat taps are ignored while saving; the flag is set before launching, so a
                // second tap that comes before the coroutine starts is ignored as well.
                if (!fragment.saving) {
                    val newTitle = fragment.binding.editField.getText().trim().toString()
                    if (fragment.group.title == newTitle.trim()) {
                        fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
                    } else {
                        fragment.setSaving(true)
                        fragment.viewLifecycleOwner.lifecycleScope.launch {
                            fragment.validateAndSave(newTitle)
                        }
                    }
                }
            }
        }
    }
}
