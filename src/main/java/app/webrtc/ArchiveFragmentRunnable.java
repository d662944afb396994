/*
 * Reacts to an archive fragment arriving for the span startTime to endTime. It sends PLAY_STREAM
 * if the channel is not yet playing, then schedules the next archive request. If the channel had
 * been marked closing, it also fires negotiation and clears that flag.
 */
package app.webrtc;

import logging.Logger3;

public final class ArchiveFragmentRunnable implements Runnable {
  public final long startTime;
  public final long endTime;
  public final WebRtcPeer controller;

  public ArchiveFragmentRunnable(long startTime, long endTime, WebRtcPeer controller) {
    this.startTime = startTime;
    this.endTime = endTime;
    this.controller = controller;
  }

  @Override
  public final void run() {
    Logger3.logger.debug("DataChannel onGetArchiveFragment %s %s", startTime, endTime);

    WebRtcPeer peer = controller;
    DataChannelHandler channel = peer.dataChannelManager;

    // PLAY_STREAM is sent only when a channel exists and is not already playing.
    if (!(channel != null && channel.isPlaying())) {
      if (channel != null) {
        channel.trySend(StreamCommand.PLAY_STREAM);
      }
    }

    ArchiveRequester streamManager = peer.streamManager;
    if (streamManager != null) {
      // Passing true makes scheduleNextArchive post the next request with a delay rather than send
      // it now.
      streamManager.scheduleNextArchive(true);
    }

    DataChannelHandler currentChannel = peer.dataChannelManager;
    if (currentChannel != null) {
      if (currentChannel.closing) {
        peer.onNegotiationEvent.invoke(true);
        // The channel is read again after the callback, so the flag is cleared on whichever
        // channel the peer holds at that point.
        DataChannelHandler latestChannel = peer.dataChannelManager;
        if (latestChannel != null) {
          latestChannel.closing = false;
        }
      }
    }
  }
}
