/*
 * Measures frame jank for each activity between resume and pause and logs it on pause. The state
 * of an activity is made on its first resume and reused after that; tracking is switched on at
 * resume and off at pause, posted to the window's decor view, so frames are counted only while
 * the activity is resumed. Each pause takes a summary and resets the counters, so one log line
 * covers one resume-to-pause window; a window with no frames logs nothing. Destroying an activity
 * drops its state.
 */
package app.jank;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.metrics.performance.JankStats;

import java.util.LinkedHashMap;
import java.util.Map;

import timber.log.Timber;

public final class ActivityJankTracker implements Application.ActivityLifecycleCallbacks {
    private final Map<Activity, ActivityJankState> states = new LinkedHashMap<>();

    @Override
    public void onActivityResumed(Activity activity) {
        ActivityJankState state = states.get(activity);
        if (state == null) {
            FrameCounters counter = new FrameCounters();
            state = new ActivityJankState(counter, JankStats.createAndTrack(activity.getWindow(), new FrameListener(counter)));
            states.put(activity, state);
        }
        JankStats jankStats = state.jankStats;
        if (!jankStats.isTrackingEnabled()) {
            activity.getWindow().getDecorView().post(() -> jankStats.setTrackingEnabled(true));
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ActivityJankState state = states.get(activity);
        if (state == null) {
            return;
        }
        JankStats jankStats = state.jankStats;
        if (jankStats.isTrackingEnabled()) {
            activity.getWindow().getDecorView().post(() -> jankStats.setTrackingEnabled(false));
        }
        FrameCounters counter = state.counter;
        JankSummary summary;
        synchronized (counter) {
            summary = new JankSummary(counter.totalFrames, counter.jankFrames, counter.maxFrameMs);
            counter.totalFrames = 0;
            counter.jankFrames = 0;
            counter.maxFrameMs = 0L;
        }
        if (summary.getTotalFrames() > 0) {
            Timber.tag("JankStats").i("%s: frames=%d janky=%d (%.1f%%) maxFrameMs=%.1f",
                    activity.getClass().getSimpleName(), summary.getTotalFrames(), summary.getJankFrames(),
                    summary.jankPercent(), summary.getMaxFrameMs());
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        states.remove(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
