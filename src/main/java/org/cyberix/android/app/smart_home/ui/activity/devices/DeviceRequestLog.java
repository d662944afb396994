/*
 * The app's side of the merged DeviceActionHandler (its other roles are library internals: a
 * crash report reader, a media extractor lookup, a WebRTC thread check): the outcome of a request
 * that nothing on screen waits for is logged, picked by kind. 0 a tested IR key, 1 an error that
 * is dropped, 2 and 3 the acknowledged adding operation (its stored id is cleared either way), 4 an
 * error, 5 a changed device property, 10 and 11 a retried script removal, 13 script features for a
 * caption, 14 hubs with local scripts, 27 and 28 the Huawei push token removal, any other kind a
 * failed background push token send. As an ActivityEventCallback (kind 8, the hub list's add row,
 * which that screen hides) it does nothing.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import app.events.ActivityEventCallback;
import app.network2.SslSocketFactoryProvider;
import io.reactivex.functions.Consumer;
import retrofit2.Response;
import timber.log.Timber;

public final class DeviceRequestLog implements Consumer<Object>, ActivityEventCallback {
    public final int type;

    public DeviceRequestLog(int type) {
        this.type = type;
    }

    /** The extra argument is not used, as in DeviceActionHandler's two-argument constructor. */
    public DeviceRequestLog(int type, Object extra) {
        this.type = type;
    }

    @Override
    public void onEvent(Object value) {
    }

    @Override
    public void accept(Object o) {
        switch (type) {
            case 0:
                if (((Response<?>) o).isSuccessful()) {
                    Timber.i("Test with key %s", "POWER");
                }
                return;
            case 1:
                return;
            case 2: {
                Response<?> response = (Response<?>) o;
                clearAddingOperationId();
                if (response.isSuccessful()) {
                    Timber.i("ack operation result onSuccess");
                } else {
                    Timber.e("ack operation result onError with code: %s", response.code());
                }
                return;
            }
            case 3:
                Timber.e((Throwable) o, "ack operation result error");
                clearAddingOperationId();
                return;
            case 4:
                Timber.e((Throwable) o);
                return;
            case 5:
                if (((Response<?>) o).isSuccessful()) {
                    Timber.i("Successful changed device property");
                } else {
                    Timber.e("Error changing device property");
                }
                return;
            case 10:
            case 11:
                Timber.w("Retry request deleteScript: %s", ((Throwable) o).getMessage());
                return;
            case 13:
                Timber.w((Throwable) o, "script-features for caption failed");
                return;
            case 14:
                Timber.w((Throwable) o, "cannot load HubsWithLocalScripts");
                return;
            case 27:
                Timber.i("Huawei token deleted, code=%d", ((Response<?>) o).code());
                return;
            case 28:
                Timber.e((Throwable) o, "deleteHuaweiPushTokenRequest error");
                return;
            default:
                Timber.e((Throwable) o, "Background token send failed, will retry on next launch");
        }
    }

    private static void clearAddingOperationId() {
        Timber.d("setAddingOperationId %s", "");
        SslSocketFactoryProvider.deviceSettings.authPrefs.edit().putString("adding_operation_id", "").apply();
    }
}
