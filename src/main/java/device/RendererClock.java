/*
 * Reports playback position and parameters from either a standalone SessionTimer or one adopted
 * renderer clock. The fields change roles with the constructor, and one constructor instead wires
 * a CaptureActivity, a DispatchReceiver and a Handler. overrideStartPositionUs picks the source
 * for position reads, while parameter reads prefer an adopted renderer clock. enableRenderer
 * adopts at most one such clock, setParameters keeps both sources agreeing, and release clears
 * pending handler work and unregisters the receiver.
 */
package device;

import android.os.Handler;

import app.dispatch2.DispatchReceiver;
import app.dispatch2.MediaOutput;

import com.journeyapps.barcodescanner.CaptureActivity;

import app.ui.SessionTimer;

import capture.CaptureHelper;

import app.jobs.ScreenBinder;

import app.triggers.ParamsListener;
import app.triggers.PlaybackClock;
import app.triggers.PlaybackFailure;
import app.triggers.RendererBase;

import media.PlaybackParams;

public final class RendererClock implements PlaybackClock {
    public boolean started;
    public boolean overrideStartPositionUs;
    public final Object standaloneClock;
    public Object rendererClockSource;
    public final Object renderers;
    public Object lastConfiguredRendererCapabilities;

    /**
     * standaloneClock holds the activity, rendererClockSource the helper, and renderers a
     * DispatchReceiver bound to this. lastConfiguredRendererCapabilities holds a Handler tied to
     * the calling thread's Looper, and the flag starts false.
     */
    public RendererClock(CaptureActivity activity, CaptureHelper defaultSync) {
        this.overrideStartPositionUs = false;
        this.standaloneClock = activity;
        this.rendererClockSource = defaultSync;
        this.renderers = new DispatchReceiver(3, this);
        this.lastConfiguredRendererCapabilities = new Handler();
    }

    /**
     * A SessionTimer built on the given slots with default parameters becomes the standalone
     * clock. The flag is set, so positionUs reads the timer.
     */
    public RendererClock(ParamsListener clock, ScreenBinder slots) {
        this.renderers = clock;
        SessionTimer timer = new SessionTimer();
        timer.clock = slots;
        timer.params = PlaybackParams.DEFAULT;
        this.standaloneClock = timer;
        this.overrideStartPositionUs = true;
    }

    /**
     * A renderer with no clock, or whose clock is already adopted, changes nothing. A different
     * clock throws PlaybackFailure while one is held. Otherwise the clock and renderer are
     * remembered, and the timer's current parameters are pushed to the clock so both start in
     * step.
     */
    public void enableRenderer(RendererBase renderer) {
        try {
            PlaybackClock rendererClock = renderer.getClock();
            if (rendererClock != null && rendererClock != this.rendererClockSource) {
                if (this.rendererClockSource != null) {
                    throw new PlaybackFailure(2, new IllegalStateException("Multiple renderer media clocks enabled."), 1000);
                }
                this.rendererClockSource = rendererClock;
                this.lastConfiguredRendererCapabilities = renderer;
                PlaybackParams params = (PlaybackParams) ((SessionTimer) this.standaloneClock).params;
                ((MediaOutput) rendererClock).setParameters(params);
            }
        } catch (Throwable thrown) {
            // The original exception is rethrown unchanged instead of being wrapped.
            throw rethrowUnchecked(thrown);
        }
    }

    @Override
    public long positionUs() {
        // With the flag set the timer answers. Otherwise a renderer clock must have been adopted,
        // and getClass makes a missing one fail with NullPointerException.
        if (this.overrideStartPositionUs) {
            return ((SessionTimer) this.standaloneClock).positionUs();
        } else {
            PlaybackClock clock = (PlaybackClock) this.rendererClockSource;
            clock.getClass();
            return clock.positionUs();
        }
    }

    @Override
    public boolean hasSkippedSilence() {
        if (this.overrideStartPositionUs) {
            ((SessionTimer) this.standaloneClock).getClass();
            // The timer path always reports false.
            return false;
        } else {
            PlaybackClock clock = (PlaybackClock) this.rendererClockSource;
            clock.getClass();
            return clock.hasSkippedSilence();
        }
    }

    @Override
    public PlaybackParams getParameters() {
        PlaybackClock clock = (PlaybackClock) this.rendererClockSource;
        // An adopted renderer clock takes precedence over the timer.
        if (clock != null) {
            return clock.getParameters();
        } else {
            return (PlaybackParams) ((SessionTimer) this.standaloneClock).params;
        }
    }

    @Override
    public void setParameters(PlaybackParams animator) {
        PlaybackClock clock = (PlaybackClock) this.rendererClockSource;
        if (clock != null) {
            clock.setParameters(animator);
            // The timer stores the value read back from the renderer clock, not the request, so
            // getParameters gives the same answer from either source.
            animator = ((PlaybackClock) this.rendererClockSource).getParameters();
        }
        ((SessionTimer) this.standaloneClock).setParameters(animator);
    }

    /**
     * Drops every pending callback and message on the handler, since a null token matches all. The
     * receiver is then unregistered only while the flag is set, and clearing the flag makes a
     * second release skip it.
     */
    public void release() {
        ((Handler) this.lastConfiguredRendererCapabilities).removeCallbacksAndMessages(null);
        if (this.overrideStartPositionUs) {
            ((CaptureActivity) this.standaloneClock).unregisterReceiver((DispatchReceiver) this.renderers);
            this.overrideStartPositionUs = false;
        }
    }

    // Lets a checked exception pass through without a throws clause.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast is erased at runtime, so any Throwable is thrown as is. The declared return
        // type only lets callers write throw in front of the call.
        throw (T) thrown;
    }
}
