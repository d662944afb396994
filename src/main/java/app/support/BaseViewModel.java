/*
 * ViewModel base that owns one CompositeDisposable; onCleared clears it, giving subclasses a single
 * teardown point. The report-issue screen keeps its support API (api) and the client of the log
 * upload (apiClient) here, each created on first use.
 */
package app.support;

import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.CompositeDisposable;

import org.cyberix.android.iotapi.net.ApiServiceClient;
import org.cyberix.android.iotapi.net.SupportApi;

public class BaseViewModel extends ViewModel {
    public final CompositeDisposable disposables;
    public ApiServiceClient client;
    public ApiServiceClient apiClient;
    public SupportApi api;

    public BaseViewModel() {
        disposables = new CompositeDisposable();
    }

    @Override
    protected final void onCleared() {
        disposables.clear();
    }
}
