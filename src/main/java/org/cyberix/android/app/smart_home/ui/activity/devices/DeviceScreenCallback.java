/*
 * Routes the results and errors of the devices screen's reactive requests into
 * HomeDevicesViewModel state holders, and kind picks which branch one instance runs. Success
 * branches check the HTTP status and publish the body or a flag. Error branches log the throwable
 * and put it into the matching state. apply3 combines three lists and keeps the third in the view
 * model's cameras field, which DevicesRetryHandler later copies as its fallback.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import android.util.Pair;

import java.util.List;

import org.cyberix.android.iotapi.entity.device.CheckDeviceResult;
import org.cyberix.android.iotapi.entity.device.Device;
import org.cyberix.android.iotapi.entity.device.DeviceBrandsResponse;
import org.cyberix.android.iotapi.entity.device.irdevices.IrDeviceInfo;
import org.cyberix.android.iotapi.entity.device.irdevices.RemoteControlsResponse;

import retrofit2.HttpException;
import retrofit2.Response;
import logging.Logger3;
import io.reactivex.functions.Consumer;
import app.rx.TernaryFunction;
import app.ui.ResourceViewModel;

/**
 * Each instance serves one callback. accept casts its argument according to kind, so giving an
 * instance a value of the wrong type for its kind fails with ClassCastException.
 */
