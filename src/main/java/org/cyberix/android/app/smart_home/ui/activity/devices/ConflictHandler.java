/*
 * Base observer that does nothing on completion and turns an HTTP 409 response into one of two
 * LoadCallback calls. Subclasses supply onNext and onError and can pass a response to
 * handleConflict.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import java.net.HttpURLConnection;
import logging.Logger;
import app.rx.observers.AbstractDisposableObserver;
import org.cyberix.android.app.smart_home.ui.activity.LoadCallback;
import org.json.JSONObject;
import retrofit2.Response;

public abstract class ConflictHandler extends AbstractDisposableObserver {
    public final LoadCallback callback;

    public ConflictHandler(LoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onComplete() {

    }

    public void handleConflict(Response response) {
        // Successful responses, failures other than 409, and any response when no callback is set
        // are all ignored.
        if (!response.isSuccessful() && response.code() == HttpURLConnection.HTTP_CONFLICT) {
            if (callback != null) {
                boolean usedAlready = false;
                try {
                    // The error body is read and parsed as JSON. A body that fails to parse or has no
                    // errorType has its exception printed and counts as not used already.
                    JSONObject responseObject = new JSONObject(response.errorBody().string());
                    Logger.tree.error("Response %s", new Object[]{responseObject});
                    usedAlready = responseObject.getString("errorType").equals("dsk_used_already");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An errorType of dsk_used_already leads to onStarted; any other 409 leads to
                // onDone.
                if (usedAlready) {
                    callback.onStarted();
                } else {
                    callback.onDone();
                }
            }
        }
    }
}
