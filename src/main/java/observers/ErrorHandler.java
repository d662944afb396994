/*
 * The failure side of a house's load request, picked by kind: kind 1 is the device groups of the
 * house, whose list stays as it was; the error is logged with the house id.
 */
package observers;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

public final class ErrorHandler implements Consumer<Throwable> {
    private final String houseId;
    private final int kind;

    public ErrorHandler(String houseId, int kind) {
        this.houseId = houseId;
        this.kind = kind;
    }

    @Override
    public void accept(Throwable error) {
        switch (kind) {
            case 1:
                Timber.w(error, "groups of house %s not loaded", houseId);
                return;
            default:
                Timber.w(error, "house %s: request failed (%d)", houseId, kind);
        }
    }
}
