/*
 * A single click listener class for the cameras screen, where the id picks the branch, so each
 * view gets an instance with its own id. A click opens the events hub, shows the options dialog or
 * flips the private mode switch; any other id falls through to the fragment's action button
 * handler.
 */
package org.cyberix.android.app.smart_home.ui.activity.main.fragments

import app.common.snackbar.hasFragmentOfType
import android.content.Intent
import android.view.View
import app.helpers.ListItemSwitch
import app.device.ui.EventType
import org.cyberix.android.app.smart_home.ui.activity.home.EventsHubActivity

class CamerasMainClickListener(
    val fragment: CamerasMainFragment,
    val id: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (id) {
            0 -> {
                val intent = Intent(
                    fragment.requireContext(),
                    EventsHubActivity::class.java
                )
                // With FLAG_ACTIVITY_CLEAR_TOP, an EventsHubActivity already in the task comes to
                // the front and the activities above it close, instead of a second copy being
                // stacked.
                intent.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                )
                intent.putExtra(
                    "event_type",
                    EventType.TYPE_CAMERA
                )
                // The section id comes from the HomeViewModel lookup for CAMERAS, so the hub
                // receives the camera section together with the camera event type.
                intent.putExtra(
                    "section_id",
                    fragment.getHomeViewModel().getSectionId(
                        "CAMERAS"
                    )
                )
                fragment.eventsHubLauncher.launch(
                    intent
                )
            }

            1 -> {
                // This check keeps a double tap from opening a second options dialog.
                if (
                    !fragment.childFragmentManager.hasFragmentOfType(CamerasOptionsDialog::class.java)
                ) {
                    CamerasOptionsDialog().show(
                        fragment.childFragmentManager,
                        ""
                    )
                }
            }

            // Toggle the private mode switch
            2 -> ListItemSwitch.setChecked(
                fragment.binding.privateModeSwitch,
                !ListItemSwitch.isChecked(
                    fragment.binding.privateModeSwitch
                )
            )

            else -> fragment.onActionButtonClick()
        }
    }
}
