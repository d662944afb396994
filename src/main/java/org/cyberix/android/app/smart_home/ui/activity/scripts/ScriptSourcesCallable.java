/*
 * Builds a combined step from a list of items, with the mode choosing the work. Mode 0 wraps each
 * item in a CompletableMapper over an ErrorCollector, and every wrapper shares one collectedErrors
 * list. It passes the wrapped list to jf.d_2 with tag 0 and chains it with a second
 * ScriptSourcesCallable in mode 1 over that same list. Any other mode reads items as Throwables
 * and returns jf.f_2.a, the single error, or a cf.c_2 built from all of them. The mode-1 callable
 * keeps the list reference rather than a snapshot, so it sees every error added before its call
 * runs.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.cyberix.android.app.smart_home.ui.activity.devices.CompletableMapper;
import org.cyberix.android.app.smart_home.ui.activity.devices.ErrorCollector;

public final class ScriptSourcesCallable implements Callable {
    public final int mode;
    public final ArrayList items;

    public ScriptSourcesCallable(ArrayList items, int mode) {
        this.mode = mode;
        this.items = items;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        switch (this.mode) {
            case 0: {
                // Wraps every save so its errors land in collectedErrors, then adds a step built from those errors
                ArrayList collectedErrors = new ArrayList<>();
                // Every element of this list is cast to ze.b_2 below, so every item must be one.
                // kg.k_2.g0 with 10 only supplies the initial capacity of the wrapped list.
                ArrayList saveCompletables = kg.i.s0(this.items);
                ArrayList mappedCompletables = new ArrayList<>(kg.k_2.g0(saveCompletables, 10));
                int size = saveCompletables.size();
                int index = 0;
                while (index < size) {
                    ze.b_2 completable = (ze.b_2) saveCompletables.get(index);
                    index++;
                    // Each item gets its own ErrorCollector (tag 15) and CompletableMapper (tag
                    // 3), but all of them hold the same collectedErrors list.
                    ErrorCollector errorCollector = new ErrorCollector(15, collectedErrors);
                    CompletableMapper mapper = new CompletableMapper(3, errorCollector);
                    mappedCompletables.add(new jf.b_2(completable, mapper, 2));
                }
                ze.b_2 sourcesCompletable;
                // With no items, jf.f_2.a is returned directly and no mode-1 callable is created.
                if (mappedCompletables.isEmpty()) {
                    sourcesCompletable = jf.f_2.a;
                } else {
                    jf.d_2 merged = new jf.d_2(0, mappedCompletables);
                    ScriptSourcesCallable errorsCallable = new ScriptSourcesCallable(collectedErrors, 1);
                    jf.d_2 deferredErrors = new jf.d_2(2, errorsCallable);
                    sourcesCompletable = new jf.b_2(merged, deferredErrors, 0);
                }
                return sourcesCompletable;
            }
            default: {
                // Turns the collected errors into a single result: none, one error or a composite
                ArrayList errors = this.items;
                int size = errors.size();
                ze.b_2 result;
                // Example: two errors give one cf.c_2 holding both. One error is checked by
                // ff.c_2.b with the message "error is null" and then used alone. Zero errors give
                // jf.f_2.a.
                if (size != 0) {
                    if (size != 1) {
                        cf.c_2 compositeException = new cf.c_2(errors);
                        result = new jf.d_2(3, compositeException);
                    } else {
                        Throwable error = (Throwable) kg.i.u0(errors);
                        ff.c_2.b(error, "error is null");
                        result = new jf.d_2(3, error);
                    }
                } else {
                    result = jf.f_2.a;
                }
                return result;
            }
        }
    }
}
