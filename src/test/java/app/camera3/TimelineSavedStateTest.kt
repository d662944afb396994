/*
 * Round-trips a TimelineSavedState through a Parcel under Robolectric and checks that its CREATOR
 * restores each of the five fields that were written.
 */
package app.camera3

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TimelineSavedStateTest {

    @Test
    fun timelineStateComesBackThroughItsCreator() {
        // EMPTY_STATE stands as the superstate, so only the timeline's own fields are written.
        val saved = TimelineSavedState(android.view.AbsSavedState.EMPTY_STATE)
        saved.zoomScale = 2.5f
        saved.autoScroll = true
        saved.position = 1_700_000_000_000L
        saved.duration = 3_600_000L
        saved.isLive = false

        val parcel = Parcel.obtain()
        saved.writeToParcel(parcel, 0)
        // The read position must return to 0, or createFromParcel would start reading at the end
        // of the written data.
        parcel.setDataPosition(0)
        val restored = TimelineSavedState.CREATOR.createFromParcel(parcel)
        parcel.recycle()

        // A delta of 0f requires the float to come back exactly.
        assertEquals(2.5f, restored.zoomScale, 0f)
        assertEquals(true, restored.autoScroll)
        assertEquals(1_700_000_000_000L, restored.position)
        assertEquals(3_600_000L, restored.duration)
        assertEquals(false, restored.isLive)
    }
}
