/*
 * Counts down a session timeout in one-second ticks. Every tick copies the remaining milliseconds
 * into the shared SessionTimer, and whole minutes left are reported to minuteCallback. On finish
 * it clears the SessionTimer's running flag and base, then calls finishCallback.
 */
package app.ui;

import android.os.CountDownTimer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SessionCountDownTimer extends CountDownTimer {
    public final Function0 finishCallback;
    public final Function1 minuteCallback;
    public final SessionTimer state;
    public final long timeoutMillis;

    public SessionCountDownTimer(long timeoutMillis, SessionTimer state, Function1 minuteCallback, Function0 finishCallback) {
        super(timeoutMillis, 1000L);
        this.timeoutMillis = timeoutMillis;
        this.state = state;
        this.minuteCallback = minuteCallback;
        this.finishCallback = finishCallback;
    }

    @Override
    public final void onFinish() {
        timber.log.Timber.i("Session timer is finished for timeout %s", Long.valueOf(this.timeoutMillis));
        SessionTimer sessionTimer = this.state;
        sessionTimer.running = false;
        // The state is reset before the callback runs, so the callback sees a stopped timer with a
        // zero base.
        sessionTimer.baseMillis = 0L;
        this.finishCallback.invoke();
    }

    @Override
    public final void onTick(long remaining) {
        this.state.baseMillis = remaining;
        // Report once per whole minute left
        if (remaining % 60000 < 1000) {
            timber.log.Timber.i("Session timer is ticking for millis %s", Long.valueOf(remaining));
            this.minuteCallback.invoke(Long.valueOf(remaining / 60000));
        }
    }
}
