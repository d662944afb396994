/*
 * ViewModel base that owns one bf.a_2 container; d calls its c, giving subclasses a single
 * teardown point.
 */
package app.support;

import androidx.lifecycle.ViewModel;

import org.cyberix.android.iotapi.net.ApiServiceClient;

public class BaseViewModel extends ViewModel {
    public final bf.a_2 disposables;
    public ApiServiceClient client;

    public BaseViewModel() {
        disposables = new bf.a_2(0);
    }

    @Override
    public final void d() {
        disposables.c();
    }
}
