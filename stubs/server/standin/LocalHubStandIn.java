/*
 * Stand-in for a local hub (local center) on the home network, as the app's hub search finds it:
 * it answers the SSDP searches (M-SEARCH to 239.255.255.250:1900) for its service type with its
 * serial number (USN) and the address its center answers at (LOCATION). It listens to the group on
 * the interface it is routed by and answers from 127.0.0.1 to the searching socket's port. Its center
 * is a CloudServer at that address. Test-side only.
 */
package standin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.nio.charset.StandardCharsets;

public final class LocalHubStandIn {
    /** The service type the app searches for its local centers. */
    public static final String SERVICE_TYPE = "SL-10-HTTPS";

    private final String serial;
    private final String location;
    private MulticastSocket group;
    private DatagramSocket answers;

    /** A hub with this serial number whose center answers at [location]. */
    public LocalHubStandIn(String serial, String location) {
        this.serial = serial;
        this.location = location;
    }

    public LocalHubStandIn start() throws IOException {
        InetAddress address = InetAddress.getByName("239.255.255.250");
        group = new MulticastSocket(1900);
        // on the interface the group is routed by (lo, as .ci/run routes it), where the app's search goes
        group.joinGroup(address);
        answers = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        Thread listener = new Thread(this::listen, "hub " + serial);
        listener.setDaemon(true);
        listener.start();
        return this;
    }

    public void stop() {
        group.close();
        answers.close();
    }

    private void listen() {
        byte[] buffer = new byte[2048];
        while (!group.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                group.receive(packet);
                String search = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                if (search.startsWith("M-SEARCH") && (search.contains("ST: " + SERVICE_TYPE) || search.contains("ST: ssdp:all"))) {
                    byte[] answer = ("HTTP/1.1 200 OK\r\n"
                            + "CACHE-CONTROL: max-age=1800\r\n"
                            + "ST: " + SERVICE_TYPE + "\r\n"
                            + "USN: uuid:" + serial + "::" + SERVICE_TYPE + "\r\n"
                            + "LOCATION: " + location + "\r\n\r\n").getBytes(StandardCharsets.UTF_8);
                    answers.send(new DatagramPacket(answer, answer.length, InetAddress.getLoopbackAddress(), packet.getPort()));
                }
            } catch (IOException closed) {
                return;
            }
        }
    }
}
