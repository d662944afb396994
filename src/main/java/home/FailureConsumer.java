/*
 * The failure side of a request whose result nothing on screen waits for, picked by kind: the
 * error is logged with what failed. Kind 28 is the router's settings update after its address or
 * version changed; kind 27 is the cached cameras of a house load.
 */
package home;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

public final class FailureConsumer implements Consumer<Throwable> {
    private final int kind;

    public FailureConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(Throwable error) {
        switch (kind) {
            case 28:
                Timber.w(error, "router settings not updated");
                return;
            case 27:
                Timber.w(error, "cameras not loaded");
                return;
            default:
                Timber.w(error, "request failed (%d)", kind);
        }
    }
}
