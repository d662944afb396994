/*
 * No-argument callback that reacts to data-channel state changes for a WebRtcPeer, with the kind
 * fixed at construction. Kinds 0 and 1 act on the calling thread, either marking the channel as
 * closing or starting archive playback. Kinds 2, 3 and any other value post a DataChannelTask to
 * the main looper. Every path returns Unit.INSTANCE.
 */
package app.webrtc;

import android.os.Handler;
import android.os.Looper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import logging.Logger2;
import logging.Logger3;

public final class DataChannelStateAction implements Function0<Unit> {
  public final int kind;
  public final WebRtcPeer controller;

  public DataChannelStateAction(WebRtcPeer controller, int kind) {
    super();
    this.kind = kind;
    this.controller = controller;
  }

  @Override
  public Unit invoke() {
    switch (kind) {
      case 0: {
        WebRtcPeer peer = controller;
        DataChannelHandler channel = peer.dataChannelManager;
        if (channel != null) {
          // The closing flag is read later by ArchiveFragmentRunnable, which then fires
          // negotiation with true and clears the flag.
          channel.closing = true;
        }

        peer.onNegotiationEvent.invoke(false);
        return Unit.INSTANCE;
      }
      case 1: {
        Logger2 logger = Logger3.logger;
        logger.debug("DataChannel onInitDataChannelOpenState");
        ArchiveRequester requester = controller.streamManager;
        if (requester != null) {
          logger.debug("startPlayingToDataChannel");
          // Passing false makes scheduleNextArchive send the key and the first fragment request
          // immediately instead of delaying them.
          requester.scheduleNextArchive(false);
        }

        return Unit.INSTANCE;
      }
      case 2: {
        // Kind 2 forwards to DataChannelTask kind 5, the play event, on the main thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable task = new DataChannelTask(controller, 5);
        mainHandler.post(task);
        return Unit.INSTANCE;
      }
      case 3: {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Kind 3 forwards to DataChannelTask kind 1, the empty-buffer event.
        Runnable task = new DataChannelTask(controller, 1);
        mainHandler.post(task);
        return Unit.INSTANCE;
      }
    }

    // Every kind other than 0 to 3 ends here and reports the channel as closed through
    // DataChannelTask kind 4.
    Logger3.logger.warn("DataChannel onDataChannelClosedState");
    Handler mainHandler = new Handler(Looper.getMainLooper());
    Runnable task = new DataChannelTask(controller, 4);
    mainHandler.post(task);
    return Unit.INSTANCE;
  }
}
