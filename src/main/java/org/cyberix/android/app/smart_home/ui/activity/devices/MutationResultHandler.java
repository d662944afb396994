/*
 * Turns a delete mutation's API response into AlertsViewModel.deleteState. Success publishes
 * EmptyResult. Failure publishes the error that SmartHomeHandler builds from the response.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import org.cyberix.android.iotapi.net.OperationType;

import retrofit2.Response;
import common.EmptyResult;
import app.smarthome.subtitles.SmartHomeHandler;
import functions.UnaryFunction;

public final class MutationResultHandler
implements UnaryFunction {
    public final AlertsViewModel viewModel;
    public final SmartHomeHandler errorMapper;

    public MutationResultHandler(AlertsViewModel alertsViewModel, SmartHomeHandler smartHomeHandler) {
        this.viewModel = alertsViewModel;
        this.errorMapper = smartHomeHandler;
    }

    @Override
    public final Object invoke(Object object) {
        Response response = (Response)object;
        boolean bl = response.isSuccessful();
        EmptyResult result = EmptyResult.INSTANCE;
        AlertsViewModel alertsViewModel = this.viewModel;
        if (bl) {
            alertsViewModel.deleteState.setIdleWithValue(result);
        } else {
            alertsViewModel.deleteState.setError(this.errorMapper.parseResponseError(response, OperationType.MUTATION));
        }
        // EmptyResult.INSTANCE is returned on both paths, so the chain keeps going and downstream
        // code cannot tell success from failure by this value. The outcome lives only in
        // deleteState.
        return result;
    }
}
