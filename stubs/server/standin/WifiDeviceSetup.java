/*
 * Stand-in for a Wi-Fi device (a smart socket, relay or IR hub) in its set-up mode, as the phone
 * meets it once it has joined the device's own access point: the device's set-up service on that
 * network's gateway, port 56684, here on a loopback address (a test points the phone's DhcpInfo gateway at
 * it). Test-side only. Each connection is greeted with a HELLO (protocol tag, MAC, name); a CONFIG
 * the app then sends (home network, broker account) is kept and answered with a GOODBY without
 * error, and the device leaves set-up mode (it stops listening). What the real device does next,
 * joining the home network and signing in to the broker, is not done here.
 */
package standin;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;

import org.cyberix.iot.protocol.Config;
import org.cyberix.iot.protocol.ProtocolMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class WifiDeviceSetup {
    /** The port the device's set-up service listens on. */
    public static final int PORT = 56684;

    private final ServerSocket server = new ServerSocket();
    private final String mac;
    private final String name;
    private final List<Config> configs = new CopyOnWriteArrayList<>();
    private final AtomicInteger connections = new AtomicInteger();

    /** Starts listening on a free loopback address as a device with this MAC and name. */
    public WifiDeviceSetup(String mac, String name) throws IOException {
        this.mac = mac;
        this.name = name;
        server.setReuseAddress(true);
        // the first free loopback address (127.0.0.1, 127.0.0.2, ...), so that test runs side by side each have their own
        for (int host = 1; !server.isBound(); host++) {
            try {
                server.bind(new InetSocketAddress(InetAddress.getByAddress(new byte[] {127, 0, 0, (byte) host}), PORT));
            } catch (IOException taken) {
                if (host == 254) {
                    throw taken;
                }
            }
        }
        Thread thread = new Thread(this::serve, "wifi-device-setup");
        thread.setDaemon(true);
        thread.start();
    }

    /** The gateway of the device's access point as DhcpInfo keeps it (lowest byte first): the address it listens on. */
    public int gateway() {
        byte[] address = server.getInetAddress().getAddress();
        return (address[0] & 255) | (address[1] & 255) << 8 | (address[2] & 255) << 16 | (address[3] & 255) << 24;
    }

    /** How many times the app connected to the set-up service. */
    public int connections() {
        return connections.get();
    }

    /** The configurations the app sent, in order. */
    public List<Config> configs() {
        return configs;
    }

    public void stop() throws IOException {
        server.close();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                connections.incrementAndGet();
                send(out, message(0, 2, hello()));
                while (true) {
                    byte[] frame = new byte[in.readInt()];
                    in.readFully(frame);
                    ProtocolMessage received = ProtocolMessage.parseFrom(frame);
                    if (received.hasConfig()) {
                        configs.add(received.getConfig());
                        send(out, message(2, 4, field(1, ByteString.EMPTY)));
                        // the device leaves set-up mode for the home network: its access point goes
                        server.close();
                        return;
                    }
                }
            } catch (IOException closed) {
                // the app hung up (or the stand-in stopped): wait for its next connection
            }
        }
    }

    private byte[] hello() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.write(field(1, ByteString.copyFromUtf8("cyberix-setup-1")));
        bytes.write(field(2, ByteString.copyFromUtf8(mac)));
        bytes.write(field(3, ByteString.copyFromUtf8(name)));
        return bytes.toByteArray();
    }

    /** A ProtocolMessage of this type (field 1) with its body in the given field. */
    private static byte[] message(int type, int bodyField, byte[] body) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream output = CodedOutputStream.newInstance(bytes);
        output.writeEnum(1, type);
        output.writeByteArray(bodyField, body);
        output.flush();
        return bytes.toByteArray();
    }

    private static byte[] field(int number, ByteString value) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream output = CodedOutputStream.newInstance(bytes);
        output.writeBytes(number, value);
        output.flush();
        return bytes.toByteArray();
    }

    private static void send(DataOutputStream out, byte[] frame) throws IOException {
        out.writeInt(frame.length);
        out.write(frame);
        out.flush();
    }
}
