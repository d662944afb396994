/*
 * Holds local-server state for the home screens in ResourceViewModel holders for user info, house,
 * house accesses, timezones, startup data and USB media, which move through loading,
 * idle-with-value and error states. Each load method sets its holder to loading and sends an
 * ApiServiceClient request that runs on providerThree and delivers on the main thread. The results
 * go to HomeLocalObserver, or to a consumer pair, which writes the final state. The current user
 * is cached in userInfo, filled by the observers or loaded on demand from UserDatabase.
 */
package app.home2;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import app.util.PreferencesHolder;
import androidx.lifecycle.ViewModel;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import errorconsumers.LiveDataErrorConsumer;
import app.ui.ResourceViewModel;
import app.factory.args.Preconditions;
import observers.ConsumerObserver;
import logging.Logger2;
import logging.Logger3;
import app.dispatch5.DelegatingConsumer;
import org.cyberix.android.iotapi.entity.account.UserInfo;
import org.cyberix.android.iotapi.entity.camera.UsbMedia;
import org.cyberix.android.iotapi.entity.house.NotificationSettingsResponseNew;
import org.cyberix.android.iotapi.net.ApiServiceClient;
import org.cyberix.android.iotapi.net.RetryBackoffPolicy;
import app.di.holders.ProviderHolder;
import app.database.UserDatabase;

public class HomeViewModelLocal extends ViewModel {

    /**
     * Shared instance created lazily by getInstance, and nothing in this class resets it once it
     * is assigned.
     */
    public static HomeViewModelLocal instance;

    /**
     * Current user, set by HomeLocalObserver or TimezoneLoadHandler, or loaded by getHouseAccesses
     * while it is still null.
     */
    public UserInfo userInfo;
    public HomeLocalObserver loadObserver;
    /**
     * House access list last received by loadHouses through HomeLocalObserver action 2.
     */
    public List houseAccesses;
    public final CompositeDisposable disposables = new CompositeDisposable();
    public final ResourceViewModel usbMediaResult = new ResourceViewModel();

    /** StorageDevicesActivity reads the active-USB state under this name. */
    public final ResourceViewModel<UsbMedia> getUbsMediaResult() {
        return usbMediaResult;
    }
    public final PreferencesHolder prefStore;
    public final ResourceViewModel userInfoResult;
    public final UserDatabase userInfoSource;
    public final ResourceViewModel houseResult;
    public final ResourceViewModel localCenterResult;
    public final ResourceViewModel timezoneResult;
    public final ResourceViewModel startupResult;

    public HomeViewModelLocal() {
        Logger3.log.debug("Create HomeViewModel", new Object[0]);
        prefStore = new PreferencesHolder();
        new ResourceViewModel();
        userInfoResult = new ResourceViewModel();
        userInfoSource = new UserDatabase();
        houseResult = new ResourceViewModel();
        localCenterResult = new ResourceViewModel();
        timezoneResult = new ResourceViewModel();
        startupResult = new ResourceViewModel();
    }

    /**
     * This is static so ProfileDeleteClickListener can start the local delete without an instance.
     * The returned source already has its schedulers set, so the caller only subscribes.
     */
    public static Observable deleteProfileLocal() {
        Logger3.log.debug("deleteProfileLocalServer", new Object[0]);
        return new ApiServiceClient(2).deleteProfile2().subscribeOn(ProviderHolder.providerThree).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Synchronized so that two threads calling at once cannot both see null and create two
     * instances.
     */
    public static synchronized HomeViewModelLocal getInstance() {
        HomeViewModelLocal instance = HomeViewModelLocal.instance;
        if (instance == null) {
            return HomeViewModelLocal.instance = new HomeViewModelLocal();
        }
        return instance;
    }

    @Override
    public final void onCleared() {
        this.disposables.clear();
        String simpleName = getClass().getSimpleName();
        Logger2 logger = Logger3.log;
        logger.tag(simpleName);
        logger.info("onCleared");
    }

    public final List getHouseAccesses() {
        // When no user has been received yet, the stored local user is loaded from userInfoSource
        // and kept, so later calls reuse it.
        if (this.userInfo == null) {
            this.userInfo = this.userInfoSource.getUserInfoSl();
        }
        return this.userInfo.getHouseAccesses();
    }

    /** Loads the local center's houses again (after a controller was added to it). */
    public final void refresh() {
        loadHouses();
    }

    public final void loadHouses() {
        this.localCenterResult.setLoading();
        // Results go to HomeLocalObserver action 2, which stores the list and moves
        // localCenterResult to idle or error.
        new ApiServiceClient(2).getHouseInfo2().subscribeOn(ProviderHolder.providerThree).observeOn(AndroidSchedulers.mainThread()).subscribe(new HomeLocalObserver(this, 2));
    }

    public final void loadHouse(String str) {
        Object[] args = {str};
        Logger3.log.info("loadHouse for LocalServer %s", args);
        this.houseResult.setLoading();
        // doOnError comes before the retry wrapper, so TimezoneLoadHandler action 2 runs on every
        // failed attempt and puts houseResult back into loading while the next try starts.
        Observable observer = new ApiServiceClient(2).getHouse2(str).subscribeOn(ProviderHolder.providerThree).observeOn(AndroidSchedulers.mainThread()).doOnError(new TimezoneLoadHandler(this, 2));
        RetryBackoffPolicy retryPolicy = new RetryBackoffPolicy(3);
        // Errors that get past the retrying source reach HomeLocalObserver action 1, which sets
        // houseResult to error. A successful attempt publishes the house and adds it to the user's
        // accesses if it is missing.
        observer.retryWhen(retryPolicy).subscribe(new HomeLocalObserver(this, 1));
    }

    public final void loadActiveUsb() {
        ResourceViewModel startupResult = this.startupResult;
        startupResult.setLoading();
        // Despite the method name, the request fetches notification settings. Both the value
        // consumer and the error consumer are built on startupResult, which was set to loading
        // just before.
        new ApiServiceClient(2).getNotificationsSettingsNew22().subscribeOn(ProviderHolder.providerThree).observeOn(AndroidSchedulers.mainThread()).subscribe(new ConsumerObserver(new DelegatingConsumer(startupResult, 2), new LiveDataErrorConsumer(startupResult), Preconditions.EMPTY_ACTION));
    }

    public final void updateNotificationSettings(NotificationSettingsResponseNew notificationSettingsResponseNew) {
        // This post updates no ResourceViewModel; its result and its error go to two
        // RequestLogConsumer consumers.
        new ApiServiceClient(2).postNotificationsSettingsNew22(notificationSettingsResponseNew).subscribeOn(ProviderHolder.providerThree).observeOn(AndroidSchedulers.mainThread()).subscribe(new ConsumerObserver(new RequestLogConsumer(14), new RequestLogConsumer(15), Preconditions.EMPTY_ACTION));
    }
}
