/*
 * Error handler of HomeViewModel.requestValidation: the request key leaves the view model's
 * disposables before the failure action runs.
 */
package app.validation;

import app.home2.HomeViewModel;
import io.reactivex.functions.Consumer;
import timber.log.Timber;

public final class ValidationErrorConsumer implements Consumer<Throwable> {

    private final HomeViewModel viewModel;
    private final String requestKey;
    private final Runnable onFailure;

    public ValidationErrorConsumer(HomeViewModel viewModel, String requestKey, Runnable onFailure) {
        this.viewModel = viewModel;
        this.requestKey = requestKey;
        this.onFailure = onFailure;
    }

    @Override
    public void accept(Throwable error) {
        Timber.e(error, "Validation %s failed", requestKey);
        viewModel.disposables.remove(requestKey);
        if (onFailure != null) {
            onFailure.run();
        }
    }
}
