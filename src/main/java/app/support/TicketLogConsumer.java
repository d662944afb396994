/*
 * Consumes the outcome of a ticket log post, with index choosing how value is read: 0 as a Retrofit
 * response, anything else as a Throwable.
 */
package app.support;

import timber.log.Timber;
import retrofit2.Response;

import io.reactivex.functions.Consumer;

import app.camera3.TicketCallbacks;

public final class TicketLogConsumer implements Consumer<Object> {
    public final TicketCallbacks target;
    public final int index;

    public TicketLogConsumer(TicketCallbacks target, int index) {
        this.index = index;
        this.target = target;
    }

    @Override
    public final void accept(Object value) {
        switch (index) {
            case 0:
                Response<?> response = (Response<?>) value;
                target.runAction();
                // When the response is not successful, its code is passed with the failure message;
                // target.runAction runs first in both branches.
                if (!response.isSuccessful()) {
                    Object[] param = new Object[]{response.code()};
                    Timber.w("postTicketLog failed, code: %s", param);
                }
                break;
            default:
                Throwable throwable = (Throwable) value;
                target.runAction();
                Object[] param = new Object[]{};
                Timber.e(throwable, "postTicketLog failed", param);
        }
    }
}
