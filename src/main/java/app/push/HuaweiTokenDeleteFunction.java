/*
 * Serves two roles, chosen by how it is used. As a Mapper it turns a Huawei token into a delete
 * request: the ALREADY_DELETED sentinel short-circuits to an empty response, an unavailable server
 * yields an error result, and otherwise the server delete call is chained with a follow-up handler
 * and wrapped with a recovering handler. As a ListenerEvent it passes serverAvailable to a
 * PlayerListener.
 */
package app.push;

import api.ApiResponse;

import app.factory.args.ResultHolder;
import app.jobs.ListenerEvent;
import app.rx.Mapper;

import timber.log.Timber;

import operators.ChainedResult;
import operators.ErrorResult;
import operators.RecoveringResult;

import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceActionHandler;
import org.cyberix.android.iotapi.net.CloudApiClient;
import org.cyberix.android.iotapi.net.IHuaweiPushToken;

import player.PlayerListener;

import reactive.RequestSingle;

public final class HuaweiTokenDeleteFunction implements Mapper, ListenerEvent {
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

    @Override // app.rx.Mapper
    public Object apply(Object obj) {
        String token = (String) obj;
        if ("ALREADY_DELETED".equals(token)) {
            Timber.i("Token already deleted locally, skipping server request", new Object[0]);
            return RequestSingle.of(ApiResponse.empty());
        }
        if (!this.serverAvailable) {
            ResultHolder resultHolder = new ResultHolder(new Exception("Server not available"));
            int errorKind = 2;
            return new ErrorResult(resultHolder, errorKind);
        }
        Timber.i("deleteHuaweiPushTokenRequest", new Object[0]);
        RequestSingle<ApiResponse<Void>> deleteHuaweiPushToken = ((IHuaweiPushToken) new CloudApiClient(IHuaweiPushToken.class, null).service).deleteHuaweiPushToken(token);
        DeviceActionHandler deviceActionHandler = new DeviceActionHandler(27);
        int chainKind = 1;
        ChainedResult chainedResult = new ChainedResult(deleteHuaweiPushToken, chainKind, deviceActionHandler);
        DeviceActionHandler deviceActionHandler2 = new DeviceActionHandler(28);
        return new RecoveringResult(chainedResult, deviceActionHandler2, 0);
    }

    @Override // app.jobs.ListenerEvent
    public void invoke(Object obj) {
        // mode is read only here, and apply ignores it. Mode 1 reports through onFlagChanged; any
        // other value reports through onStateChanged.
        switch (this.mode) {
            case 1:
                ((PlayerListener) obj).onFlagChanged(this.serverAvailable);
                return;
            default:
                ((PlayerListener) obj).onStateChanged(this.serverAvailable);
                return;
        }
    }
}
