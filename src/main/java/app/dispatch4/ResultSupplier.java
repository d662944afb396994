/*
 * Supplier that builds a DisconnectNotifier by calling the two-argument factory with a boolean and
 * the holder's dispatcher cast to MessageDispatcher. A clickAction of 0 passes TRUE and any other
 * value passes FALSE. The result is cast to DisconnectNotifier, so the factory must return one.
 */
package app.dispatch4;

import org.cyberix.android.app.smart_home.service.LocalContextController;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ResultSupplier implements Function0 {
    public final int clickAction;
    public final Function2 factory;
    public final LocalContextController holder;

    public ResultSupplier(Function2 function2, LocalContextController alarmHintBinding, int action) {
        this.clickAction = action;
        this.factory = function2;
        this.holder = alarmHintBinding;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (clickAction) {
            case 0:
                return (DisconnectNotifier) factory.invoke(Boolean.TRUE, (MessageDispatcher) holder.dispatcher);
            default:
                return (DisconnectNotifier) factory.invoke(Boolean.FALSE, (MessageDispatcher) holder.dispatcher);
        }
    }
}
