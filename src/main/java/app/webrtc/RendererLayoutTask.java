/*
 * Runnable for a VideoTextureViewRenderer. Kind 0 requests a layout pass. Any other kind resizes
 * the surface texture's buffer to the current frame size and reports the frame resolution and
 * rotation to rendererEvents.
 */
package app.webrtc;

import android.graphics.SurfaceTexture;

import org.cyberix.android.webrtcapi.VideoTextureViewRenderer;
import org.webrtc.ThreadUtils;

public final class RendererLayoutTask implements Runnable {

  public final int kind;
  public final VideoTextureViewRenderer renderer;

  public RendererLayoutTask(VideoTextureViewRenderer renderer, int kind) {
    super();
    this.kind = kind;
    this.renderer = renderer;
  }

  @Override
  public final void run() {
    switch (this.kind) {
      case 0:
        this.renderer.requestLayout();
        break;
      default:
        // Throws when run off the main thread, so non-zero kinds must be posted to the main
        // looper.
        ThreadUtils.checkIsOnMainThread();
        VideoTextureViewRenderer view = renderer;
        SurfaceTexture surfaceTexture = view.getSurfaceTexture();
        if (surfaceTexture != null) {
          final int width = view.frameWidth;
          // The buffer size is set only when a texture exists and both dimensions are positive.
          // The resolution event is still sent with whatever size is stored.
          if (width > 0) {
            final int height = view.frameHeight;
            if (height > 0) {
              surfaceTexture.setDefaultBufferSize(width, height);
            }
          }
        }

        final var events = view.rendererEvents;
        if (events != null) {
          events.onFrameResolutionChanged(view.frameWidth, view.frameHeight, view.frameRotation);
        }
    }
  }
}
