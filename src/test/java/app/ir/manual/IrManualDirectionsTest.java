/*
 * Checks the navigation to the set-command screen. ToSetCommand1Directions builds a bundle with
 * its action id and arguments, and IRManualSetCommand1FragmentArgs.fromBundle reads them back.
 * firstButton is never passed in yet reads back as true.
 */
package app.ir.manual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.manual.IRCommandsModeEnum;
import org.cyberix.android.app.smart_home_services.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IrManualDirectionsTest {

    @Test
    public void setCommand1DirectionsReachTheFragmentArguments() {
        ToSetCommand1Directions directions =
                new ToSetCommand1Directions("controller-1", "node-7", IRCommandsModeEnum.MODE_WIZARD);

        IRManualSetCommand1FragmentArgs args = IRManualSetCommand1FragmentArgs.fromBundle(directions.getArguments());

        // The directions carry the action id R.id.toSetCommand1 along with their bundle.
        assertEquals(R.id.toSetCommand1, directions.getActionId());
        assertEquals("controller-1", args.getObnoVoId());
        assertEquals("node-7", args.getIrDeviceNodeId());
        assertEquals(IRCommandsModeEnum.MODE_WIZARD, args.getIrCommandsMode());
        assertTrue(args.getFirstButton());
    }

    @Test
    public void missingOrNullArgumentsAreRejected() {
        // Removing the required "irDeviceNodeId" entry makes fromBundle throw
        // IllegalArgumentException.
        Bundle withoutNode = new ToSetCommand1Directions("controller-1", "node-7", IRCommandsModeEnum.MODE_DEVICE).getArguments();
        withoutNode.remove("irDeviceNodeId");
        assertThrows(IllegalArgumentException.class, () -> IRManualSetCommand1FragmentArgs.fromBundle(withoutNode));

        // A null node id is rejected when the directions are constructed, before any bundle
        // exists.
        assertThrows(IllegalArgumentException.class,
                () -> new ToSetCommand1Directions("controller-1", null, IRCommandsModeEnum.MODE_DEVICE));
    }
}
