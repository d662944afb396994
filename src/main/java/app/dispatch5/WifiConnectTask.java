/*
 * Runs one step of the device configuration exchange for a WifiConnectThread session, chosen by
 * kind. Several kinds only report a result on the session context's configResult or connectResult,
 * or feed a ConnectionState event into handleEvent. Kind 6 opens a non-blocking socket channel to
 * the Wi-Fi gateway on port 56684 and registers it for reading. Kinds above 7 send the CONFIG
 * message over a blocking socket and read one length-prefixed reply. The session's channel, socket
 * and address fields are shared state that this class rewrites.
 */
package app.dispatch5;

import android.net.DhcpInfo;
import android.net.Network;

import app.config.proto.MessageType;

import app.provisioning.ConfigFailure;
import app.provisioning.ConnectionState;

import proto.ProtocolMessageBuilder;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.SocketChannel;
import java.util.concurrent.TimeoutException;

import org.cyberix.iot.protocol.Config;
import org.cyberix.iot.protocol.Goodby;
import org.cyberix.iot.protocol.ProtocolMessage;

public final class WifiConnectTask implements Runnable {

    public final int kind;

    public final WifiConnectThread session;

    public WifiConnectTask(WifiConnectThread session, int kind) {
        this.kind = kind;
        this.session = session;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        WifiConnectThread value = this.session;
        switch (kind) {
            case 0:
                // The connection is stopped first. Kind 2 is then posted to the context handler,
                // so the timeout error is reported from that handler and not from the current
                // caller.
                value.ceaseConnection();
                value.context.handler.post(new WifiConnectTask(value, 2));
                return;

            case 1:
                // Kinds 1, 3 and 5 all report a successful config with no value; kind 4 does the
                // same for the connect result.
                value.context.configResult.setLoadedValue(null);
                return;
            case 2:
                value.context.configResult.setError(new TimeoutException("Config timed out"));
                return;
            case 3:
                value.context.configResult.setLoadedValue(null);
                return;
            case 4:
                value.context.connectResult.setLoadedValue(null);
                return;
            case 5:
                value.context.configResult.setLoadedValue(null);
                return;
            case 6: {
                Object[] resendArgs = new Object[0];
                timber.log.Timber.Forest logger = timber.log.Timber.Forest;
                logger.d("wifi_adding resendSyn", resendArgs);
                value.abortConnection();
                Network network = value.network;
                ConnectionState noGateway = ConnectionState.RETRY_LATER;
                logger.i("attemptConnection");
                // ATTEMPT_STARTED is sent before the gateway is looked up, so a missing gateway is
                // reported as RETRY_LATER after it.
                value.handleEvent(ConnectionState.ATTEMPT_STARTED);
                try {
                    DhcpInfo dhcpInfo = value.wifiManager.getDhcpInfo();
                    if (dhcpInfo == null) {
                        logger.w("attemptConnection, dhcpInfo is null");
                        value.handleEvent(noGateway);
                        return;
                    }
                    // A gateway of 0 means no address is known, and it is reported the same way as
                    // a missing DhcpInfo.
                    int gateway = dhcpInfo.gateway;
                    if (gateway == 0) {
                        logger.w("attemptConnection, ip is null");
                        value.handleEvent(noGateway);
                        return;
                    }
                    // DhcpInfo keeps the gateway address with the lowest byte first
                    byte[] gatewayBytes = new byte[]{(byte) (gateway & 255), (byte) (gateway >> 8 & 255), (byte) (gateway >> 16 & 255), (byte) (gateway >> 24 & 255)};
                    // For example, a gateway value of 0x0101A8C0 gives the bytes 192, 168, 1, 1
                    // and so the address 192.168.1.1.
                    Inet4Address address = (Inet4Address) InetAddress.getByAddress(gatewayBytes);
                    value.abortConnection();
                    // The stored address is replaced only when it differs, so the log line marks a
                    // real change of gateway.
                    if (!address.equals(value.address)) {
                        logger.i("New gateway address: %s", address);
                        value.address = address;
                    }

                    SocketChannel channel = SocketChannel.open();
                    // In non-blocking mode connect returns at once, with false while the handshake
                    // is still in progress.
                    channel.configureBlocking(false);
                    value.channel = channel;
                    Socket socket = channel.socket();
                    value.socket = socket;
                    // Without a Network the socket uses default routing. A failed bind is only
                    // logged, and the attempt continues.
                    if (network != null) {
                        try {
                            network.bindSocket(socket);
                            logger.i("Connected socket to device network %s", network);
                        } catch (IOException bindError) {
                            Object[] args = new Object[0];
                            timber.log.Timber.w(bindError, "Failed to bind to WiFi network, the things might go south", args);
                        }
                    }
                    // True means the connection completed immediately, so the hello is read right
                    // away using the session's current selection key.
                    if (channel.connect(new InetSocketAddress(address, 56684))) {
                        value.registerForReading(java.nio.channels.SelectionKey.OP_READ);
                        value.receiveHello(value.selectionKey);
                        return;
                    }
                    // Registered only once the channel is connecting, so the selector never polls a
                    // socket that is not yet connecting (Linux reports it as hung up).
                    value.registerForReading(java.nio.channels.SelectionKey.OP_CONNECT | java.nio.channels.SelectionKey.OP_READ);
                } catch (IOException | RuntimeException error) {
                    // IO or runtime errors during setup become SOCKET_FAILED and do not propagate
                    // out of run.
                    String message = "Connection attempt failed early, retrying (" + error + ")";
                    Object[] args = new Object[0];
                    timber.log.Timber.e(message, args);
                    value.handleEvent(ConnectionState.SOCKET_FAILED);
                    return;
                }
                // Reached when connect returned false and the connection is still pending, which
                // is reported as RETRY_LATER: the socket is kept, and the selector reports the
                // finished connection (OP_CONNECT; OP_READ comes only once connected) to receiveHello.
                Object[] args = new Object[0];
                timber.log.Timber.d("wifi_adding SYN_REPEAT_DELAY resendSyn", args);
                value.handleEvent(ConnectionState.RETRY_LATER);
                return;
            }
            case 7:
                // Kind 7 turns a timer firing into the CLOSE event.
                value.handleEvent(ConnectionState.CLOSE);
                return;
            default: {
                Object[] args = new Object[0];
                timber.log.Timber.Forest logger = timber.log.Timber.Forest;
                logger.i("doSendConfig", args);
                // The config is sent only on an open channel before any Goodbye; otherwise this
                // kind only logs.
                if (value.channel == null || value.context.scanning) {
                    logger.e("Already closed or Goodbye already received, ignoring");
                    return;
                }

                value.handleEvent(ConnectionState.CONFIG_SENT);

                try {
                    // The channel leaves the selector and switches to blocking mode, because a
                    // channel socket's streams cannot be used in non-blocking mode. Reads then
                    // wait at most 7000 ms.
                    value.removeSelectionListener();
                    value.channel.configureBlocking(true);
                    value.socket.setSoTimeout(7000);
                    logger.tag(WifiConnectThread.class.getSimpleName());
                    logger.i("wifi_adding, socket.isConnected %s", value.socket.isConnected());
                    DataOutputStream settings = new DataOutputStream(value.socket.getOutputStream());

                    ProtocolMessageBuilder builder = ProtocolMessage.newBuilder();
                    MessageType messageType = MessageType.CONFIG;
                    builder.setType(messageType);
                    Config config = value.config;
                    builder.setConfig(config);
                    ProtocolMessage msg = (ProtocolMessage) builder.build();
                    // The message is framed by its length as a 4-byte integer
                    settings.writeInt(msg.getSerializedSize());
                    // For example, a 42-byte message goes out as 00 00 00 2A followed by the 42
                    // message bytes.
                    msg.writeTo(settings);
                    settings.flush();
                    logger.d("All CONFIG bytes are sent, waiting for response...");
                    DataInputStream input = new DataInputStream(value.socket.getInputStream());
                    // The reply uses the same framing: a big-endian length, then that many bytes.
                    int payload = input.readInt();
                    // Lengths above 16777216 (16 MiB) are refused before anything is allocated,
                    // and -1 is passed as the read count.
                    if (payload > 16777216) {
                        logger.e("Failed to read config response size (too big: " + payload + ")");
                        value.handleConfigResponse(payload, -1, null, null);
                    } else {
                        byte[] response = new byte[payload];
                        // Reads repeat until the buffer is full. If the stream ends with fewer
                        // bytes, for example 100 of 120, the reply is reported as truncated and
                        // both counts are passed on.
                        int read = 0;
                        while (read < payload) {
                            int count = input.read(response, read, payload - read);
                            if (count < 0) {
                                break;
                            }
                            read += count;
                        }
                        if (read != payload) {
                            logger.e("Truncated config response");
                            value.handleConfigResponse(payload, read, null, null);
                        } else {
                            ProtocolMessage reply = ProtocolMessage.parseFrom(response);

                            // Only a GOODBY reply supplies an error description; every other type
                            // passes null.
                            Goodby goodby = reply.getType() == MessageType.GOODBY ? reply.getGoodby() : null;
                            value.handleConfigResponse(payload, read, WifiConnectThread.mapMessageType(reply.getType()),
                                    goodby != null ? goodby.getErrorDescription() : null);
                        }
                    }
                } catch (EOFException closed) {
                    // The remote end closing, including during readInt, becomes a ConfigFailure
                    // event instead of an exception.
                    value.handleEvent(new ConfigFailure("Remote end has closed connection (EOFException)"));
                } catch (IOException failure) {
                    // Other I/O failures, including the 7000 ms read timeout, are logged and
                    // reported as ConfigFailure.
                    Object[] failureArgs = new Object[0];
                    timber.log.Timber.e(failure, "Connection failed during CONFIG phase", failureArgs);
                    value.handleEvent(new ConfigFailure("IO error: " + failure));
                }
                return;
            }
        }
    }
}
