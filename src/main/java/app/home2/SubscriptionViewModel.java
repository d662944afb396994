/*
 * Base view model with one state holder and an optional subscription. onCleared passes the
 * subscription on only when it is set and its a() check is false.
 */
package app.home2;

import androidx.lifecycle.ViewModel;

import app.ui.ResourceViewModel;

public class SubscriptionViewModel extends ViewModel {
    public hf.i disposable;
    public final ResourceViewModel stateData = new ResourceViewModel(0);

    @Override
    public final void onCleared() {
        String simpleName = getClass().getSimpleName();
        hr.b_2 logger = hr.d_2.a;
        logger.o(simpleName);
        logger.a("onCleared");
        hf.i consumerObserver = this.disposable;
        if (consumerObserver != null && !consumerObserver.a()) {
            ef.b_2.b(this.disposable);
        }
    }
}
