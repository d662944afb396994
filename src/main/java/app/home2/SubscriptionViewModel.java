/*
 * Base view model with one state holder and an optional subscription. onCleared passes the
 * subscription on only when it is set and it is not yet disposed.
 */
package app.home2;

import androidx.lifecycle.ViewModel;

import app.ui.ResourceViewModel;

import io.reactivex.disposables.Disposable;

import timber.log.Timber;

public class SubscriptionViewModel extends ViewModel {
    public Disposable disposable;
    public final ResourceViewModel stateData = new ResourceViewModel(0);

    @Override
    public final void onCleared() {
        String simpleName = getClass().getSimpleName();
        Timber.Forest logger = Timber.Forest;
        logger.tag(simpleName);
        logger.d("onCleared", new Object[0]);
        Disposable consumerObserver = this.disposable;
        if (consumerObserver != null && !consumerObserver.isDisposed()) {
            this.disposable.dispose();
        }
    }
}
