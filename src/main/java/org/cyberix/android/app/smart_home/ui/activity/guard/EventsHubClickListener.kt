/*
 * The guard screen's events hub button: opens the events hub on the guard events. Written from
 * GuardActivity, its caller; it was one branch (1) of the merged app.audio.ActionClickListener.
 */
package org.cyberix.android.app.smart_home.ui.activity.guard

import app.device.ui.DeviceType
import org.cyberix.android.app.smart_home.ui.activity.home.EventsHubActivity

/** Opens [EventsHubActivity] for the guard section of [activity]'s house. */
class EventsHubClickListener(private val activity: GuardActivity) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View) {
        val intent =
            android.content.Intent(
                activity,
                EventsHubActivity::class.java,
            )
        // With FLAG_ACTIVITY_CLEAR_TOP, an EventsHubActivity already in the task is
        // brought forward and the activities above it are finished, rather than a
        // second copy being stacked.
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // The extra keys are plain string literals, so the receiving activity has to
        // read exactly "userInfo", "event_type", "section_id" and "fullscreen".
        intent.putExtra(
            "userInfo",
            activity.houseViewModel.userInfo,
        )
        intent.putExtra(
            "event_type",
            DeviceType.TYPE_GUARD,
        )
        // The section name is looked up from the view model by the literal key
        // "GUARD".
        intent.putExtra(
            "section_id",
            activity.houseViewModel.getSectionName("GUARD"),
        )
        intent.putExtra(
            "fullscreen",
            true,
        )
        activity.permissionLauncher.launch(intent)
    }
}
