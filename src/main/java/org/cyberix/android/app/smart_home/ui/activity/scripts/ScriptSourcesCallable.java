/*
 * Builds a combined step from a list of items, with the mode choosing the work. Mode 0 wraps each
 * item in a CompletableMapper over an ErrorCollector, and every wrapper shares one collectedErrors
 * list. It merges the wrapped list and chains it with a second ScriptSourcesCallable in mode 1
 * over that same list, deferred. Any other mode reads items as Throwables and returns complete,
 * the single error, or a CompositeException built from all of them. The mode-1 callable
 * keeps the list reference rather than a snapshot, so it sees every error added before its call
 * runs.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Completable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.internal.functions.ObjectHelper;
import kotlin.collections.CollectionsKt;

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
                // Every element of this list is cast to Completable below, so every item must be one.
                // collectionSizeOrDefault with 10 only supplies the initial capacity of the wrapped list.
                List saveCompletables = CollectionsKt.filterNotNull(this.items);
                ArrayList<Completable> mappedCompletables = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(saveCompletables, 10));
                int size = saveCompletables.size();
                int index = 0;
                while (index < size) {
                    Completable completable = (Completable) saveCompletables.get(index);
                    index++;
                    // Each item gets its own ErrorCollector and CompletableMapper, but all of
                    // them hold the same collectedErrors list.
                    ErrorCollector errorCollector = new ErrorCollector(collectedErrors);
                    CompletableMapper mapper = new CompletableMapper(errorCollector);
                    mappedCompletables.add(completable.onErrorResumeNext(mapper));
                }
                Completable sourcesCompletable;
                // With no items, complete is returned directly and no mode-1 callable is created.
                if (mappedCompletables.isEmpty()) {
                    sourcesCompletable = Completable.complete();
                } else {
                    Completable merged = Completable.merge(mappedCompletables);
                    ScriptSourcesCallable errorsCallable = new ScriptSourcesCallable(collectedErrors, 1);
                    Completable deferredErrors = Completable.defer(errorsCallable);
                    sourcesCompletable = merged.andThen(deferredErrors);
                }
                return sourcesCompletable;
            }
            default: {
                // Turns the collected errors into a single result: none, one error or a composite
                ArrayList errors = this.items;
                int size = errors.size();
                Completable result;
                // Example: two errors give one CompositeException holding both. One error is
                // checked by requireNonNull with the message "error is null" and then used alone.
                // Zero errors give complete.
                if (size != 0) {
                    if (size != 1) {
                        CompositeException compositeException = new CompositeException(errors);
                        result = Completable.error(compositeException);
                    } else {
                        Throwable error = (Throwable) CollectionsKt.first((List) errors);
                        ObjectHelper.requireNonNull(error, "error is null");
                        result = Completable.error(error);
                    }
                } else {
                    result = Completable.complete();
                }
                return result;
            }
        }
    }
}
