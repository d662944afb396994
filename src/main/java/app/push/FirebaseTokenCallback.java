/*
 * Has two roles, chosen by constructor. As a SubscribeAction it gets the default FirebaseMessaging
 * instance and hands the emitter, token, context and flag to a StartupCallbackHandler on the
 * object returned by e(). As a CompletionCallback it settles a TaskSource: an error fails the
 * task; otherwise it can wait up to two seconds on a background DeferredTask and then completes
 * the task with the EditorMode. The fields are cast according to role, so each method needs the
 * matching constructor.
 */
package app.push;

import android.content.Context;

import app.common.snackbar.AlertClickListener;
import app.lifecycle.DeferredTask;
import app.ui.callbacks.BaseCameraFragment;
import app.ui.callbacks.EditorMode;
import app.ui.widgets.StartupCallbackHandler;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.x_2;

import completion.CompletionCallback;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import operators.ResultEmitter;

import reactive.SubscribeAction;

import reporting.ReportTask;

import tasks.TaskSource;

import tokens.DisposableBag;

public final class FirebaseTokenCallback implements SubscribeAction, CompletionCallback {
    public final Object context;
    public final Object manager;
    public final Object token;
    public final boolean waitForToken;

    public FirebaseTokenCallback(DisposableBag manager, String token, Context context, boolean waitForToken) {
        this.manager = manager;
        this.token = token;
        this.context = context;
        this.waitForToken = waitForToken;
    }

    @Override // reactive.SubscribeAction
    public void subscribe(ResultEmitter emitter) {
        DisposableBag manager = (DisposableBag) this.manager;
        String token = (String) this.token;
        Context context = (Context) this.context;
        boolean waitForToken = this.waitForToken;
        x_2 sharedState = FirebaseMessaging.k;
        FirebaseMessaging instance;
        // getInstance is called while holding the FirebaseMessaging class lock.
        synchronized (FirebaseMessaging.class) {
            instance = FirebaseMessaging.getInstance(AlertClickListener.getDefault());
        }
        instance.e().j(new StartupCallbackHandler(manager, emitter, token, context, waitForToken));
    }

    @Override // completion.CompletionCallback
    public void onComplete(Exception exc) {
        ReportTask reportTask = (ReportTask) this.manager;
        TaskSource taskSource = (TaskSource) this.token;
        EditorMode editorMode = (EditorMode) this.context;
        // A failure sets the exception and skips the wait entirely.
        if (exc != null) {
            taskSource.setException(exc);
            return;
        }
        if (this.waitForToken) {
            CountDownLatch countDownLatch = new CountDownLatch(1);
            // The new thread receives the latch; the wait below ends early only if the latch
            // reaches zero, which this method never does itself.
            new Thread(new DeferredTask(reportTask, 15, countDownLatch)).start();
            TimeUnit timeUnit = TimeUnit.SECONDS;
            ExecutorService executorService = BaseCameraFragment.executor;
            // Wait up to two seconds, keeping the interrupt status for later
            boolean interrupted = false;
            try {
                long remainingNanos = timeUnit.toNanos(2L);
                long end = System.nanoTime() + remainingNanos;
                // After an interrupt, the loop waits again for only the time left until the
                // original deadline, so the total wait stays about two seconds; for example, an
                // interrupt after 0.5 s leaves about 1.5 s more.
                while (true) {
                    try {
                        countDownLatch.await(remainingNanos, TimeUnit.NANOSECONDS);
                        break;
                    } catch (InterruptedException e) {
                        interrupted = true;
                        remainingNanos = end - System.nanoTime();
                    }
                }
            } finally {
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        // Reached whether the latch hit zero or the timeout passed, because the result of await is
        // never checked.
        taskSource.setResult(editorMode);
    }

    public FirebaseTokenCallback(ReportTask manager, TaskSource token, boolean waitForToken, EditorMode context) {
        this.manager = manager;
        this.token = token;
        this.waitForToken = waitForToken;
        this.context = context;
    }
}
