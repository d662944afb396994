/*
 * Keeps a running flag, a base in milliseconds and a start time. In the z1.h0_2 role, a() returns
 * the base plus the elapsed realtime since startTime, adjusted by params, and e() folds the
 * current reading into the base before swapping params. start2 replaces any countdown held in
 * params with a new SessionCountDownTimer, which writes the remaining time back into baseMillis.
 * The start time can also be saved to SharedPreferences and read back under the key held in clock.
 */
package app.ui;

import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.SystemClock;

import h8.x_2;

public final class SessionTimer implements z1.h0_2 {
    /**
     * Holds either a t1.x_2 time source or the preferences key string; each method casts it to the
     * type it needs.
     */
    public Object clock;
    public long baseMillis;
    public boolean running;
    /**
     * Cast to q1.h0_2, CountDownTimer or z8.z0 by different methods, so each caller relies on it
     * holding the matching type.
     */
    public Object params;
    public long startTime;

    public SessionTimer(z8.z0 analytics, String key, long defaultMillis) {
        this.params = analytics;
        x_2.e(key);
        this.clock = key;
        this.baseMillis = defaultMillis;
    }

    @Override
    public long a() {
        long totalMillis = this.baseMillis;
        if (!this.running) {
            return totalMillis;
        }
        t1.x_2 timeSource = (t1.x_2) this.clock;
        timeSource.getClass();
        long elapsedRealtime = SystemClock.elapsedRealtime();
        long elapsedTime = elapsedRealtime - this.startTime;
        q1.h0_2 params = (q1.h0_2) this.params;
        // When params.a is 1.0 the elapsed time goes through t1.d0_2.I; otherwise it is multiplied
        // by params.c.
        return totalMillis + (params.a == 1.0f ? t1.d0_2.I(elapsedTime) : elapsedTime * params.c);
    }

    @Override
    public q1.h0_2 c() {
        return (q1.h0_2) this.params;
    }

    public void start2(long timeoutMillis, xg.a_2 callback, xg.l_2 minuteCallback) {
        hr.d_2.a.g("Session timer is initialized and started for timeout %s", Long.valueOf(timeoutMillis));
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
    public void e(q1.h0_2 params) {
        if (this.running) {
            // Takes the reading under the old params and restarts startTime, so time elapsed
            // before the swap is not scaled again by the new params.
            this.setBaseMillis(this.a());
        }
        this.params = params;
    }

    public void setBaseMillis(long elapsed) {
        this.baseMillis = elapsed;
        if (this.running) {
            t1.x_2 timeSource = (t1.x_2) this.clock;
            timeSource.getClass();
            this.startTime = SystemClock.elapsedRealtime();
        }
    }

    public void resume() {
        if (!this.running) {
            t1.x_2 timeSource = (t1.x_2) this.clock;
            timeSource.getClass();
            this.startTime = SystemClock.elapsedRealtime();
            this.running = true;
        }
    }

    public long loadFromPrefs() {
        if (!this.running) {
            this.running = true;
            SharedPreferences prefs = ((z8.z0) this.params).G();
            String key = (String) this.clock;
            // When nothing is stored under the key, baseMillis becomes the start time.
            this.startTime = prefs.getLong(key, this.baseMillis);
        }
        return this.startTime;
    }

    public void saveToPrefs(long timestampMillis) {
        SharedPreferences prefs = ((z8.z0) this.params).G();
        SharedPreferences.Editor editor = prefs.edit();
        String key = (String) this.clock;
        editor.putLong(key, timestampMillis);
        editor.apply();
        this.startTime = timestampMillis;
    }

    public SessionTimer() {}
}
