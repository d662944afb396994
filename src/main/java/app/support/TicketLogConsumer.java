/*
 * Consumes the outcome of a ticket log post, with index choosing how value is read: 0 as an s0_2
 * response, anything else as a Throwable.
 */
package app.support;

import timber.log.Timber;
import retrofit2.Response;

import app.camera3.TicketCallbacks;

public final class TicketLogConsumer implements df.d_2 {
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
                s0_2 response = (s0_2) value;
                target.runAction();
                // When response.a.h() is false, response.a.d is passed with the failure message;
                // target.runAction runs first in both branches.
                if (!response.a.h()) {
                    Object[] param = new Object[]{response.a.d};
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
