/*
 * Hands a request's outcome on to the callbacks a view model was given, picked by kind. Kind 15 is
 * the failure of an IR device creation: it is logged and the caller's onFail runs. Kind 16 is the
 * success of a request whose caller gave its own consumer: the value goes to it, and if that
 * consumer throws, the throwable goes to the caller's error consumer.
 */
package functions;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

public final class ForwardingConsumer implements Consumer<Object> {
    private final Object target;
    private final int kind;
    private final Object next;

    public ForwardingConsumer(Object target, int kind, Object next) {
        this.target = target;
        this.kind = kind;
        this.next = next;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void accept(Object value) throws Exception {
        switch (kind) {
            case 15:
                Timber.e((Throwable) value, "IR device not created");
                if (next != null) {
                    ((Runnable) next).run();
                }
                return;
            default:
                try {
                    ((Consumer<Object>) target).accept(value);
                } catch (Exception e) {
                    ((Consumer<Object>) next).accept(e);
                }
        }
    }
}
