/*
 * Response observer for device and controller requests, with kind choosing the handling. Kinds 0
 * and 1 come from the ActionCallback constructor. They read the status: a 409 reply has its body
 * parsed as an ErrorMessage with Gson and is routed by its message text, a success calls
 * onSuccess, and any other code calls onError. They then run the inherited conflict handling. Kind
 * 2 comes from the HomeDevicesViewModel constructor and handles device removal, reporting failures
 * to the LoadCallback and disposing the view model's removeDisposable.
 */
package app.home2;

import com.google.gson.Gson;

import java.io.IOException;

import retrofit2.Response;
import io.reactivex.internal.disposables.DisposableHelper;
import logging.Logger;
import org.cyberix.android.app.smart_home.ui.activity.LoadCallback;
import org.cyberix.android.app.smart_home.ui.activity.devices.ConflictHandler;
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel;
import org.cyberix.android.iotapi.entity.house.ErrorMessage;

public final class DeviceCallback extends ConflictHandler {
    public final Object target;
    public final int kind;

    /**
     * A null LoadCallback goes to the base class, so kinds 0 and 1 report only through the
     * ActionCallback target.
     */
    public DeviceCallback(ActionCallback target, int n) {
        super(null);
        this.kind = n;
        this.target = target;
    }

    /**
     * Kind 2 lands in the default branch of both onNext and onError.
     */
    public DeviceCallback(HomeDevicesViewModel target, LoadCallback callback) {
        super(callback);
        this.kind = 2;
        this.target = target;
    }

    @Override
    public final void onNext(Object object) {
        switch (this.kind) {
            default: {
                Response apiResponse = (Response) object;

                // Here conflict handling runs before the status check, whereas kinds 0 and 1 run
                // it after their callbacks.
                super.handleConflict(apiResponse);

                final okhttp3.Response status = apiResponse.raw();

                if (status.isSuccessful()) {
                    Logger.Logger2.info("Start removing device...");
                } else {
                    new RuntimeException("");
                    // The LoadCallback comes from the constructor argument and may be null, so it
                    // is checked before use.
                    if (callback != null) {
                        callback.onError();
                    }
                    Logger.Logger2.warn("Cannot removing device...");
                    HomeDevicesViewModel vm = (HomeDevicesViewModel) target;

                    // The failed removal ends with the view model's removeDisposable being
                    // disposed.
                    DisposableHelper.dispose(vm.removeDisposable);
                }
                return;
            }
            case 0: {
                Response apiResponse = (Response) object;
                ActionCallback callback = (ActionCallback)this.target;
                try {
                    // For a 409 reply the message text decides: text containing Guard is active
                    // calls onStart, text containing already used calls onComplete, and a null
                    // message or any other text calls nothing.
                    if (apiResponse.raw().code() == 409) {
                        // If reading the body throws IOException, the catch below only prints it,
                        // so the callback gets no notification, but conflict handling still runs.
                        String serverResponse = apiResponse.errorBody().string();
                        ErrorMessage errorMessage = new Gson().fromJson(serverResponse, ErrorMessage.class);
                        if (errorMessage != null && errorMessage.message != null) {
                            if (errorMessage.message.contains("Guard is active")) {
                                callback.onStart();
                            } else if (errorMessage.message.contains("already used")) {
                                callback.onComplete();
                            }
                        }
                    } else if (apiResponse.raw().isSuccessful()) {
                        callback.onSuccess();
                    } else {
                        // The status code becomes the exception message; a 500 reply, for example,
                        // gives an Exception whose message is 500.
                        callback.onError(new Exception(String.valueOf(apiResponse.raw().code())));
                    }
                }
                catch (IOException iOException) {
                    iOException.printStackTrace();
                }
                super.handleConflict(apiResponse);
                return;
            }
            // Case 1 leaves the switch and runs the code below, which repeats the case 0 handling.
            case 1:
        }
        Response apiResponse = (Response) object;
        ActionCallback callback = (ActionCallback)this.target;
        try {
            if (apiResponse.raw().code() == 409) {
                String serverResponse = apiResponse.errorBody().string();
                ErrorMessage errorMessage = new Gson().fromJson(serverResponse, ErrorMessage.class);
                if (errorMessage != null && errorMessage.message != null) {
                    if (errorMessage.message.contains("Guard is active")) {
                        callback.onStart();
                    } else if (errorMessage.message.contains("already used")) {
                        callback.onComplete();
                    }
                }
            } else if (apiResponse.raw().isSuccessful()) {
                callback.onSuccess();
            } else {
                callback.onError(new Exception(String.valueOf(apiResponse.raw().code())));
            }
        }
        catch (IOException iOException) {
            iOException.printStackTrace();
        }
        super.handleConflict(apiResponse);
    }

    @Override
    public final void onError(Throwable throwable) {
        switch (this.kind) {
            case 0: {
                // Both ActionCallback kinds log the same message and pass the throwable on
                // unchanged.
                Logger.Logger2.error(throwable, "Error while adding controller");
                ((ActionCallback)this.target).onError(throwable);
                return;
            }
            case 1: {
                Logger.Logger2.error(throwable, "Error while adding controller");
                ((ActionCallback)this.target).onError(throwable);
                return;
            }
            default: {
                // For kind 2 an error is handled like a failed removal status: the LoadCallback is
                // notified if present and removeDisposable is disposed.
                if (this.callback != null) {
                    this.callback.onError();
                }
                Logger.Logger2.warn("Cannot removing device...");

                HomeDevicesViewModel vm = (HomeDevicesViewModel)this.target;

                DisposableHelper.dispose(vm.removeDisposable);

                return;
            }
        }

    }

}
