/*
 * Drives archive playback over a data channel by requesting consecutive fragments from position
 * toward end. scheduleNextArchive picks the next fragment length, then either sends a key request
 * and a fragment request at once or posts the fragment request to go out shortly before the
 * current fragment ends. It also arms a stop timer that invokes callback unless a later call
 * cancels it. sendArchiveRequest sends the requests and advances position, and reset cancels
 * everything.
 */
package app.webrtc;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ConcurrentHashMap;

import logging.Logger2;
import logging.Logger3;

import org.json.JSONObject;

public final class ArchiveRequester {
    public final DataChannelHandler channel;
    public final DataChannelStateAction callback;
    public final DataChannelCallbacks onFinished;
    public String sectionId;
    public long position;
    public long end;
    /**
     * Length in milliseconds of the next fragment; it starts at 10 s and is recomputed on every
     * scheduleNextArchive call.
     */
    public long duration;

    /**
     * Two separate handlers let the next-request timer and the stop timer be cancelled
     * independently, both on the main looper.
     */
    public final Handler nextArchiveHandler;
    public final Handler stopHandler;

    public ArchiveRequester(
            DataChannelHandler channel,
            DataChannelStateAction callback,
            DataChannelCallbacks onFinished) {
        this.channel = channel;
        this.callback = callback;
        this.onFinished = onFinished;
        this.sectionId = "-1";
        this.duration = 10_000L;

        this.nextArchiveHandler = new Handler(Looper.getMainLooper());
        this.stopHandler = new Handler(Looper.getMainLooper());

    }

    public final void reset(ArchiveRestartCallback dispatcher) {
        final DataChannelHandler dataChannel = this.channel;
        final ConcurrentHashMap pendingCallbacks = dataChannel.getResponseCallbacks();
        // Clearing first leaves the dispatcher registered below, keyed by the enum name
        // "DROP_BUFFER", as the only pending entry.
        pendingCallbacks.clear();
        // STOP_STREAM and then DROP_BUFFER are sent only while playing; otherwise reset only
        // cancels callbacks and timers.
        if (dataChannel.isPlaying()) {
            dataChannel.trySend(StreamCommand.STOP_STREAM);
            if (dispatcher != null) {
                pendingCallbacks.put(StreamCommand.DROP_BUFFER.toString(), dispatcher);
            }

            dataChannel.trySend(StreamCommand.DROP_BUFFER);
        }

        // Removes every queued message and timeout, so nothing posted for the old stream runs
        // after reset.
        dataChannel.getMainHandler().removeCallbacksAndMessages(null);
        dataChannel.getTimeouts().clear();

        this.nextArchiveHandler.removeCallbacksAndMessages(null);
        this.stopHandler.removeCallbacksAndMessages(null);
    }

    public final void sendArchiveRequest(boolean init) {
        Logger2 logger = Logger3.logger;
        logger.debug("sendGetArchive init=%s duration=%s start=%s end=%s", init, this.duration, this.position, this.end);

        DataChannelHandler dataChannel = this.channel;
        // With init, a get_key request with data {start_time: position} goes out before the
        // fragment request for the same start time.
        if (init) {
            long keyStartTime = this.position;
            logger.debug("trySendToDataChannelGetKey %s", new Object[]{keyStartTime});

            try {
                JSONObject request = new JSONObject();
                StreamCommand requestType = StreamCommand.GET_KEY;
                String requestName = requestType.getRequest();
                request.put("type", requestName);
                JSONObject values = new JSONObject();
                values.put("start_time", keyStartTime);
                request.put("data", values);

                dataChannel.sendWithTimeout(requestType, request);
            } catch (Exception exception) {
                Logger3.logger.warn("Error trySendToDataChannelGetKey");
                exception.printStackTrace();
            }
        }

        long startTime = this.position;
        long fragmentDuration = this.duration;
        Logger3.logger.debug("trySendToDataChannelGetArchive %s %s", new Object[]{startTime, fragmentDuration});

        try {
            JSONObject request = new JSONObject();
            StreamCommand requestType = StreamCommand.GET_ARCHIVE_FRAGMENT;
            String requestName = requestType.getRequest();
            request.put("type", requestName);
            JSONObject values = new JSONObject();
            values.put("start_time", startTime);
            values.put("duration", fragmentDuration);
            request.put("data", values);
            dataChannel.sendWithTimeout(requestType, request);
        } catch (Exception exception) {
            Logger3.logger.warn("Error trySendToDataChannelGetArchive");
            exception.printStackTrace();
        }

        // Advances by the requested length even if sending failed. For example, position 0 with
        // duration 10000 leaves position at 10000 for the next request.
        this.position += this.duration;

    }

    public final void scheduleNextArchive(boolean init) {
        // Cancels the pending stop timer first, so a timeout armed for the previous fragment
        // cannot fire while this one is scheduled.
        this.stopHandler.removeCallbacksAndMessages(null);

        // Fragments are at most 10 s; stop once less than 4 s remain
        long remaining = this.end - this.position;
        // Example: with 7000 ms remaining, duration becomes 7000, and 7000 - 2000 = 5000 is not
        // below 2000, so a 7 s fragment is requested. With 3500 ms remaining, 1500 is below 2000,
        // so scheduling stops and onFinished receives end unless init is set. Zero or negative
        // remainders also stop.
        if (!(remaining > 10000L)) {
            this.duration = remaining;
            if ((this.duration - 2000L) < 2000L) {
                Logger3.logger.debug("stop sendGetNextArchive");
                if (!init) {
                    Long endTime = this.end;
                    onFinished.invoke(endTime);
                }

                return;
            }
        } else {
            this.duration = 10000L;
        }

        // When init is true, the fragment request is posted for 2 s before the fragment length
        // elapses, for example 8000 ms for a 10 s fragment. When false, the key and fragment
        // requests are sent now.
        if (init) {
            this.nextArchiveHandler.removeCallbacksAndMessages(null);
            Handler handler = this.nextArchiveHandler;
            Runnable task = new DelayedArchiveTask(this, 0);
            handler.postDelayed(task, this.duration - 2000L);
        } else {
            this.sendArchiveRequest(true);
        }

        this.stopHandler.removeCallbacksAndMessages(null);
        // The stop timer invokes callback after the full duration unless another
        // scheduleNextArchive or reset clears it first.
        Handler handler = this.stopHandler;
        Runnable task = new DelayedArchiveTask(this, 1);
        handler.postDelayed(task, this.duration);
    }
}
