/*
 * Success handler of HomeViewModel.requestValidation. The request key leaves the view model's
 * disposables first; an answer with a body hands its warnings and errors to the value handler,
 * while an unsuccessful answer or one without a body runs the failure action instead.
 */
package app.validation;

import app.form.state.ListsChangeListener;
import app.home2.HomeViewModel;
import io.reactivex.functions.Consumer;
import org.cyberix.android.iotapi.entity.house.ValidationResponse;
import retrofit2.Response;

public final class ValidationConsumer implements Consumer<Response<ValidationResponse>> {

    private final HomeViewModel viewModel;
    private final Runnable onFailure;
    private final ListsChangeListener valueHandler;
    private final String requestKey;

    public ValidationConsumer(HomeViewModel viewModel, Runnable onFailure, ListsChangeListener valueHandler, String requestKey) {
        this.viewModel = viewModel;
        this.onFailure = onFailure;
        this.valueHandler = valueHandler;
        this.requestKey = requestKey;
    }

    @Override
    public void accept(Response<ValidationResponse> response) {
        viewModel.disposables.remove(requestKey);
        ValidationResponse body = response.body();
        if (response.isSuccessful() && body != null) {
            valueHandler.onChanged(body.getValidationWarnings(), body.getValidationErrors());
        } else if (onFailure != null) {
            onFailure.run();
        }
    }
}
