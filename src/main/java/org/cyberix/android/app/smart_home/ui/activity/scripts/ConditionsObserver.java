/*
 * Plays one of two roles, chosen by the constructor. With a ScriptViewModel (type 0) it is the
 * final observer of the condition save: on completion it snapshots the owner's script, clears
 * scriptModified and posts the script to scriptChanges. With a downstream CompletableObserver
 * (type 1) it forwards completion and errors, and hands itself to the downstream as the
 * Disposable, so disposal reaches the stored upstream. Type 0 keeps its subscription in an
 * AtomicReference managed through DisposableHelper; type 1 keeps a plain field set in onSubscribe.
 * onNext does nothing because only completion matters.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.CompletableObserver;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.util.EndConsumerHelper;
import logging.Logger;

public final class ConditionsObserver implements CompletableObserver, Disposable, Observer {

    public ConditionsObserver(ScriptViewModel owner) {
        this.type = 0;
        this.field = new AtomicReference<>();
        this.owner = owner;
        this.downstream = null;
    }

    public ConditionsObserver(CompletableObserver downstream) {
        this.type = 1;
        this.downstream = downstream;
        this.owner = null;
        this.field = null;
    }

    @Override
    public boolean isDisposed() {
        switch (type) {
            case 0:
                // Type 0 reports disposed only once the reference holds DisposableHelper.DISPOSED.
                // Type 1 needs onSubscribe to have run first, because upstream is assigned only
                // there.
                return field.get() == DisposableHelper.DISPOSED;
            default:
                return upstream.isDisposed();
        }
    }

    @Override
    public void onComplete() {
        switch (type) {
            case 0:
                Logger.tree.info("callEditConditions completed");
                // The snapshot is taken and the flag cleared before posting, so scriptChanges
                // observers already see scriptModified as false.
                owner.snapshotScript(owner.script);
                owner.scriptModified = false;
                owner.scriptChanges.setIdleWithValue(owner.script);
                break;
            default:
                downstream.onComplete();
                break;
        }
    }

    @Override
    public void onError(Throwable e) {
        switch (type) {
            case 0:
                Logger.tree.error("callEditConditions: %s", e.getMessage());
                owner.scriptChanges.setError(e);
                break;
            default:
                downstream.onError(e);
                break;
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        switch (type) {
            case 0:
                // The reference is what isDisposed and dispose consult for type 0; this class is
                // passed along as the reporting type.
                EndConsumerHelper.setOnce(field, d, ConditionsObserver.class);
                break;
            default:
                upstream = d;
                // Upstream is stored before this observer is handed on, so a downstream that
                // disposes inside its own onSubscribe reaches a non-null upstream.
                downstream.onSubscribe(this);
                break;
        }
    }

    @Override
    public void dispose() {
        switch (type) {
            case 0:
                DisposableHelper.dispose(field);
                break;
            default:
                upstream.dispose();
                break;
        }
    }

    private final int type;

    private final CompletableObserver downstream;

    private final ScriptViewModel owner;

    protected final AtomicReference<Disposable> field;

    private Disposable upstream;

    @Override
    public void onNext(Object t) {}
}
