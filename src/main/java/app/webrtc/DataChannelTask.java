/*
 * Runnable that performs one WebRtcPeer reaction chosen by kind. DataChannelStateAction posts
 * kinds 1, 4 and 5 to the main looper. Kinds 2 to 4 close the peer and report a distinct
 * StreamError code. The other kinds forward scope, media, track or session events to the peer's
 * callbacks.
 */
package app.webrtc;

import logging.Logger3;

public final class DataChannelTask implements Runnable {

  public final int kind;
  public final WebRtcPeer controller;

  public DataChannelTask(WebRtcPeer controller, int kind) {
    super();
    this.kind = kind;
    this.controller = controller;
  }

  @Override
  public final void run() {
    switch (this.kind) {
      case 0:
        controller.scope.invoke();
        break;
      case 1:
        Logger3.logger.warn("DataChannel onGetEmptyBuffer");
        controller.onMediaEvent.invoke();
        break;
      // Timeout case: after reporting, it also drops every queued message on the channel handler
      // and clears its timeouts, so no later timeout runs for the closed peer.
      case 2: {
        final WebRtcPeer peer = controller;
        peer.close();
        peer.onError.invoke(StreamError.GET_REQUEST_DATA_CHANNEL_TIMEOUT_ERROR.getCode());
        final DataChannelHandler channel = peer.dataChannelManager;
        if (channel != null) {
          channel.getMainHandler().removeCallbacksAndMessages(null);
          channel.getTimeouts().clear();
        }
        break;
      }
      case 3: {
        final WebRtcPeer peer = controller;
        peer.close();
        peer.onError.invoke(StreamError.GET_REQUEST_DATA_CHANNEL_ERROR.getCode());
        break;
      }
      case 4: {
        final WebRtcPeer peer = controller;
        peer.close();
        peer.onError.invoke(StreamError.GET_REQUEST_DATA_CHANNEL_CLOSED_ERROR.getCode());
        break;
      }
      case 5:
        Logger3.logger.debug("DataChannel onGetPlay");
        controller.onTrackEvent.invoke();
        break;
      // Closes the peer and then signals the session event instead of reporting an error code.
      case 6: {
        final WebRtcPeer peer = controller;
        peer.close();
        peer.onSessionEvent.invoke();
        break;
      }
      case 7: {
        final WebRtcPeer peer = controller;
        // Only offerId 0 or 1 triggers the track event; any other id does nothing.
        int offerId = peer.offerId;
        if (offerId == 0 || offerId == 1) {
          peer.onTrackEvent.invoke();
        }
        break;
      }
      // Kinds outside 0..7 invoke the media event like kind 1, but without its log line.
      default:
        controller.onMediaEvent.invoke();
    }

  }
}
