/*
 * Deferred step posted by ArchiveRequester. Kind 0 sends the next fragment request without a key
 * request; any other kind invokes the requester's callback, which acts as the stop timeout.
 */
package app.webrtc;

public final class DelayedArchiveTask implements Runnable {
  public final int kind;
  public final ArchiveRequester sender;

  public DelayedArchiveTask(ArchiveRequester sender, int kind) {
    this.kind = kind;
    this.sender = sender;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0:
        sender.sendArchiveRequest(false);
        return;
      default:
        sender.callback.invoke();
    }
  }
}
