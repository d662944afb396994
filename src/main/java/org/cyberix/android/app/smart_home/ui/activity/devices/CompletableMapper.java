/*
 * Error handler for a completable: hands the error to its collector and completes instead, so
 * one failing save does not stop the others.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.functions.Function;

public final class CompletableMapper implements Function<Throwable, CompletableSource> {
    public final ErrorCollector errorCollector;

    public CompletableMapper(ErrorCollector errorCollector) {
        this.errorCollector = errorCollector;
    }

    @Override
    public CompletableSource apply(Throwable error) {
        errorCollector.accept(error);
        return Completable.complete();
    }
}
