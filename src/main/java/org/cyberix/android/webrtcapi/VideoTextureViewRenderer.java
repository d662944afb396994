/*
 * A TextureView that shows a WebRTC video track: frames from the track go to eglRenderer, which
 * draws them on the view's surface texture once WebRtcPlayer has initialised it. A change of frame
 * size or rotation resizes the texture buffer, reports the new size to rendererEvents and
 * re-measures the view, which keeps the frame's aspect ratio by the scaling type.
 */
package org.cyberix.android.webrtcapi;

import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.TextureView;

import java.util.concurrent.CountDownLatch;

import org.webrtc.EglRenderer;
import org.webrtc.RendererCommon;
import org.webrtc.ThreadUtils;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

import app.webrtc.RendererLayoutTask;

/**
 * Serves as both the video sink and the listener of its own surface texture. onFrame may run off
 * the main thread: it records the frame's rotated size and rotation and hands each frame to
 * eglRenderer, while layout work is posted to mainHandler. The surface callbacks run on the main
 * thread and attach or detach the EGL surface. frameWidth, frameHeight and frameRotation are
 * written by onFrame and read by onMeasure and the posted tasks.
 */
public class VideoTextureViewRenderer extends TextureView implements VideoSink, TextureView.SurfaceTextureListener {

    public final EglRenderer eglRenderer;
    public RendererCommon.RendererEvents rendererEvents;
    public int frameWidth;
    public int frameHeight;
    public int frameRotation;
    private boolean firstFrameRendered;
    private final RendererCommon.VideoLayoutMeasure layoutMeasure = new RendererCommon.VideoLayoutMeasure();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public VideoTextureViewRenderer(Context context) {
        this(context, null);
    }

    public VideoTextureViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        eglRenderer = new EglRenderer(getResourceName());
        setSurfaceTextureListener(this);
    }

    /**
     * getId() is View.NO_ID until an id is set, and the lookup then throws
     * Resources.NotFoundException, a RuntimeException, so the class name becomes the renderer's
     * name instead.
     */
    private String getResourceName() {
        try {
            return getResources().getResourceEntryName(getId());
        } catch (RuntimeException e) {
            return "VideoTextureViewRenderer";
        }
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        // Throws when called off the main thread, because requestLayout must run there.
        ThreadUtils.checkIsOnMainThread();
        layoutMeasure.setScalingType(scalingType);
        requestLayout();
    }

    public void release() {
        eglRenderer.release();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Until the first frame arrives, frameWidth and frameHeight are still 0.
        Point size = layoutMeasure.measure(widthSpec, heightSpec, frameWidth, frameHeight);
        setMeasuredDimension(size.x, size.y);
    }

    @Override
    public void onFrame(VideoFrame frame) {
        // Fires only for the first frame received; if rendererEvents is null at that moment, the
        // event is never sent later.
        if (!firstFrameRendered) {
            firstFrameRendered = true;
            if (rendererEvents != null) {
                rendererEvents.onFirstFrameRendered();
            }
        }
        int width = frame.getRotatedWidth();
        int height = frame.getRotatedHeight();
        int rotation = frame.getRotation();
        // The rotated size swaps with rotation, so a 1280x720 frame at 90 degrees gives 720x1280.
        // Posting only on a change avoids a layout pass for every frame.
        if (width != frameWidth || height != frameHeight || rotation != frameRotation) {
            frameWidth = width;
            frameHeight = height;
            frameRotation = rotation;
            // Both tasks run on the main thread in this order, kind 1 before kind 0.
            mainHandler.post(new RendererLayoutTask(this, 1));
            mainHandler.post(new RendererLayoutTask(this, 0));
        }
        eglRenderer.onFrame(frame);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        ThreadUtils.checkIsOnMainThread();
        eglRenderer.createEglSurface(surface);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        ThreadUtils.checkIsOnMainThread();
        CountDownLatch released = new CountDownLatch(1);
        // Blocks the main thread until eglRenderer has released the surface, so nothing draws into
        // it after this returns; returning true lets the TextureView release the SurfaceTexture.
        eglRenderer.releaseEglSurface(released::countDown);
        ThreadUtils.awaitUninterruptibly(released);
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
