/*
 * Checks ACCombination.fromKey, which parses keys shaped MODE_SPEED_TEMPERATURE into a
 * combination. It returns null for a key of another shape, an unknown mode such as TURBO, or a
 * temperature that is not a number.
 */
package app.ir.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.devices.ACMode;
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.devices.ACSpeed;
import org.junit.Test;

public class ACCombinationTest {

    @Test
    public void learnedActionKeysBecomeCombinationsOthersAreSkipped() {
        assertEquals(new ACCombination(ACMode.COOL, ACSpeed.AUTO, 24), ACCombination.fromKey("COOL_AUTO_24"));
        assertNull(ACCombination.fromKey("POWER_OFF"));
        assertNull(ACCombination.fromKey("TURBO_AUTO_24"));
        assertNull(ACCombination.fromKey("COOL_AUTO_x"));
    }
}
