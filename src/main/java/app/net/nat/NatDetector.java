/*
 * Runs one NAT-type probe against a server. It binds a UDP socket to the configured local address
 * and port, passes the socket and the server address to the NatTypeDetector, and reports the
 * outcome to the listener. The socket is always closed before the listener is called. Any
 * exception during detection becomes NatType.UNKNOWN, so only socket creation or setup can throw
 * SocketException out of detect.
 */
package app.net.nat;

import util.StringFormatter;
import timber.log.Timber;
import listeners.NatTypeListener;
import detection.Detectable;

import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;

public final class NatDetector implements Detectable {

    public final String host;
    public final int port;
    public final NatTypeDetector detector;
    public final int localPort;
    public final String localAddress;

    public NatDetector(String host, int port, NatTypeDetector detector, int localPort, String localAddress) {
        this.host = host;
        this.port = port;
        this.detector = detector;
        this.localPort = localPort;
        this.localAddress = localAddress;
    }

    @Override
    public void detect(final NatTypeListener listener) throws SocketException {
        // Built from a host name, so name resolution is tried here; a host that cannot be resolved
        // does not throw at this point.
        InetSocketAddress server = new InetSocketAddress(host, port);
        int localPort = this.localPort;
        Timber.d(StringFormatter.concatInt(localPort, "NATTest. localPort "), new Object[0]);
        DatagramSocket socket = new DatagramSocket(new InetSocketAddress(localAddress, localPort));
        // A 3000 ms receive timeout makes a blocked receive inside the detector throw instead of
        // hanging, and the catch below turns that into UNKNOWN.
        socket.setSoTimeout(3000);

        NatType result;
        try {
            result = detector.detectNatType(socket, server);
        } catch (Exception e) {
            String name = e.getClass().getSimpleName();
            String msg = "NATTest. detection failed: ".concat(name);
            Timber.d(msg, new Object[0]);
            result = NatType.UNKNOWN;
        } finally {
            socket.close();
        }
        // Reached exactly once for each socket that was set up, with either the detected type or
        // UNKNOWN.
        listener.onResult(result);
    }
}
