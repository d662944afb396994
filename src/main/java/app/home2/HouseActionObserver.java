/*
 * Routes the success and error results of several house, room and device requests back to the view
 * models and screens that started them. Each generic owner field is cast differently for each
 * action, so the constructor arguments must match the action code or a ClassCastException follows.
 * For example, action 1 expects a HomeViewModel, the new Room as first and a ClientMode as second.
 * Every success path passes the response to handleConflict before checking its status. It then
 * patches cached lists and state holders in place and reports to the caller's own callback object.
 */
package app.home2;

import timber.log.Timber;

import android.content.Intent;

import androidx.lifecycle.ViewModel;

import java.util.List;
import java.util.Objects;

import app.archive.ArchiveSelector;
import app.camera.util2.CameraHelpers;
import app.house2.HouseRenameCallback;
import retrofit2.Response;
import app.ui.ResourceViewModel;

import org.cyberix.android.app.smart_home.ui.activity.LoadCallback;
import org.cyberix.android.app.smart_home.ui.activity.devices.ConflictHandler;
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel;
import org.cyberix.android.app.smart_home.ui.activity.devices.RefreshCallback;
import org.cyberix.android.app.smart_home.ui.activity.home.HouseEditingActivity;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.iotapi.entity.account.HouseAccess;
import org.cyberix.android.iotapi.entity.device.Device;
import org.cyberix.android.iotapi.entity.house.House;
import org.cyberix.android.iotapi.entity.house.HouseInfo;
import org.cyberix.android.iotapi.entity.house.Room;
import org.cyberix.android.iotapi.net.ClientMode;

public final class HouseActionObserver extends ConflictHandler {

    /**
     * The second constructor argument: a HouseRenameCallback for action 0, the ClientMode for 1, an
     * ArchiveSelector for 2 and the changed Device for any other action.
     */
    public final Object owner;
    public final int action;
    /**
     * A HomeViewModel for actions 0 and 1, a HomeViewModelLocal for action 2 (only read on success)
     * and a HomeDevicesViewModel otherwise.
     */
    public final ViewModel owner3;
    /**
     * A House for actions 0 and 2, the new Room for 1, and otherwise a RefreshCallback that may be
     * null, since every use of it is null-checked.
     */
    public final Object owner2;

    // action selects the request this observer handles: 0 rename house, 1 create room,
    // 2 rename house on the local server, otherwise change device property
    public HouseActionObserver(ViewModel viewModel, LoadCallback loadCallback, Object first, Object second, int action) {
        // ConflictHandler keeps the LoadCallback. Only the default action's error path reads it
        // back, and it may be null.
        super(loadCallback);
        this.action = action;
        this.owner3 = viewModel;
        this.owner2 = first;
        this.owner = second;
    }

    @Override
    public final void onError(Throwable th) {
        // Errors skip handleConflict. Each action reports the failure only to its own target, and
        // actions 0 and 2 call the same onFailure used when the status is unsuccessful.
        switch (action) {
            case 0: {
                Timber.Forest logger = Timber.Forest;
                logger.tag("HomeViewModel");
                logger.e("Rename house error");
                ((HouseRenameCallback) owner).onFailure();
                return;
            }
            case 1: {
                Timber.Forest logger2 = Timber.Forest;
                logger2.tag("HomeViewModel");
                logger2.e("createRoom onError");
                ((HomeViewModel) owner3).platformState.setError(th);
                return;
            }
            case 2: {
                Timber.Forest logger3 = Timber.Forest;
                logger3.tag("HomeViewModelLocal");
                logger3.e("Rename house for LocalServer error");
                ((ArchiveSelector) owner).onFailure();
                return;
            }
            default: {
                // Default action: notify the optional LoadCallback, publish the error to
                // addDeviceState, then ask the optional RefreshCallback to update, in that order.
                LoadCallback callback = this.callback;
                if (callback != null) {
                    callback.onError();
                }
                ((HomeDevicesViewModel) owner3).addDeviceState.setError(th);
                RefreshCallback refreshCallback = (RefreshCallback) this.owner2;
                if (refreshCallback != null) {
                    refreshCallback.onUpdate();
                }
                return;
            }
        }
    }

