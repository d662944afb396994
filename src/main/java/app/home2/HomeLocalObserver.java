/*
 * Observes the local-server requests of HomeViewModelLocal and writes their results into its state
 * holders, with the action code choosing the request kind. Action 0 handles user info, action 1 a
 * single house, action 2 the list of house accesses and any other action the active USB media. On
 * success each branch publishes the value through setIdleWithValue on its ResourceViewModel, and
 * on error it passes the throwable to setError on the same holder. Only the user-info branch does
 * more: it stores the user, saves its id and platform to preferences and hands the user to a
 * TaskDispatcher.
 */
package app.home2;

import android.content.SharedPreferences;

import java.util.List;

import strings.StringFormatter;
import app.util.PreferencesHolder;
import logging.Logger2;
import logging.Logger3;
import app.dispatch5.TaskDispatcher;
import app.network2.SslSocketFactoryProvider;
import org.cyberix.android.iotapi.entity.account.HouseAccess;
import org.cyberix.android.iotapi.entity.account.UserInfo;
import org.cyberix.android.iotapi.entity.camera.UsbMedia;
import org.cyberix.android.iotapi.entity.house.House;
import app.push.ServerPreferences;
import app.rx.observers.AbstractDisposableObserver;
import app.settings.AppSettings;

public final class HomeLocalObserver extends AbstractDisposableObserver {

    public final int action;
    public final HomeViewModelLocal viewModel;

    public HomeLocalObserver(HomeViewModelLocal viewModel, int action) {
        this.action = action;
        this.viewModel = viewModel;
    }

    private void onStartSetup() {
    }

    private void onStopCleanup() {
    }

    private void onResetState() {
    }

    @Override
    public final void onComplete() {
        switch (action) {
            case 0: {
                Logger2 logger = Logger3.log;
                logger.tag("HomeViewModelLocal");
                logger.info("getUserInfo onCompleted");
                return;
            }
            default:
                return;
        }
    }

    @Override
    public final void onNext(Object obj) {
        switch (action) {
            case 0: {
                UserInfo userInfo = (UserInfo) obj;
                Logger2 logger = Logger3.log;
                logger.debug("getUserInfo: %s", new Object[]{userInfo.getHouseIds()});
                // The user is stored on the view model first, so getHouseAccesses uses this user
                // instead of loading one from userInfoSource.
                this.viewModel.userInfo = userInfo;
                // The local center's user goes to its own table (usersl.db), as HomeViewModel saves it.
                AppSettings.runInBackground(() -> this.viewModel.userInfoSource.saveUserInfo(userInfo), "putUserInfoLocalCenter");
                PreferencesHolder prefStore = this.viewModel.prefStore;
                String id = userInfo.getId();
                // The id saved under user_id_sl is the one PasswordChangeClickListener reads when
                // it sends a new password to the local server.
                StringFormatter.putString((SharedPreferences) prefStore.preferences, "user_id_sl", id);
                ServerPreferences platformStore = SslSocketFactoryProvider.deviceSettings;
                String platform = userInfo.getPlatform();
                logger.debug("setPlatformName %s", platform);
                // The platform reported by the user info is saved as local_center_type in the
                // platform store's preferences.
                StringFormatter.putString(platformStore.authPrefs, "local_center_type", platform);
                // userInfoResult is published last, after the id and platform have been handed to
                // the preferences.
                this.viewModel.userInfoResult.setIdleWithValue(this.viewModel.userInfo);
                return;
            }
            case 1: {
                House house = (House) obj;
                this.viewModel.houseResult.setIdleWithValue(house);
                boolean houseKnown = false;
                // getHouseAccesses may load the user from userInfoSource when none is stored yet.
                // The loop does not stop at the first match, so it scans every access entry.
                for (HouseAccess access : (List<HouseAccess>) this.viewModel.getHouseAccesses()) {
                    if (access.getHouseId().equals(house.getId())) {
                        houseKnown = true;
                    }
                }
                // Register the loaded house in the user's access list if it is missing there
                if (!houseKnown) {
                    this.viewModel.getHouseAccesses().add(new HouseAccess(house.getId(), house.getTitle()));
                }
                return;
            }
            case 2: {
                List list = (List) obj;
                // The received list replaces the previous houseAccesses value and is then
                // published through localCenterResult.
                this.viewModel.houseAccesses = list;
                this.viewModel.localCenterResult.setIdleWithValue(list);
                return;
            }
            default: {
                UsbMedia media = (UsbMedia) obj;
                Logger3.log.error("getSlActiveUsb onNext", new Object[0]);
                this.viewModel.usbMediaResult.setIdleWithValue(media);
                return;
            }
        }
    }

    @Override
    public final void onError(Throwable th) {
        switch (action) {
            case 0: {
                Logger2 logger = Logger3.log;
                logger.tag("HomeViewModelLocal");
                logger.error("getUserInfo onError");
                // Unlike the other branches, the user-info error is logged with a tag and printed
                // with its stack trace before it is published.
                th.printStackTrace();
                this.viewModel.userInfoResult.setError(th);
                return;
            }
            case 1:
                this.viewModel.houseResult.setError(th);
                return;
            case 2:
                this.viewModel.localCenterResult.setError(th);
                return;
            default: {
                Logger3.log.error("getSlActiveUsb onError", new Object[0]);
                this.viewModel.usbMediaResult.setError(th);
                return;
            }
        }
    }
}
