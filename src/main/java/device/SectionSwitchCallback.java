/*
 * Ends a dashboard section switch (HomeViewModel.patchSectionSwitch): once the server took the new
 * position, the callback gets it through setLoading, as a read switch position reaches it through
 * ConsumerAdapter; a failed request calls onFinished and prints the trace.
 */
package device;

import app.home2.LoadingCallback;
import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

public final class SectionSwitchCallback implements CompletableObserver {
    public final LoadingCallback callback;
    public final boolean state;

    public SectionSwitchCallback(LoadingCallback callback, boolean state) {
        this.callback = callback;
        this.state = state;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onComplete() {
        callback.setLoading(state);
    }

    @Override
    public void onError(Throwable e) {
        callback.onFinished();
        e.printStackTrace();
    }
}
