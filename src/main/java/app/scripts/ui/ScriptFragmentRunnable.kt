/*
 * Wraps one of three ScriptFragment operations, chosen by an integer code, in a Runnable so it can
 * be posted or deferred. Code 0 opens the script name editor in a bottom sheet, starting from the
 * current title. Code 1 returns the edited script to the calling activity and finishes it. Any
 * other code opens the voice-control step screen. Every branch reads the fragment's binding,
 * viewModel or isLocalScript when run() executes, so the fragment must still be attached then.
 */
package app.scripts.ui

import timber.log.Timber
import state.events.hasFragmentOfType
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import app.ui.widgets.BottomSheetFragment
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.EVoiceControlEditMode
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.ScriptFragment
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.ScriptStepScreen
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixEditTextInput

class ScriptFragmentRunnable(
    private val fragment: ScriptFragment,
    private val action: Int
) : Runnable {

    override fun run() {
        when (action) {

            0 -> {
                // If any BottomSheetFragment is already attached, the run only logs and returns,
                // so a double tap cannot stack two name sheets.
                if (hasFragmentOfType(
                        fragment.parentFragmentManager,
                        BottomSheetFragment::class.java
                    )
                ) {
                    Timber.i(
                        "CyberixBottomSheet is shown already, skip double tap",
                        *arrayOfNulls(0)
                    )
                } else {
                    val fragment = fragment
                    val scriptNameFragment = ScriptNameFragment()
                    // The name fragment receives the text now in the title field under the
                    // currentTitle key, so it starts from what the user sees.
                    val bundle = bundleOf(
                        "currentTitle" to (fragment.binding.titleInput as CyberixEditTextInput).getText()
                    )

                    scriptNameFragment.arguments = bundle
                    val bottomSheetFragment = BottomSheetFragment()
                    val b = Bundle()
                    b.putString("title", fragment.getString(R.string.script_name))
                    b.putBoolean("with_grabber", true)
                    // Unlike the hub and icon sheets, this one opens at full height and has a
                    // close button.
                    b.putBoolean("is_full_height", true)
                    b.putBoolean("with_close_button", true)
                    bottomSheetFragment.arguments = b
                    bottomSheetFragment.contentFragment = scriptNameFragment
                    bottomSheetFragment.backgroundColor = null
                    bottomSheetFragment.show(fragment.parentFragmentManager, "")
                }
            }

            1 -> {
                val fragment = fragment
                val saveIntent = Intent().apply {
                    putExtra("script", fragment.viewModel.script)
                }
                // The script goes back under the script extra with result code 0x1f. setResult
                // must come before finish() for the calling activity to receive it.
                fragment.requireActivity().setResult(0x1f, saveIntent)
                fragment.requireActivity().finish()
                // resetSaveButton runs after finish() is requested. Finishing completes later, so
                // the fragment and its views still exist at this point.
                fragment.resetSaveButton()
            }

            else -> {
                val fragment = fragment
                // type is always 0 here. The bundle also carries whether the script is local and
                // the VOICE_COMMAND edit mode, stored by its enum name.
                val type = 0
                val b = Bundle()
                b.putInt("type", type)
                b.putBoolean("localScript", fragment.isLocalScript)
                b.putString(
                    "keyVoiceControlEditMode",
                    EVoiceControlEditMode.VOICE_COMMAND.name
                )
                fragment.openStepScreen(ScriptStepScreen.VOICE_CONTROL, b)
            }
        }
    }
}
