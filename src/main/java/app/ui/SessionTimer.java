/*
 * Keeps a running flag, a base in milliseconds and a start time. In the MediaClock role,
 * getPositionUs() returns the base plus the elapsed realtime since startTime, adjusted by params,
 * and setPlaybackParameters() folds the
 * current reading into the base before swapping params. start2 replaces any countdown held in
 * params with a new SessionCountDownTimer, which writes the remaining time back into baseMillis.
 * The start time can also be saved to SharedPreferences and read back under the key held in clock.
 */
package app.ui;

import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.SystemClock;

import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.util.Clock;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.MediaClock;

import com.google.android.gms.common.internal.Preconditions;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SessionTimer implements MediaClock {
    /**
     * Holds either a Clock time source or the preferences key string; each method casts it to the
     * type it needs.
     */
    public Object clock;
    public long baseMillis;
    public boolean running;
    /**
     * Cast to PlaybackParameters, CountDownTimer or SharedPreferences by different methods, so each caller relies on it
     * holding the matching type.
     */
    public Object params;
    public long startTime;

    public SessionTimer(SharedPreferences analytics, String key, long defaultMillis) {
        this.params = analytics;
        Preconditions.checkNotEmpty(key);
        this.clock = key;
        this.baseMillis = defaultMillis;
    }

    @Override
    public long getPositionUs() {
        long totalMillis = this.baseMillis;
        if (!this.running) {
            return totalMillis;
        }
        Clock timeSource = (Clock) this.clock;
        timeSource.getClass();
        long elapsedRealtime = SystemClock.elapsedRealtime();
        long elapsedTime = elapsedRealtime - this.startTime;
        PlaybackParameters params = (PlaybackParameters) this.params;
        // When params.speed is 1.0 the elapsed time goes through Util.msToUs; otherwise it is
        // scaled by the params.
        return totalMillis + (params.speed == 1.0f ? Util.msToUs(elapsedTime) : params.getMediaTimeUsForPlayoutTimeMs(elapsedTime));
    }

    @Override
    public PlaybackParameters getPlaybackParameters() {
        return (PlaybackParameters) this.params;
    }

    public void start2(long timeoutMillis, Function0 callback, Function1 minuteCallback) {
        timber.log.Timber.i("Session timer is initialized and started for timeout %s", Long.valueOf(timeoutMillis));
        CountDownTimer timer = (CountDownTimer) this.params;
        // Cancels the earlier countdown so only one runs at a time.
        if (timer != null) {
            timer.cancel();
        }
        SessionCountDownTimer newTimer = new SessionCountDownTimer(timeoutMillis, this, minuteCallback, callback);
        newTimer.start();
        this.params = newTimer;
        this.running = true;
    }

    @Override
    public void setPlaybackParameters(PlaybackParameters params) {
        if (this.running) {
            // Takes the reading under the old params and restarts startTime, so time elapsed
            // before the swap is not scaled again by the new params.
            this.setBaseMillis(this.getPositionUs());
        }
        this.params = params;
    }

    public void setBaseMillis(long elapsed) {
        this.baseMillis = elapsed;
        if (this.running) {
            Clock timeSource = (Clock) this.clock;
            timeSource.getClass();
            this.startTime = SystemClock.elapsedRealtime();
        }
    }

    public void resume() {
        if (!this.running) {
            Clock timeSource = (Clock) this.clock;
            timeSource.getClass();
            this.startTime = SystemClock.elapsedRealtime();
            this.running = true;
        }
    }

    public long loadFromPrefs() {
        if (!this.running) {
            this.running = true;
            SharedPreferences prefs = (SharedPreferences) this.params;
            String key = (String) this.clock;
            // When nothing is stored under the key, baseMillis becomes the start time.
            this.startTime = prefs.getLong(key, this.baseMillis);
        }
        return this.startTime;
    }

    public void saveToPrefs(long timestampMillis) {
        SharedPreferences prefs = (SharedPreferences) this.params;
        SharedPreferences.Editor editor = prefs.edit();
        String key = (String) this.clock;
        editor.putLong(key, timestampMillis);
        editor.apply();
        this.startTime = timestampMillis;
    }

    public SessionTimer() {}
}
