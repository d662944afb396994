/*
 * Observer of DeviceSetupViewModel's suitable-patterns request: the list goes into the model's
 * state and the screen's helper (when there is one) learns whether it is empty; a failure goes into
 * the state and to the helper.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import setup.DeviceSetupFragmentHelper;
import timber.log.Timber;

public final class PatternsObserver implements Observer<Object> {
    public final DeviceSetupViewModel model;
    public final DeviceSetupFragmentHelper helper;

    public PatternsObserver(DeviceSetupViewModel model, DeviceSetupFragmentHelper helper) {
        this.model = model;
        this.helper = helper;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
    }

    @Override
    public void onNext(Object data) {
        List<?> items = (List<?>) data;
        Timber.d("getPatternsSuitable %s", items.size());
        model.state.setLoadedValue(items);
        if (helper != null) {
            helper.onPatternsLoaded(!items.isEmpty());
        }
    }

    @Override
    public void onError(Throwable error) {
        model.state.setError(error);
        if (helper != null) {
            helper.handleError(error);
        }
    }

    @Override
    public void onComplete() {
    }
}
