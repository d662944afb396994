/*
 * Single-argument callbacks for the cameras screen, where the id picks both the branch and how the
 * argument is cast. Id 0 handles a change of the privacy switch, id 1 filters incoming state
 * messages and returns a Boolean, and other ids reload the camera section. Every branch reads the
 * current house or section through the fragment's HomeViewModel, so that view model must be ready
 * first.
 */
package org.cyberix.android.app.smart_home.ui.activity.main.fragments

import app.util2.ConnectionMode
import app.common.screen.BaseActivity
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.iotapi.net.messages.SocketSource
import org.cyberix.android.iotapi.net.messages.StateValueChangeMessage
import ze.DemoMode

class CamerasMainCallback(
    val fragment: CamerasMainFragment,
    val id: Int
) : (Any?) -> Any? {

    override fun invoke(
        onPrivacyMode: Any?
    ): Any =
        when (id) {
            0 -> {
                // The argument must be a Boolean; any other value throws here.
                val enabled = onPrivacyMode as Boolean
                if (
                    !fragment.ignorePrivacyChanges
                ) {
                    if (
                        (fragment.requireActivity() as SmartHomeBaseActivity).hasOnlineHouse()
                    ) {
                        (fragment.requireActivity() as SmartHomeBaseActivity).onDone()

                        // When the house is under guard, the switch is set back to its previous value,
                        // so the UI doesn't keep a change that was never sent.
                        fragment.setPrivacyModeChecked(
                            !enabled
                        )
                    } else {
                        // The request sends the inverse of the switch value: turning the switch on
                        // (true) passes false, and turning it off passes true.
                        fragment.getHomeViewModel().setPrivacyMode(
                            fragment.getHomeViewModel().getCurrentHouseId(),
                            fragment.getHomeViewModel().getSectionId(
                                "CAMERAS"
                            ),
                            !enabled,
                            fragment.privacyModeCallback
                        )
                    }
                }
                Unit
            }

            // Accept only local state changes of the current house
            1 -> {
                val message =
                    onPrivacyMode as StateValueChangeMessage

                // All three conditions must hold. A message from any other source, a message
                // arriving outside local mode, or a message for another house yields false.
                message.source == SocketSource.LOCAL &&
                        ConnectionMode.isLocal() &&
                        message.houseId == fragment.getHomeViewModel().getCurrentHouseId()
            }

            else -> {
                // In demo mode nothing is reloaded.
                if (
                    !DemoMode.isEnabled()
                ) {
                    val sectionId = fragment.getHomeViewModel().getSectionId(
                        "CAMERAS"
                    )

                    // Loading is skipped while the section id is empty.
                    if (sectionId.length > 0) {
                        fragment.loadCameras()
                        fragment.loadSectionState()
                    }
                }
                Unit
            }
        }
}
