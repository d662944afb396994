/*
 * Reads which servers are reachable from the last sticky network messages on the default
 * EventBus; a server with no message yet counts as unreachable.
 */
package views;

import android.view.View;

import api.connection.ApiAvailability;

import extensions.ViewExtensionsKt;

import org.cyberix.android.iotapi.net.messages.NetworkMessage;
import org.cyberix.android.iotapi.net.messages.NetworkMessageLocalServer;
import org.greenrobot.eventbus.EventBus;

public final class ViewUtils {

  public static ApiAvailability getApiAvailability() {
    NetworkMessage cloud = EventBus.getDefault().getStickyEvent(NetworkMessage.class);
    NetworkMessageLocalServer local = EventBus.getDefault().getStickyEvent(NetworkMessageLocalServer.class);
    return new ApiAvailability(cloud != null && cloud.isServerAvailable(), local != null && local.isServerAvailable());
  }

  /**
   * Paints the view's background as a two-colour gradient with rounded corners, as
   * extensions.setGradientBackground does.
   */
  public static void applyGradientBackground(View view, int startColor, int endColor, int cornerRadius,
      boolean isHorizontal, Integer strokeColor, int strokeWidth) {
    ViewExtensionsKt.setGradientBackground(view, startColor, endColor, cornerRadius, isHorizontal, strokeColor,
        strokeWidth);
  }
}
