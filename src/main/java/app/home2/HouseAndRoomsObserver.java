/*
 * Writes the results of two kinds of request into the view model passed as owner. The type value
 * chooses how owner, extra and each item are cast. Type 0 expects a HomeViewModel owner, an
 * optional HouseCallback and a House per item. Any other type expects a HomeDevicesViewModel owner, an
 * AtomicBoolean extra and a Pair of rooms and devices, so a mismatched combination throws
 * ClassCastException on the first event.
 */
package app.home2;

import timber.log.Timber;

import android.os.SystemClock;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.lifecycle.ViewModel;
import app.rx.observers.AbstractDisposableObserver;
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel;
import org.cyberix.android.iotapi.entity.house.House;
import org.cyberix.android.iotapi.entity.house.Room;

public final class HouseAndRoomsObserver extends AbstractDisposableObserver {

    public final ViewModel owner;
    public final Object extra;
    public final int type;

    public HouseAndRoomsObserver(
        ViewModel owner,
        Object extra,
        int type
    ) {
        this.type = type;
        this.owner = owner;
        this.extra = extra;
    }

    private void clearState() {

    }

    @Override
    public void onError(Throwable e) {
        switch (type) {
            case 0:
                if (extra != null) {
                    ((HouseCallback) extra).onFinished();
                }
                // The callback's onFinished runs before postCachedHouse, and no onHouseSelected
                // call follows on this error path.
                Timber.tag("HomeViewModel");
                Timber.e("requestHouse onError");
                ((HomeViewModel) owner).postCachedHouse();
                break;

            default:
                HomeDevicesViewModel deviceViewModel2 = (HomeDevicesViewModel) owner;
                deviceViewModel2.devicesLoading = false;
                deviceViewModel2.roomsLoaded = false;
                Timber.e(e, "getRoomsRequest onError");
                deviceViewModel2.ruleState.setError(e);
        }
    }

    @Override
    public void onNext(Object data) {

        switch (type) {
            case 0:
                House house = (House) data;
                if (extra != null) {
                    ((HouseCallback) extra).onHouseSelected(house);
                }
                Timber.i("house loaded %s", house.getTitle());
                ((HomeViewModel) owner).setHouse(house);
                break;
            default:

                Pair<?, ?> roomsAndDevices = (Pair<?, ?>) data;

                HomeDevicesViewModel deviceViewModel2 = (HomeDevicesViewModel) owner;
                // roomsLoaded takes the AtomicBoolean's value at delivery time, not at
                // construction time.
                deviceViewModel2.roomsLoaded = ((AtomicBoolean)extra).get();
                ArrayList<Room> rooms = new ArrayList<>();

                // The list always begins with two built rooms: one with id FAVORITE at index 0 and
                // one with an empty title and no id at index 1. The loaded rooms therefore start
                // at index 2, so three loaded rooms give five entries.
                Room generalRoom = new Room(HomeDevicesViewModel.getControllerId(), "");
                generalRoom.setId("FAVORITE");
                rooms.add(generalRoom);

                Room currentRoom = new Room(HomeDevicesViewModel.getControllerId(), "");
                rooms.add(currentRoom);

                //добавляем все остальные комнаты
                Collection<Room> loadedRooms = (Collection<Room>) roomsAndDevices.first;
                // Unlike the device list, roomsAndDevices.first gets no default; a null collection
                // makes addAll throw.
                rooms.addAll(loadedRooms);

                List loadedDevices = (List) roomsAndDevices.second;
                if (loadedDevices == null) {
                    loadedDevices = new ArrayList<>();
                }
                HomeDevicesViewModel.removeNullDevices(loadedDevices);
                deviceViewModel2.ruleState.setSuccess(new Pair<>(loadedDevices, rooms));

                deviceViewModel2.devicesLiveData.setSuccess(loadedDevices);
                // devices is a separate copy, so later changes to it do not alter the list already
                // handed to ruleState and devicesLiveData.
                deviceViewModel2.devices = new ArrayList<>(loadedDevices);

                deviceViewModel2.lastLoadTime = SystemClock.elapsedRealtime();
                deviceViewModel2.currentControllerId = HomeDevicesViewModel.getCacheKey();
                deviceViewModel2.devicesLoading = false;
                break;
        }
    }

    @Override
    public void onComplete() {
        switch (type) {
            case 0:
                break;

            default:
                // Only the rooms path clears devicesLoading on completion; type 0 needs nothing
                // here.
                HomeDevicesViewModel deviceViewModel2 = (HomeDevicesViewModel) owner;
                deviceViewModel2.devicesLoading = false;
                Timber.i("getRoomsRequest onCompleted");
        }
    }
}
