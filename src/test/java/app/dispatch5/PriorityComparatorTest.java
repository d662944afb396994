/*
 * Checks PriorityComparator's ordering of WifiNetwork entries and WifiNetwork's Parcel round trip.
 * The network whose SSID equals the primary key sorts first, then the secondary, then the rest by
 * descending signal level. With both keys null, only signal level decides.
 */
package app.dispatch5;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PriorityComparatorTest {

    /**
     * Sets only ssid and signalLevel, the two fields the comparator is tested on.
     */
    private static WifiNetwork network(String ssid, int level) {
        WifiNetwork network = new WifiNetwork();
        network.ssid = ssid;
        network.signalLevel = level;
        return network;
    }

    private static List<String> sorted(String primary, String secondary, WifiNetwork... networks) {
        // Sorting happens on a separate ArrayList, so the varargs array keeps its given order.
        List<WifiNetwork> list = new ArrayList<>(Arrays.asList(networks));
        list.sort(new PriorityComparator(primary, secondary));
        List<String> ssids = new ArrayList<>();
        for (WifiNetwork network : list) {
            ssids.add(network.ssid);
        }
        return ssids;
    }

    @Test
    public void primaryThenSecondaryThenStrongestSignal() {
        // Trace: "home" comes first despite level 0 and "device" second at level 1. Then "strong"
        // at 3 sorts before "weak" at 0.
        assertEquals(Arrays.asList("home", "device", "strong", "weak"),
                sorted("home", "device",
                        network("weak", 0), network("device", 1), network("strong", 3), network("home", 0)));
    }

    @Test
    public void withoutKeysOnlySignalCounts() {
        // Input order weak(1), strong(3), middle(2) comes out as 3, 2, 1.
        assertEquals(Arrays.asList("strong", "middle", "weak"),
                sorted(null, null, network("weak", 1), network("strong", 3), network("middle", 2)));
    }

    @Test
    public void networkComesBackThroughItsParcelWithItsKey() {
        WifiNetwork network = network("home", 2);
        // password and key are set so the round trip shows they are written to the parcel too.
        network.password = "secret";
        network.key = "AA:BB:CC:DD:EE:FF";
        Parcel parcel = Parcel.obtain();
        network.writeToParcel(parcel, 0);
        // The read position returns to 0 before the CREATOR reads the data back.
        parcel.setDataPosition(0);
        WifiNetwork restored = WifiNetwork.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("secret", restored.password);
        assertEquals("AA:BB:CC:DD:EE:FF", restored.key);
    }
}
