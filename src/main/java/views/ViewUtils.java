/*
 * Reads which servers are reachable from the last sticky network messages on the default
 * EventBus; a server with no message yet counts as unreachable.
 */
package views;

import api.connection.ApiAvailability;

import org.cyberix.android.iotapi.net.messages.NetworkMessage;
import org.cyberix.android.iotapi.net.messages.NetworkMessageLocalServer;
import org.greenrobot.eventbus.EventBus;

public final class ViewUtils {

  public static ApiAvailability getApiAvailability() {
    NetworkMessage cloud = EventBus.getDefault().getStickyEvent(NetworkMessage.class);
    NetworkMessageLocalServer local = EventBus.getDefault().getStickyEvent(NetworkMessageLocalServer.class);
    return new ApiAvailability(cloud != null && cloud.isServerAvailable(), local != null && local.isServerAvailable());
  }
}
