/*
 * Stand-in for a home Wi-Fi router, a UPnP Internet gateway device, on this machine. Test-side only.
 * It answers the SSDP searches for its device type (M-SEARCH to 239.255.255.250:1900, as
 * ssdp:discover with ST urn:schemas-upnp-org:device:InternetGatewayDevice:1 or ssdp:all) as a
 * router does: a unicast answer to the searcher with its USN and the LOCATION of its device
 * description. Over HTTP on port 80 of its address it serves that description and its web
 * configuration page, which the app opens at the answer's host. Its address is the one this
 * machine reaches the searcher from. It needs multicast on a network interface and the right to
 * listen on port 80.
 */
package standin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class Router {
    public static final String DEVICE_TYPE = "urn:schemas-upnp-org:device:InternetGatewayDevice:1";
    private final String udn = "uuid:" + UUID.randomUUID();
    private final String title;
    private final MockWebServer web = new MockWebServer();
    private MulticastSocket ssdp;
    /** The hosts the router answered searches from, in order. */
    private final List<String> answered = new CopyOnWriteArrayList<>();

    public Router(String title) {
        this.title = title;
    }

    public Router start() throws IOException {
        web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                if (path.equals("/rootDesc.xml")) {
                    return new MockResponse().setHeader("Content-Type", "text/xml").setBody(description(request.getRequestUrl().host()));
                }
                if (path.equals("/") || path.equals("/index.html")) {
                    return new MockResponse().setHeader("Content-Type", "text/html").setBody(
                            "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        web.start(InetAddress.getByName("0.0.0.0"), 80);
        ssdp = new MulticastSocket(null);
        ssdp.setReuseAddress(true);
        ssdp.bind(new InetSocketAddress(1900));
        ssdp.joinGroup(InetAddress.getByName("239.255.255.250"));
        Thread thread = new Thread(this::answerSearches, "router-ssdp");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    public void stop() throws IOException {
        ssdp.close();
        web.shutdown();
    }

    /** The addresses the router gave as its own in its search answers (this machine's, as the searcher reaches it), in order. */
    public List<String> answeredHosts() {
        return answered;
    }

    private void answerSearches() {
        byte[] buffer = new byte[4096];
        while (!ssdp.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                ssdp.receive(packet);
                String search = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.US_ASCII);
                String target = header(search, "ST");
                if (!search.startsWith("M-SEARCH") || !(DEVICE_TYPE.equals(target) || "ssdp:all".equals(target))) {
                    continue;
                }
                String host = addressTowards(packet.getAddress()).getHostAddress();
                String answer = "HTTP/1.1 200 OK\r\n"
                        + "CACHE-CONTROL: max-age=120\r\n"
                        + "EXT:\r\n"
                        + "LOCATION: http://" + host + ":" + web.getPort() + "/rootDesc.xml\r\n"
                        + "SERVER: Linux UPnP/1.1 standin-router/1.0\r\n"
                        + "ST: " + DEVICE_TYPE + "\r\n"
                        + "USN: " + udn + "::" + DEVICE_TYPE + "\r\n\r\n";
                byte[] bytes = answer.getBytes(StandardCharsets.US_ASCII);
                ssdp.send(new DatagramPacket(bytes, bytes.length, packet.getSocketAddress()));
                answered.add(host);
            } catch (IOException e) {
                if (ssdp.isClosed()) {
                    return;
                }
            }
        }
    }

    /** The address this machine reaches the searcher from, which a router on that network would have. */
    private static InetAddress addressTowards(InetAddress searcher) throws IOException {
        try (DatagramSocket probe = new DatagramSocket()) {
            probe.connect(searcher, 1900);
            return probe.getLocalAddress();
        }
    }

    private static String header(String message, String name) {
        for (String line : message.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return null;
    }

    private String description(String host) {
        return "<?xml version=\"1.0\"?>\n<root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
                + "<specVersion><major>1</major><minor>0</minor></specVersion><device>"
                + "<deviceType>" + DEVICE_TYPE + "</deviceType><friendlyName>" + title + "</friendlyName>"
                + "<UDN>" + udn + "</UDN><presentationURL>http://" + host + "/</presentationURL>"
                + "</device></root>";
    }
}
