/*
 * Handles tab-selection events for several kinds of owner, chosen by the action code given at
 * construction. The any object is cast to the type that code expects: a legacy time step, a camera
 * details screen, a tab layout or a ViewPager. A mismatched pair throws ClassCastException on the
 * first selection. Each branch only changes the visibility or state of the owner it was given.
 */
package app.scripts.ui

import android.view.View
import androidx.viewpager.widget.ViewPager
import app.camera2.CameraPlaybackState
import app.tabs.TabEvent
import app.tabs.TabListener
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.LegacyTimeStepFragment
import org.cyberix.android.designapi.CyberixTabLayout
import org.cyberix.android.feature.camera.ui.CameraDetailsFragment

class SelectionListener(
    val action: Int,
    val any: Any
) : TabListener {
    override fun onTabSelected(event: TabEvent) {
        when (action) {
            // Tab 0 hides startPicker and shows endPicker, and tab 1 does the reverse. Any other
            // position leaves both unchanged.
            0 -> {
                val arg = this.any as LegacyTimeStepFragment
                if (event.position == 0) {
                    arg.apply {
                        binding.startPicker.visibility = View.GONE
                        binding.endPicker.visibility = View.VISIBLE
                    }
                } else if (event.position == 1) {
                    arg.apply {
                        binding.startPicker.visibility = View.VISIBLE
                        binding.endPicker.visibility = View.GONE
                    }
                }
            }

            1 -> {
                val arg = this.any as CameraDetailsFragment
                val renderers = arg.renderers
                // While the renderers' state is active, the selection is ignored entirely, and
                // even lastTab is not updated.
                if (!renderers.state.active) {
                    val playbackState = event.playbackState
                    // lastTab is recorded for every handled selection. States other than ARCHIVE,
                    // CONTROL and MICROPHONE change nothing else.
                    arg.lastTab = playbackState
                    if (playbackState === CameraPlaybackState.ARCHIVE) {
                        val archive = renderers.archive
                        archive.binding.archiveControls.visibility = View.VISIBLE
                        archive.binding.liveControls.visibility = View.GONE
                        val timeline: View = archive.binding.timelineBar.container
                        // The timeline is shown only if its container is clickable, so a
                        // non-clickable timeline stays hidden in archive mode.
                        timeline.visibility = if (timeline.isClickable) View.VISIBLE else View.GONE
                        archive.startCameraArchive()
                    } else if (playbackState === CameraPlaybackState.CONTROL) {
                        // CONTROL and MICROPHONE differ in the flag passed to
                        // updateControlsVisibility. Only MICROPHONE also sets up the voice
                        // recorder.
                        arg.updateControlsVisibility(false)
                    } else if (playbackState === CameraPlaybackState.MICROPHONE) {
                        arg.updateControlsVisibility(true)
                        arg.setupVoiceRecorder()
                    }
                }
            }

            // Moves the tab layout's indicator only when the event carries a tab. Any action code
            // other than 0, 1 or 2 switches the ViewPager to the selected position.
            2 -> {
                val tab = event.tab
                if (tab != null) {
                    (this.any as CyberixTabLayout).animateIndicator(
                        tab,
                        event.position
                    )
                }
            }

            else -> {
                (this.any as ViewPager).setCurrentItem(event.position)
            }
        }
    }
}