public final class DeviceScreenCallback
implements Consumer<Object>,
TernaryFunction {
    // Selects which of the view model's callbacks this instance performs.
    public final int kind;
    public final HomeDevicesViewModel viewModel;

    public DeviceScreenCallback(HomeDevicesViewModel homeDevicesViewModel, int n) {
        this.kind = n;
        this.viewModel = homeDevicesViewModel;
    }

    @Override
    public void accept(Object object) {
        int n = this.kind;
        switch (n) {
            // Kinds with no case below, such as 3 or anything above 18, land here. A trailing
            // "Manual" entry is appended before the brand list is published, so the list passed in
            // must accept add. For example, [A, B] becomes [A, B, Manual].
            default: {
                List list = (List)object;
                list.add("Manual");
                this.viewModel.brandListState.setIdleWithValue(list);
                return;
            }
            case 18: {
                Throwable e = (Throwable)object;
                Logger3.logWarning(e);
                this.viewModel.irDeviceInfoState.setError(e);
                return;
            }
            // Kind 17 is the success half of kind 18. A successful response publishes its body as
            // IrDeviceInfo. Any other status becomes an ApiException in the same holder, so the
            // screen reads one state either way.
            case 17: {
                Response response = (Response)object;
                ResourceViewModel irDeviceInfoState = this.viewModel.irDeviceInfoState;
                if (response.isSuccessful()) {
                    irDeviceInfoState.setIdleWithValue((IrDeviceInfo)response.body());
                    return;
                }
                irDeviceInfoState.setError(new HttpException(response));
                return;
            }
            // Although the log text mentions device info, the failure goes to deviceClassesState,
            // the same holder that kind 15 fills with brands.
            case 16: {
                Object[] arrobject = new Object[]{((Throwable)object).getMessage()};
                Logger3.TREE.warn("Error while getting device info %s", arrobject);
                this.viewModel.deviceClassesState.setError((Throwable)object);
                return;
            }
            case 15: {
                Object[] arrobject = new Object[]{((DeviceBrandsResponse)object).getBrands().size()};
                Logger3.TREE.info("Brands data was loaded. Brands size : %s", arrobject);
                this.viewModel.deviceClassesState.setIdleWithValue((DeviceBrandsResponse)object);
                return;
            }
            case 14: {
                this.viewModel.actionState.setError((Throwable)object);
                Logger3.logError((Throwable)object);
                return;
            }
            // Kinds 13 and 7 handle send-action replies the same way, and 14 and 8 are their error
            // halves. An unsuccessful response is only logged, so actionState keeps whatever it
            // held.
            case 13: {
                Response response = (Response)object;
                if (response.isSuccessful()) {
                    this.viewModel.actionState.setIdleWithValue("");
                    return;
                }
                Object[] arrobject = new Object[]{};
                Logger3.TREE.error("Failed when send action", arrobject);
                return;
            }
            case 12: {
                Throwable e = (Throwable)object;
                Logger3.logWarning(e);
                this.viewModel.errorState.setError(e);
                return;
            }
            // A failed check goes to errorState, not removeDeviceState, the existence check that the
            // scan step reads. Kind 12 uses the same holder for thrown errors.
            case 11: {
                Response response = (Response)object;
                if (response.isSuccessful()) {
                    this.viewModel.removeDeviceState.setIdleWithValue((CheckDeviceResult)response.body());
                    return;
                }
                this.viewModel.errorState.setError(new HttpException(response));
                return;
            }
            case 10: {
                Throwable e = (Throwable)object;
                Logger3.logWarning(e);
                this.viewModel.controllerLinkState.setError(e);
                return;
            }
            // A controller link carries no body, so success is published as Boolean.TRUE.
            case 9: {
                Response response = (Response)object;
                ResourceViewModel controllerLinkState = this.viewModel.controllerLinkState;
                if (response.isSuccessful()) {
                    controllerLinkState.setIdleWithValue(Boolean.TRUE);
                    return;
                }
                controllerLinkState.setError(new HttpException(response));
                return;
            }
            case 8: {
                this.viewModel.actionState.setError((Throwable)object);
                Logger3.logError((Throwable)object);
                return;
            }
            case 7: {
                Response response = (Response)object;
                if (response.isSuccessful()) {
                    this.viewModel.actionState.setIdleWithValue("");
                    return;
                }
                Object[] arrobject = new Object[]{};
                Logger3.TREE.error("Failed when send action", arrobject);
                return;
            }
            case 6: {
                this.viewModel.actionState.setError((Throwable)object);
                Logger3.logError((Throwable)object);
                return;
            }
            // Delete replies call setIdle with no value, unlike the send replies, which publish an
            // empty string.
            case 5: {
                Response response = (Response)object;
                if (response.isSuccessful()) {
                    this.viewModel.actionState.setIdle();
                    return;
                }
                Object[] arrobject = new Object[]{};
                Logger3.TREE.error("Failed when delete action", arrobject);
                return;
            }
            // deviceState is set before onDeviceChanged runs, and deviceUpdatedState is set only
            // after it, so anything watching deviceUpdatedState sees the view model already
            // updated.
            case 4: {
                Device device = (Device)object;
                this.viewModel.deviceState.setIdleWithValue(device);
                this.viewModel.replaceDevice(device);
                this.viewModel.deviceUpdates.setIdleWithValue(device);
                return;
            }
            // A null message stops here. Otherwise the message is lowercased, so both "Access
            // denied" and "ACCESS DENIED" match and lead to disposing rooms. Kind 1 does the same
            // for the rooms request but calls disposeRoomsObserver.
            case 2: {
                Object[] arrobject = new Object[]{((Throwable)object).getMessage()};
                Logger3.TREE.warn("Retry request loadDevices: %s", arrobject);
                if (((Throwable)object).getMessage() == null) return;
                if (!((Throwable)object).getMessage().toLowerCase().contains("access denied")) return;
                this.viewModel.disposeRooms();
                return;
            }
            case 1: {
                Object[] arrobject = new Object[]{((Throwable)object).getMessage()};
                Logger3.TREE.warn("Retry request getRoomsRequest: %s", arrobject);
                if (((Throwable)object).getMessage() == null) return;
                if (!((Throwable)object).getMessage().toLowerCase().contains("access denied")) return;
                this.viewModel.disposeRoomsObserver();
                return;
            }
            // Kind 0 has no body of its own and falls out of the switch into the remote controls
            // handling below.
            case 0: 
        }
        // Only kind 0 reaches this point, since every case above returns. The response's remote
        // controls are stored in camerasState.
        RemoteControlsResponse response = (RemoteControlsResponse)object;
        this.viewModel.camerasState.setIdleWithValue(response.getRemoteControls());
    }

    /**
     * Storing the third list in viewModel.cameras is a side effect; only the first two lists move
     * on, as a Pair. DevicesRetryHandler.apply later returns a copy of the stored list.
     */
    @Override
    public Object apply3(Object object, Object object2, Object object3) {
        object = (List)object;
        object2 = (List)object2;
        List list = (List)object3;
        this.viewModel.cameras = list;
        return new Pair(object, object2);
    }
}
