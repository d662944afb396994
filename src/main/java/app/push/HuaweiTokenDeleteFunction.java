/*
 * Turns a Huawei token into a delete request: the ALREADY_DELETED sentinel short-circuits to an
 * empty response, an unavailable server yields an error result, and otherwise the server delete
 * call logs its response code on success and its error on failure.
 */
package app.push;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import retrofit2.Response;

import timber.log.Timber;

import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceRequestLog;
import org.cyberix.android.iotapi.net.CloudApiClient;
import org.cyberix.android.iotapi.net.IHuaweiPushToken;

public final class HuaweiTokenDeleteFunction implements Function<Object, Object> {
    /**
     * Checked only after the ALREADY_DELETED sentinel, so a token that was already deleted
     * succeeds even when no server is available.
     */
    public final boolean serverAvailable;
    public final int mode;

    public HuaweiTokenDeleteFunction(int mode, boolean serverAvailable) {
        this.mode = mode;
        this.serverAvailable = serverAvailable;
    }

    @Override
    public Object apply(Object obj) {
        String token = (String) obj;
        if ("ALREADY_DELETED".equals(token)) {
            Timber.i("Token already deleted locally, skipping server request", new Object[0]);
            return Single.just(Response.success(null));
        }
        if (!this.serverAvailable) {
            return Single.error(new Exception("Server not available"));
        }
        Timber.i("deleteHuaweiPushTokenRequest", new Object[0]);
        Single<Response<Void>> deleteHuaweiPushToken = ((IHuaweiPushToken) new CloudApiClient(IHuaweiPushToken.class, null).service).deleteHuaweiPushToken(token);
        DeviceRequestLog deviceActionHandler = new DeviceRequestLog(27);
        DeviceRequestLog deviceActionHandler2 = new DeviceRequestLog(28);
        return deleteHuaweiPushToken.doOnSuccess(deviceActionHandler).doOnError(deviceActionHandler2);
    }
}
