/*
 * Runs a Call and delivers its outcome to a ResponseCallback, invoking at most one of onResponse
 * or onFailure per run. A failure raised after the response was signalled is only logged. On every
 * path the client is told this call finished, and the thread name is restored.
 */
package http;

import app.camera.util2.Platform;
import app.util.HttpUrl;
import app.util.ResponseCallback;
import app.util.ResponseStatus;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public final class AsyncCall implements Runnable {
    public volatile AtomicInteger callsPerHost;
    public final Call call;
    public final ResponseCallback responseCallback;

    public AsyncCall(Call call, ResponseCallback responseCallback) {
        this.call = call;
        this.responseCallback = responseCallback;
        this.callsPerHost = new AtomicInteger(0);
    }

    @Override // java.lang.Runnable
    public final void run() {
        // While the call runs, the worker thread carries the redacted request URL in its name; the
        // original name is saved here and restored in the outer finally.
        String threadName = "OkHttp ".concat(((HttpUrl) this.call.originalRequest.url).redact());
        Call call = this.call;
        Thread currentThread = Thread.currentThread();
        String name = currentThread.getName();
        currentThread.setName(threadName);
        try {
            call.timeout.h();
            boolean signalledCallback = false;
            try {
                ResponseStatus response = call.getResponse();
                signalledCallback = true;
                this.responseCallback.onResponse(response);
            } catch (IOException e) {
                if (signalledCallback) {
                    // The failure came from the callback itself, so only log it
                    Platform.log("Callback failure for " + Call.toLoggableString(call), e, 4);
                } else {
                    this.responseCallback.onFailure(e);
                }
            } catch (Throwable th) {
                // Any other throwable cancels the call, reports a wrapping IOException if no
                // callback has run yet, and is then rethrown.
                call.cancel();
                if (!signalledCallback) {
                    IOException iOException = new IOException("canceled due to " + th);
                    com.bumptech.glide.c_2.c(iOException, th);
                    this.responseCallback.onFailure(iOException);
                }
                throw th;
            } finally {
                // Runs on success and on every failure path, so finished(this) is called once per
                // run.
                call.client.a.finished(this);
            }
        } finally {
            currentThread.setName(name);
        }
    }
}
