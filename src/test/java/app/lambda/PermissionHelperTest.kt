/*
 * Checks how PermissionHelper maps a PermissionScope to Android permission names and decides from
 * a grant-result map whether that scope is granted. WIFI_SCAN requests fine and coarse location
 * but counts as granted only when fine location maps to true. QR_SCAN depends on CAMERA, and a
 * missing entry counts as not granted.
 */
package app.lambda

import android.Manifest
import org.cyberix.android.wizard.core.permission.PermissionScope
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class PermissionHelperTest {

    @Test
    fun wifiScanNeedsPreciseLocationWhileBothLocationsAreRequested() {
        // assertArrayEquals checks order as well, so fine location must come before coarse.
        assertArrayEquals(
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            PermissionHelper.toAndroidNames(PermissionScope.WIFI_SCAN),
        )
        // Coarse location alone, or a false fine-location entry, is not enough for WIFI_SCAN.
        assertFalse(PermissionHelper.isGrantedIn(PermissionScope.WIFI_SCAN, mapOf(Manifest.permission.ACCESS_COARSE_LOCATION to true)))
        assertFalse(PermissionHelper.isGrantedIn(PermissionScope.WIFI_SCAN, mapOf(Manifest.permission.ACCESS_FINE_LOCATION to false)))
        assertTrue(PermissionHelper.isGrantedIn(PermissionScope.WIFI_SCAN, mapOf(Manifest.permission.ACCESS_FINE_LOCATION to true)))
    }

    @Test
    fun qrScanNeedsOnlyTheCamera() {
        assertTrue(PermissionHelper.isGrantedIn(PermissionScope.QR_SCAN, mapOf(Manifest.permission.CAMERA to true)))
        assertFalse(PermissionHelper.isGrantedIn(PermissionScope.QR_SCAN, emptyMap()))
    }
}
