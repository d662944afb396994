/*
 * View model that requests suitable patterns for two string parameters through a CloudApiClient.
 * The response is mapped, moved to the main thread and delivered to a PatternsObserver built with
 * this model and the given helper.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import androidx.lifecycle.ViewModel;
import app.ui.ResourceViewModel;
import app.di.holders.ProviderHolder;
import org.cyberix.android.iotapi.net.CloudApiClient;
import io.reactivex.android.schedulers.AndroidSchedulers;
import setup.DeviceSetupFragmentHelper;

public class DeviceSetupViewModel extends ViewModel {

    public CloudApiClient apiClient = new CloudApiClient(2);
    public final ResourceViewModel state = new ResourceViewModel(0);

    public final void requestData(String param1, String param2, DeviceSetupFragmentHelper helper) {
        // The client field is public and can be replaced from outside, so a null client is
        // recreated before each request.
        if (apiClient == null) {
            apiClient = new CloudApiClient(2);
        }

        apiClient.getPatternsSuitable2(param1, param2)
                .subscribeOn(ProviderHolder.providerThree)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PatternsObserver(this, helper));
    }
}
