/*
 * Checks that CameraRecordTypes.typesFor narrows a supported-mode list by its two boolean flags
 * and that OFF maps to itself through toCloudType. It also checks that ChangeTypeLookup matches
 * display names ignoring case but returns UNKNOWN for null or for a lowercase enum name.
 */
package app.camera2

import app.camera2.CameraRecordTypes.toCloudType
import org.junit.Assert.assertEquals
import org.junit.Test

class RecordingModeTest {

    @Test
    fun nonEviStorageOffersLocalFormsOfTheChosenSide() {
        val supported = arrayListOf(RecordingMode.CONT, RecordingMode.CLOUD_EVENT, RecordingMode.CLOUD_CONT_EVENT)
        assertEquals(listOf(RecordingMode.CONT), CameraRecordTypes.typesFor(false, true, supported))
        // The supported list holds only the cloud event forms, yet the false/false call returns
        // their local counterparts, EVENT and CONT_EVENT.
        assertEquals(listOf(RecordingMode.EVENT, RecordingMode.CONT_EVENT), CameraRecordTypes.typesFor(false, false, supported))
        assertEquals(RecordingMode.OFF, RecordingMode.OFF.toCloudType())
    }

    @Test
    fun displayNamesMatchIgnoringCase() {
        assertEquals(RecordingMode.CONT_EVENT, ChangeTypeLookup.findByDisplayName("Cont+Event"))
        assertEquals(RecordingMode.UNKNOWN, ChangeTypeLookup.findByDisplayName(null))
        // findByName does not ignore case: "cont" does not match CONT.
        assertEquals(RecordingMode.UNKNOWN, ChangeTypeLookup.findByName("cont"))
    }
}
