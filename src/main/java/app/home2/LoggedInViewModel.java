/*
 * Base view model with loading and error state holders and one optional subscription in
 * disposable. The subscription is released when the model is cleared, or earlier through
 * disposeSubscription.
 */
package app.home2;

import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.observers.LambdaObserver;
import timber.log.Timber;

import androidx.lifecycle.ViewModel;

import app.ui.ResourceViewModel;

import org.cyberix.android.iotapi.net.CloudApiClient;

public class LoggedInViewModel extends ViewModel {

    public LambdaObserver disposable;
    public final ResourceViewModel errorData;
    public final ResourceViewModel loadingData;
    public CloudApiClient stateData = new CloudApiClient(1);

    public LoggedInViewModel() {
        Object[] objArr = new Object[0];
        Timber.d("Create LoggedInViewModel", objArr);
        this.loadingData = new ResourceViewModel(0);
        this.errorData = new ResourceViewModel(0);
    }

    @Override
    public final void onCleared() {
        String simpleName = getClass().getSimpleName();
        Timber.Forest logger = Timber.Forest;
        logger.tag(simpleName);
        logger.d("onCleared");
        disposeSubscription();
    }

    /**
     * Passes the subscription on only when it is set and its a() check returns false. The field is
     * never cleared, so repeated calls re-check the same object.
     */
    public final void disposeSubscription() {
        LambdaObserver disposable = this.disposable;
        if (disposable != null && !disposable.isDisposed()) {
            DisposableHelper.dispose(this.disposable);
        }
    }
}
