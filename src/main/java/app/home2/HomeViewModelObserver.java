/*
 * Routes the results of several HomeViewModel requests into the view model, with kind choosing the
 * handling. Kind 0 takes rooms, kind 1 the house list, kinds 2 and 4 a UserInfo to save, kind 3 a
 * House, and any other value a Variable, after which homeVariables reloads. Each onNext stores its
 * value and marks the matching state holder as success, and each onError marks that holder as
 * error. Kind 2 and the default own no state holder, so their errors change no view model state.
 */
package app.home2;

import timber.log.Timber;

import java.util.List;

import app.network2.SslSocketFactoryProvider;
import app.rx.observers.AbstractDisposableObserver;
import app.util2.SharedHelpers;
import org.cyberix.android.iotapi.entity.account.HouseAccess;
import org.cyberix.android.iotapi.entity.account.UserInfo;
import org.cyberix.android.iotapi.entity.house.House;
import org.cyberix.android.iotapi.entity.house.Room;
import org.cyberix.android.iotapi.entity.house.Variable;
import app.push.ServerPreferences;
import strings.StringFormatter;

public final class HomeViewModelObserver extends AbstractDisposableObserver {
    // Selects which of the merged observers this instance runs.
    public final int kind;
    public final HomeViewModel viewModel;

    public HomeViewModelObserver(HomeViewModel homeViewModel, int i) {
        super();
        this.kind = i;
        this.viewModel = homeViewModel;
    }

    private final void releaseRequest() {
    }

    private final void unsubscribe() {
    }

    private final void cancelRequests() {
    }

    @Override
    public final void onComplete() {
        // onComplete changes no state; only kinds 0, 2 and 4 act here at all.
        int i = this.kind;
        switch (i) {
            case 0: {
                Timber.Forest logger = Timber.Forest;
                logger.tag("HomeViewModel");
                logger.i("getRoomsRequest onCompleted");
                return;
            }
            case 1:
            case 3:
                return;
            case 2: {
                Object[] args = new Object[0];
                Timber.d("postNewLanguageCloud onComplete", args);
                return;
            }
            case 4: {
                Object[] args2 = new Object[0];
                Timber.i("getUserInfo onCompleted", args2);
                return;
            }
            default:
                return;
        }
    }

    @Override
    public final void onError(Throwable th) {
        HomeViewModel homeViewModel = this.viewModel;
        switch (this.kind) {
            case 0: {
                Timber.Forest logger = Timber.Forest;
                logger.tag("HomeViewModel");
                logger.e("getRoomsRequest onError");
                // Kinds 0, 1, 3 and 4 record the throwable on deviceState, setupState,
                // houseObjectsState and userInfoState respectively.
                homeViewModel.deviceState.setError(th);
                return;
            }
            case 1:
                Timber.e(th);
                homeViewModel.setupState.setError(th);
                return;
            case 2: {
                Object[] args = new Object[0];
                Timber.w("postNewLanguageCloud error", args);
                return;
            }
            case 3:
                homeViewModel.houseObjectsState.setError(th);
                return;
            case 4: {
                Object[] args2 = new Object[0];
                Timber.e(th, "getUserInfo onError", args2);
                homeViewModel.userInfoState.setError(th);
                return;
            }
            default: {
                Timber.Forest logger = Timber.Forest;
                logger.tag("HomeViewModel");
                logger.e("setHomeVariable onError");
                return;
            }
        }
    }

    @Override
    public final void onNext(Object obj) {
        HomeViewModel homeViewModel = this.viewModel;
        switch (this.kind) {
            case 0: {
                List list = (List) obj;
                // The list is rebuilt in place. A leading Room made from the current house id and
                // an empty string comes first, then the received rooms, so 3 received rooms give 4
                // entries.
                homeViewModel.rooms.clear();
                homeViewModel.rooms.add(new Room(homeViewModel.getCurrentHouseId(), ""));
                homeViewModel.rooms.addAll(list);
                // Index 0 of what deviceState receives is always that leading room.
                homeViewModel.deviceState.setLoadedValue(homeViewModel.rooms);
                // The rooms' screens (device room, guard settings) read them from roomsState.
                homeViewModel.roomsState.setLoadedValue(homeViewModel.rooms);
                return;
            }
            case 1: {
                List list2 = (List) obj;
                // A null or empty list is treated as an error with its own message, and houseList
                // keeps its old value in that case.
                if (list2 == null || list2.size() <= 0) {
                    Object[] args = new Object[0];
                    Timber.e("All houses request returned 0 houses", args);
                    homeViewModel.setupState.setError(new Throwable("All houses request returned 0 houses"));
                    return;
                }
                homeViewModel.houseList = list2;
                homeViewModel.setupState.setLoadedValue(list2);
                return;
            }
            case 2: {
                UserInfo userInfo = (UserInfo) obj;
                Object[] args2 = new Object[0];
                Timber.d("postNewLanguageCloud onNext", args2);
                homeViewModel.saveUserInfo(userInfo);
                return;
            }
            case 3: {
                House house = (House) obj;
                // The House is published before the access check. The check scans the whole list
                // without stopping, so it only records whether any access has the same house id.
                homeViewModel.houseObjectsState.setLoadedValue(house);
                boolean z = false;
                for (HouseAccess access : (List<HouseAccess>) homeViewModel.getHouseAccesses()) {
                    if (access.getHouseId().equals(house.getId())) {
                        z = true;
                    }
                }
                if (!z) {
                    // A house with no matching access gets a new HouseAccess built from its id and
                    // title, appended to the list that getHouseAccesses returns.
                    homeViewModel.getHouseAccesses().add(new HouseAccess(house.getId(), house.getTitle()));
                }
                return;
            }
            case 4: {
                Object[] args3 = new Object[1];
                UserInfo userInfo2 = (UserInfo) obj;
                args3[0] = userInfo2.getHouseIds();
                Timber.Forest logger = Timber.Forest;
                logger.d("getUserInfo: %s", args3);
                // Only in local mode is the platform name from UserInfo stored under
                // local_center_type in the server preferences (authPrefs, where ServerPreferences reads it), and this happens before
                // saveUserInfo runs.
                if (SslSocketFactoryProvider.deviceSettings.isSlApi()) {
                    ServerPreferences settings = SslSocketFactoryProvider.deviceSettings;
                    String platform = userInfo2.getPlatform();
                    Object[] args4 = new Object[1];
                    args4[0] = platform;
                    logger.d("setPlatformName %s", args4);
                    StringFormatter.putString(settings.authPrefs, "local_center_type", platform);
                }
                homeViewModel.saveUserInfo(userInfo2);
                return;
            }
            default: {
                Variable variable = (Variable) obj;
                Object[] args5 = new Object[0];
                Timber.d("setHomeVariable :", args5);
                homeViewModel.refresh();
                return;
            }
        }
    }
}
