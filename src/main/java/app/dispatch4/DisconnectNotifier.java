/*
 * Announces loss of the server connection through the MessageRouter it wraps, then resets that
 * router's connection by closing it.
 */
package app.dispatch4;

import app.socket.MessageRouter;
import app.socket.SocketEventQueue;

import timber.log.Timber;

import org.cyberix.android.iotapi.net.messages.NetworkMessage;
import org.cyberix.android.iotapi.net.messages.NetworkMessageLocalServer;

public final class DisconnectNotifier {
    public final MessageRouter client;

    public DisconnectNotifier(MessageRouter messageRouter) {
        this.client = messageRouter;
    }

    public final void notifyDisconnected() {
        MessageRouter messageRouter = this.client;
        SocketEventQueue cancelDownloadListener = messageRouter.connection;
        Timber.i("notifyServerDisconnected, webSocketClient isConnected %s", messageRouter.isConnected());
        // cloudOnly picks the message type: a NetworkMessage in cloud mode, otherwise a
        // NetworkMessageLocalServer, both built with false, false. The message is enqueued on the
        // router's connection before the router closes it.
        if (messageRouter.cloudOnly) {
            cancelDownloadListener.enqueue(new NetworkMessage(false, false));
        } else {
            cancelDownloadListener.enqueue(new NetworkMessageLocalServer(false, false));
        }
        messageRouter.close();
    }
}
