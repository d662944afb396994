/*
 * The motion sensitivity screen's row choice (the role that the merged app.dispatch6.ScreenCallback
 * ran as kind 17): the tapped level becomes the adapter's selection, every row is rebound so only
 * that level shows as checked, and save is enabled only while the choice differs from the saved one.
 */
package org.cyberix.android.feature.camera.ui.settings

import app.camera2.BitrateLevel

class MotionSensitivitySelection(private val screen: MotionDetectorSensitivityFragment) : (BitrateLevel) -> Unit {

    override fun invoke(level: BitrateLevel) {
        screen.motionSensitivitiesAdapter.selected = level
        screen.motionSensitivitiesAdapter.notifyItemRangeChanged(0, screen.motionSensitivitiesAdapter.items.size)
        // binding!! throws if this runs after the view is gone.
        screen.binding!!.completeButton.setEnabled(screen.hasUnsavedChanges())
    }
}