    @Override
    public final void onNext(Object obj) {
        // The value is cast without a check, so every action expects an ApiResponse here.
        Response apiResponse = (Response) obj;
        switch (action) {
            case 0: {
                HouseRenameCallback dispatchHandler = (HouseRenameCallback) owner;
                HomeViewModel homeViewModel = (HomeViewModel) owner3;
                House house = (House) owner2;
                // handleConflict runs before the status check, so it also sees unsuccessful
                // responses.
                super.handleConflict(apiResponse);
                if (apiResponse.raw().isSuccessful()) {
                    Timber.d("rename house", new Object[0]);
                    // On success, the new title is copied into every cached HouseAccess with the
                    // same house id, so lists shown elsewhere match without a reload.
                    List homeAccessList = homeViewModel.getHouseAccesses();
                    for (int index = 0; index < homeAccessList.size(); index++) {
                        HouseAccess houseAccess = (HouseAccess) homeAccessList.get(index);
                        if (houseAccess.getHouseId().equals(house.getId())) {
                            houseAccess.setTitle(house.getTitle());
                        }
                    }
                    // Only the current house is republished; renaming some other house leaves
                    // houseState untouched.
                    if (homeViewModel.getCurrentHouseId().equals(house.getId())) {
                        homeViewModel.houseState.setIdleWithValue(house);
                    }
                    // houseInfos is re-read through getHouseInfos, patched and written back with
                    // saveHouseInfos, so the new title is persisted as well as shown.
                    homeViewModel.houseInfos = homeViewModel.getHouseInfos();
                    for (int index = 0; index < homeViewModel.houseInfos.size(); index++) {
                        HouseInfo houseInfo = (HouseInfo) homeViewModel.houseInfos.get(index);
                        // A HouseInfo matches on either its local house id or its cloud house id,
                        // so both kinds of entry get the new title.
                        if (houseInfo.getHouseId().equals(house.getId()) || houseInfo.getHouseIdCloud().equals(house.getId())) {
                            houseInfo.setTitle(house.getTitle());
                        }
                    }
                    homeViewModel.saveHouseInfos(homeViewModel.houseInfos);
                    // dispatchHandler.secondary must be the HouseEditingActivity. With the local
                    // API it refreshes its repository; otherwise it shows the saved message and
                    // reloads house info from the cloud.
                    HouseEditingActivity houseEditingActivity = (HouseEditingActivity) dispatchHandler.secondary;
                    int defaultIndex = HouseEditingActivity.DEFAULT_INDEX;
                    if (houseEditingActivity.usesLocalApi()) {
                        houseEditingActivity.getRepository().refresh();
                    } else {
                        houseEditingActivity.getHouseViewModel().controllerState.showMessage(R.string.changes_saved);
                        houseEditingActivity.getHouseViewModel().loadHouseInfoCloud();
                    }
                    // The screen closes with result code 451 and the new name, taken from
                    // dispatchHandler.primary, under the extra name_updated.
                    String newName = (String) dispatchHandler.primary;
                    Intent intent = new Intent();
                    intent.putExtra("name_updated", newName);
                    houseEditingActivity.setResult(451, intent);
                    houseEditingActivity.finish();
                } else {
                    dispatchHandler.onFailure();
                }
                return;
            }
            case 1: {
                Room room = (Room) owner2;
                HomeViewModel homeViewModel2 = (HomeViewModel) owner3;
                ResourceViewModel resourceViewModel = homeViewModel2.platformState;
                super.handleConflict(apiResponse);
                // On success, data holds the new room id as a String, and it is set on the local
                // Room before any list is updated.
                Object roomId = apiResponse.body();
                okhttp3.Response status = apiResponse.raw();
                if (status.isSuccessful()) {
                    Timber.d("createRoom with id: %s", new Object[]{roomId});
                    homeViewModel2.localServerState.setIdleWithValue(R.string.room_created);
                    room.setId((String) roomId);
                    ClientMode clientMode = (ClientMode) owner;
                    // Outside LOCAL mode, the room is also merged into rooms by id and the whole
                    // list is published through deviceState; in LOCAL mode that merge is skipped.
                    if (clientMode != ClientMode.LOCAL) {
                        // Replace the room with the same id, or append it
                        boolean replaced = false;
                        for (int index = 0; index < homeViewModel2.rooms.size(); index++) {
                            if (Objects.equals(((Room) homeViewModel2.rooms.get(index)).getId(), room.getId())) {
                                homeViewModel2.rooms.set(index, room);
                                replaced = true;
                                break;
                            }
                        }
                        if (!replaced) {
                            homeViewModel2.rooms.add(room);
                        }
                        homeViewModel2.deviceState.setLoadedValue(homeViewModel2.rooms);
                    }
                    // replaceRoom runs in every mode, after the merge above, and platformState
                    // then gets the finished room.
                    HomeViewModel.replaceRoom(homeViewModel2, room);
                    resourceViewModel.setLoadedValue(room);
                } else {
                    // The status code becomes the error message; for example, a 500 status yields
                    // a Throwable whose message is "500".
                    resourceViewModel.setError(new Throwable(String.valueOf(status.code())));
                }
                return;
            }
            case 2: {
                ArchiveSelector archiveSelector = (ArchiveSelector) owner;
                House house2 = (House) owner2;
                super.handleConflict(apiResponse);
                if (apiResponse.raw().isSuccessful()) {
                    Timber.d("rename house for LocalServer remote", new Object[0]);
                    // Only HouseAccess titles are patched here. Unlike action 0, houseInfos and
                    // houseState are left as they are.
                    for (HouseAccess houseAccess : (List<HouseAccess>) ((HomeViewModelLocal) owner3).getHouseAccesses()) {
                        if (houseAccess.getHouseId().equals(house2.getId())) {
                            houseAccess.setTitle(house2.getTitle());
                        }
                    }
                    archiveSelector.onSuccess();
                } else {
                    archiveSelector.onFailure();
                }
                return;
            }
            default: {
                Device device = (Device) owner;
                RefreshCallback refreshCallback = (RefreshCallback) owner2;
                HomeDevicesViewModel homeDevicesViewModel = (HomeDevicesViewModel) owner3;
                ResourceViewModel resourceViewModel2 = homeDevicesViewModel.addDeviceState;
                super.handleConflict(apiResponse);
                okhttp3.Response responseStatus = apiResponse.raw();
                // success and code are read once, before any callback runs.
                boolean success = responseStatus.isSuccessful();
                int code = responseStatus.code();
                if (success) {
                    // On success the RefreshCallback is closed first. Every cached device with the
                    // same id is then replaced by the changed one and pushed to addDeviceState,
                    // and finally the whole list goes to devicesLiveData.
                    if (refreshCallback != null) {
                        refreshCallback.onClose();
                    }
                    Timber.i("Successful changed device property", new Object[0]);
                    for (int index = 0; index < homeDevicesViewModel.devices.size(); index++) {
                        if (((Device) homeDevicesViewModel.devices.get(index)).id.equals(device.id)) {
                            homeDevicesViewModel.devices.set(index, device);
                            resourceViewModel2.setIdleWithValue((Device) homeDevicesViewModel.devices.get(index));
                        }
                    }
                    homeDevicesViewModel.devicesLiveData.setIdleWithValue(homeDevicesViewModel.devices);
                } else if (code == 400) {
                    String parseErrorMessage = CameraHelpers.extractErrorMessage(apiResponse);
                    resourceViewModel2.setError(new Throwable(parseErrorMessage));
                    if (refreshCallback != null) {
                        refreshCallback.onUpdateWithMessage(parseErrorMessage);
                    }
                } else {
                    // Any other failure uses the bare code as the message (for example "503")
                    // followed by a plain onUpdate.
                    resourceViewModel2.setError(new Throwable(String.valueOf(code)));
                    if (refreshCallback != null) {
                        refreshCallback.onUpdate();
                    }
                }
                return;
            }
        }
    }
}
