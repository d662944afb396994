/*
 * Adds every error it is handed to one shared list, so errors of several completables can be
 * reported together once they all have run.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import java.util.List;

import io.reactivex.functions.Consumer;

public final class ErrorCollector implements Consumer<Throwable> {
    public final List<Throwable> errors;

    public ErrorCollector(List<Throwable> errors) {
        this.errors = errors;
    }

    @Override
    public void accept(Throwable error) {
        errors.add(error);
    }
}
