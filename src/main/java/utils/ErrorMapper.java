/*
 * The failure side of a background load whose screen keeps what it already shows, picked by
 * kind: the error is logged with what failed. Kind 29 is the details of one local script of the
 * scripts list (the list keeps its summary row).
 */
package utils;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

public final class ErrorMapper implements Consumer<Throwable> {
    private final int kind;

    public ErrorMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(Throwable error) {
        switch (kind) {
            case 29:
                Timber.w(error, "script details not loaded");
                return;
            default:
                Timber.w(error, "load failed (%d)", kind);
        }
    }
}
