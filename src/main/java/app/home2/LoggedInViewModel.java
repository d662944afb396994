/*
 * Base view model with loading and error state holders and one optional subscription in
 * disposable. The subscription is released when the model is cleared, or earlier through
 * disposeSubscription.
 */
package app.home2;

import androidx.lifecycle.ViewModel;

import app.ui.ResourceViewModel;

import org.cyberix.android.iotapi.net.CloudApiClient;

public class LoggedInViewModel extends ViewModel {

    public hf.i disposable;
    public final ResourceViewModel errorData;
    public final ResourceViewModel loadingData;
    public CloudApiClient stateData = new CloudApiClient(1);

    public LoggedInViewModel() {
        Object[] objArr = new Object[0];
        hr.d_2.a.a("Create LoggedInViewModel", objArr);
        this.loadingData = new ResourceViewModel(0);
        this.errorData = new ResourceViewModel(0);
    }

    @Override
    public final void onCleared() {
        String simpleName = getClass().getSimpleName();
        hr.b_2 logger = hr.d_2.a;
        logger.o(simpleName);
        logger.a("onCleared");
        disposeSubscription();
    }

    /**
     * Passes the subscription on only when it is set and its a() check returns false. The field is
     * never cleared, so repeated calls re-check the same object.
     */
    public final void disposeSubscription() {
        hf.i disposable = this.disposable;
        if (disposable != null && !disposable.a()) {
            ef.b_2.b(this.disposable);
        }
    }
}
