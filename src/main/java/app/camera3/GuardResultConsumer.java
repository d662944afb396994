/*
 * The answer to a house guard request that HomeViewModel.switchGuardMode sends (arm and re-arm,
 * kind 20): it is logged with its status code; the guard state itself reaches the app through the
 * house's update messages, and the caller's GuardCallback runs once the request has finished.
 */
package app.camera3;

import io.reactivex.functions.Consumer;
import retrofit2.Response;
import timber.log.Timber;

public final class GuardResultConsumer implements Consumer<Object> {
    public final int kind;

    public GuardResultConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(Object value) {
        if (value instanceof Response) {
            Response response = (Response) value;
            if (response.isSuccessful()) {
                Timber.i("guard request done, code=%d", response.code());
            } else {
                Timber.w("guard request refused, code=%d", response.code());
            }
            return;
        }
        Timber.i("guard request done");
    }
}
