/*
 * Holds the home screen's shared state: the selected house, its rooms, the house info list, user
 * info and dashboard sections, plus one ResourceViewModel per asynchronous operation that
 * observers watch for loading, success, error or idle. Load methods start HouseApi or
 * ApiServiceClient requests and keep the observer or disposable in a field, so a repeated call can
 * dispose the earlier one before subscribing again. House infos and user info are read lazily from
 * local databases and preferences and written back through saveHouseInfos and saveUserInfo. The
 * selected house id is kept in both a field and the HouseRepository, and most lookups resolve
 * through findHouseInfo, which never returns null.
 */
package app.home2;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.cyberix.android.app.smart_home.ui.activity.LoadCallback;
import org.cyberix.android.iotapi.entity.account.UserInfo;
import org.cyberix.android.iotapi.entity.dashboards.GeneralSwitch;
import org.cyberix.android.iotapi.entity.dashboards.Section;
import org.cyberix.android.iotapi.entity.device.MqttConfig;
import org.cyberix.android.iotapi.entity.house.Controller;
import org.cyberix.android.iotapi.entity.house.EStatusCode;
import org.cyberix.android.iotapi.entity.house.EnumValue;
import org.cyberix.android.iotapi.entity.house.GuardDevicesNew;
import org.cyberix.android.iotapi.entity.house.GuardStatus;
import org.cyberix.android.iotapi.entity.house.House;
import org.cyberix.android.iotapi.entity.house.HouseInfo;
import org.cyberix.android.iotapi.entity.house.LocalPlatformParamsBody;
import org.cyberix.android.iotapi.entity.house.RecoverBody;
import org.cyberix.android.iotapi.entity.house.Room;
import org.cyberix.android.iotapi.entity.house.ValidationRequest;
import org.cyberix.android.iotapi.entity.house.ValidationType;
import org.cyberix.android.iotapi.entity.house.timezone.CityTimeZone;
import org.cyberix.android.iotapi.entity.house.timezone.TimeZoneCityDTO;
import org.cyberix.android.iotapi.entity.house.timezone.TimezoneDTO;
import org.cyberix.android.iotapi.net.ApiServiceClient;
import org.cyberix.android.iotapi.net.ClientMode;
import org.cyberix.android.iotapi.net.HouseApi;
import org.cyberix.android.iotapi.net.IDashboards;
import org.cyberix.android.iotapi.net.IPlatformVersion;
import org.cyberix.android.iotapi.net.RetryBackoffPolicy;

import api.connection.ServerLocation;
import app.access.HouseAccessPredicate;
import errorconsumers.LiveDataErrorConsumer;
import app.database.HouseInfoDatabase;
import app.database.UserDatabase;
import core.LazyUtils;
import nl.qbusict.cupboard.Cupboard;
import nl.qbusict.cupboard.CupboardFactory;
import nl.qbusict.cupboard.convert.EntityConverter;
import app.home.ui.HomeUtils;
import app.house.HouseRepository;
import app.form.state.ListsChangeListener;
import app.network2.SslSocketFactoryProvider;
import app.platform.LocalPlatformSettings;
import app.settings.AppSettings;
import app.util2.SharedHelpers;
import app.support.ImageOptions;
import app.tasks.SaveHouseInfosTask;
import strings.StringFormatter;
import app.ui.ResourceViewModel;
import app.util.PreferencesHolder;
import app.validation.ValidationConsumer;
import app.view.ViewUtils;
import device.SectionSwitchCallback;
import app.camera3.ActionDispatcher;
import app.camera3.GuardCallback;
import app.camera3.GuardResultConsumer;
import app.resource.Resource;
import app.resource.ResourceStatus;
import retrofit2.Response;

public class HomeViewModel extends ViewModel {
    /**
     * Assigned only by getInstance; the constructor does not set it, so an instance built any
     * other way is not the shared one.
     */
    public static HomeViewModel instance;
    public List sections;
    public LambdaObserver dashboardDisposable;
    public GuardDevicesNew guardDevices;
    /**
     * Incremented by switchGuardMode whenever it sends a guard request and by non-forced
     * loadHouseObjects calls; the value at request time is handed to GuardDevicesObserver.
     */
    public long emergencyRequestId;
    /**
     * Cache of the house info list; null until getHouseInfos reads the database or saveHouseInfos
     * or handleStartAppHouseInfos assigns it, and edited in place by removeHouse.
     */
    public List<HouseInfo> houseInfos;
    /**
     * Captured by loadHouseInfoFor and loadHouseInfoCloud and passed to their observers;
     * removeHouse increments it, so any request started before a removal carries an older id.
     */
    public long houseInfoRequestId;
    public HomeViewModelObserver userInfoObserver;
    public PlatformVersionObserver platformVersionObserver;
    public HomeViewModelObserver roomsObserver;
    public House house;
    public UserInfo userInfo;
    public ApiServiceClient apiClient;
    public List<House> houseList;
    /**
     * May be null (after resetHouseState) or empty; getCurrentHouseId refills it from the
     * HouseRepository in both cases.
     */
    public String selectedHouseId;
    public HouseAndRoomsObserver houseObserver;
    /**
     * Keyed by the requestKey given to requestValidation, so each key has at most one stored
     * subscription; onCleared disposes every entry and empties the map.
     */
    public final ConcurrentHashMap disposables = new ConcurrentHashMap<>();
    /**
     * Each ResourceViewModel below carries the status of one operation; clearAll and
     * resetHouseState return most of them to idle.
     */
    public final ResourceViewModel setupState;
    public final ResourceViewModel ratesState;
    public final ResourceViewModel guardState;
    public final PreferencesHolder preferences;
    public final ResourceViewModel timezonesState;
    public final ResourceViewModel houseState;
    public final ResourceViewModel deviceState;
    public final ResourceViewModel platformState;
    /** A created room (or the failed request) as the room requests publish it: platformState. */
    public final ResourceViewModel roomCreationState;
    public final ResourceViewModel userInfoState;
    public final ResourceViewModel sectionsState;
    public final ResourceViewModel voiceState;
    public final ResourceViewModel switchState;
    public final ResourceViewModel houseInfosState;
    public final ResourceViewModel cloudHouseState;
    public final ResourceViewModel emergencyState;
    public List rooms;
    public final UserDatabase userInfoRepository;
    public final HouseInfoDatabase houseInfoRepository;
    public final ResourceViewModel favoriteState;
    public final ResourceViewModel emergencyModeState;
    public final ResourceViewModel accessState;
    public final ResourceViewModel localServerState;
    public final ResourceViewModel houseObjectsState;
    public final ResourceViewModel roomsState;
    /**
     * One-off messages for the main screen, such as house_created after the creating activity
     * closed: the root main fragment shows them from the hosting activity.
     */
    public final ResourceViewModel controllerState = new ResourceViewModel();
    /** The gateway controller info that the about-platform screen loads and observes. */
    public final ResourceViewModel gateControllerInfo = new ResourceViewModel();
    /**
     * The room that the staged devices of a room summary are to be moved into; an empty value
     * cancels the move.
     */
    public final androidx.lifecycle.MutableLiveData<String> movingTargetRoom = new androidx.lifecycle.MutableLiveData<>();

    /**
     * Every state object and both database wrappers are created eagerly here, so the final fields
     * are never null.
     */
    /** The house-info list state that every signed-in screen observes (BaseActivity). */
    public final ResourceViewModel getStateData() {
        return houseInfosState;
    }

    public HomeViewModel() {
        Timber.d("Create HomeViewModel", new Object[0]);
        this.setupState = new ResourceViewModel();
        this.ratesState = new ResourceViewModel();
        this.guardState = new ResourceViewModel();
        this.preferences = new PreferencesHolder();
        this.timezonesState = new ResourceViewModel();
        this.houseState = new ResourceViewModel();
        this.deviceState = new ResourceViewModel();
        this.platformState = new ResourceViewModel();
        this.roomCreationState = this.platformState;
        this.userInfoState = new ResourceViewModel();
        this.sectionsState = new ResourceViewModel();
        this.voiceState = new ResourceViewModel();
        this.switchState = new ResourceViewModel();
        this.houseInfosState = new ResourceViewModel();
        this.cloudHouseState = new ResourceViewModel();
        this.emergencyState = new ResourceViewModel();
        this.rooms = new ArrayList<>();
        this.userInfoRepository = new UserDatabase();
        this.houseInfoRepository = new HouseInfoDatabase();
        this.favoriteState = new ResourceViewModel();
        this.emergencyModeState = new ResourceViewModel();
        this.accessState = new ResourceViewModel();
        this.localServerState = new ResourceViewModel();
        this.houseObjectsState = new ResourceViewModel();
        this.roomsState = new ResourceViewModel();
    }

    // Puts the room back at the given position unless a room with the same id is already present
    public static void restoreRoom(HomeViewModel viewModel, List rooms, int index, Room room) {
        // Acts only when the list is the very instance held in viewModel.rooms, so a list replaced
        // by a later load is left alone; a null room is ignored as well.
        if (room != null && rooms != null && rooms == viewModel.rooms) {
            Iterator iterator = rooms.iterator();
            do {
                if (!iterator.hasNext()) {
                    // The index is clamped to 0..size: with three rooms, index 5 inserts at 3 (the
                    // end) and index -1 inserts at 0.
                    rooms.add(Math.min(Math.max(index, 0), rooms.size()), room);
                    return;
                }
            } while (!((Room) iterator.next()).getId().equals(room.getId()));
        }
    }

    /**
     * Sends a disarmGuard request for the given house; completion is wrapped in
     * ActionDispatcher(17) and passed with runnable to ImageOptions.observer. switchGuardMode
     * calls this with a null completion, and refreshHouseObjects with a null runnable, so both
     * issue this same disarm request.
     */
    public static void subscribeHouseRequest(SuccessCallback completion, String houseId, Runnable runnable) {
        new HouseApi().postZoneDisarm(houseId).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(ImageOptions.observer(new ActionDispatcher(17, completion), runnable));
    }

    /**
     * Edits the list held in roomsState's current Resource in place: the first room with the same
     * id is replaced, otherwise the room is appended. Nothing happens when the state has no value
     * or no data, and the state is not posted again.
     */
    public static void replaceRoom(HomeViewModel viewModel, Room room) {
        Resource resource = (Resource) viewModel.roomsState.getValue();
        if (resource != null) {
            Object data = resource.data;
            if (data != null) {
                List rooms = (List) data;
                for (int i = 0; i < rooms.size(); i++) {
                    if (((Room) rooms.get(i)).getId().equals(room.getId())) {
                        rooms.set(i, room);
                        return;
                    }
                }
                rooms.add(room);
            }
        }
    }

    /**
     * For every local-platform entry in the new list, finds the first local-platform cached entry
     * with the same cloud house id and copies its contains-devices (read through
     * isContainsDevicesLocal), voice-assistant and voice-ready flags, so these values carry over
     * when a fresh list replaces the cache. A null cached list skips everything; the new list must
     * not be null.
     */
    public static void copyLocalFlags(List cachedInfos, List houseInfos) {
        if (cachedInfos != null) {
            for (HouseInfo houseInfo : (List<HouseInfo>) houseInfos) {
                if (!houseInfo.isLocalPlatformHouse()) {
                    continue;
                }
                for (HouseInfo cachedInfo : (List<HouseInfo>) cachedInfos) {
                    if (!cachedInfo.isLocalPlatformHouse()
                            || !houseInfo.getHouseIdCloud().equals(cachedInfo.getHouseIdCloud())) {
                        continue;
                    }
                    houseInfo.setContainsDevices(cachedInfo.isContainsDevicesLocal());
                    houseInfo.setHasVoiceAssistant(cachedInfo.hasVoiceAssistant());
                    houseInfo.setVoiceReady(cachedInfo.isVoiceReady());
                    break;
                }
            }
        }
    }

    /**
     * Synchronized so that two threads calling at the same time before the first creation still
     * get one shared instance.
     */
    public static synchronized HomeViewModel getInstance() {
        if (instance == null) {
            instance = new HomeViewModel();
        }

        return instance;
    }

    /**
     * When the cloud location is not active the callback gets a RuntimeException at once and no
     * request is made. Otherwise each failed cloud attempt is logged by RequestLogConsumer(22),
     * wrapped with RetryBackoffPolicy(10) and a count of 3, and reported to callback through
     * LocalPlatformDeviceObserver.
     */
    public void getLocalCenterByHouseId(String houseIdCloud, DeviceChangeCallback callback) {
        Timber.Forest logger = Timber.Forest;
        logger.d("getLocalCenterByHouseId", new Object[0]);
        if (!ViewUtils.getInstance().isActive(ServerLocation.CLOUD)) {
            logger.w("Skip cloud request: clientCloud().getDevicesByHome(), cause already on localServer API");
            callback.onFailure(new RuntimeException("LocalCenter not found"));
            return;
        }
        Observable request = this.getApiClient().getDevicesByHome(houseIdCloud, false).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).doOnError(new RequestLogConsumer(22));
        request.retryWhen(new RetryBackoffPolicy(10)).subscribe(new LocalPlatformDeviceObserver(callback));
    }

    /**
     * Guarantees a non-null list; an empty one first receives a placeholder room with an empty
     * title for the current house, then rooms matching RoomPredicate(6) are removed. The returned
     * list is this.rooms itself, not a copy.
     */
    public List<Room> getDefaultRooms() {
        if (this.rooms == null) {
            this.rooms = new ArrayList();
        }

        if (this.rooms.size() == 0) {
            this.rooms.add(new Room(this.getCurrentHouseId(), ""));
        }

        this.rooms.removeIf(new ItemFilter(6));
        return this.rooms;
    }

    /**
     * A still-active earlier observer is disposed first, so only the newest rooms request delivers
     * to this view model; the response passes through HouseInfoCallback(this, 11) before reaching
     * the new observer.
     */
    public void loadRooms() {
        Timber.Forest logger = Timber.Forest;
        logger.d("getRoomsRequest", new Object[0]);
        if (this.roomsObserver != null && !this.roomsObserver.isDisposed()) {
            logger.d("dispose disposeRooms");
            this.roomsObserver.dispose();
        }

        this.roomsObserver = new HomeViewModelObserver(this, 0);
        Observable request = new HouseApi().getRooms(this.getCurrentHouseId()).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .doOnError(new HouseInfoCallback(this, 11));
        request.retryWhen(new RetryBackoffPolicy()).subscribe(this.roomsObserver);
    }

    /** The current house's rooms as loadRooms stored them (rooms, typed for callers). */
    @SuppressWarnings("unchecked")
    public List<Room> getRooms() {
        return (List<Room>) rooms;
    }

    /**
     * With favorites shown, the result always holds a room with id "FAVORITE": an empty list gets
     * FAVORITE plus a placeholder room, and a list without one (per RoomPredicate(3)) gets it at
     * index 0, so [A, B] becomes [FAVORITE, A, B]. When this.rooms is null the new list is
     * returned but not stored.
     */
    public List getRoomsForDisplay() {
        if (!settings.AppSettings.isFavoritesHidden()) {
            List rooms = this.rooms == null ? new ArrayList() : this.rooms;
            if (rooms.isEmpty()) {
                Room room = new Room(this.getCurrentHouseId(), "");
                room.setId("FAVORITE");
                rooms.add(room);
                rooms.add(new Room(this.getCurrentHouseId(), ""));
            } else if (!rooms.stream().filter(new ItemFilter(3)).findAny().isPresent()) {
                Room room = new Room(this.getCurrentHouseId(), "");
                room.setId("FAVORITE");
                rooms.add(0, room);
            }

            return rooms;
        } else {
            // With favorites hidden, rooms matching RoomPredicate(4) are removed from the stored
            // list; an empty list falls back to getDefaultRooms and its placeholder.
            if (!this.rooms.isEmpty()) {
                this.rooms.removeIf(new ItemFilter(4));
                return this.rooms;
            }

            return this.getDefaultRooms();
        }
    }

    public String getSectionName(String sectionId) {
        // The preference key is the current house id directly followed by the section id, so house
        // "h1" and section "s2" use key "h1s2"; a stored custom name wins over the section title.
        String name = ((SharedPreferences) this.preferences.sharedPreferences)
                .getString(this.getCurrentHouseId() + sectionId, "");
        if (TextUtils.isEmpty(name)) {
            name = "";
        }

        if (!name.isEmpty()) {
            return name;
        } else {
            // Falls back to the title of the first loaded section with this id, and to "" when
            // sections are not loaded or none matches.
            if (this.sections != null) {
                for (Section section : (List<Section>) this.sections) {
                    if (section.getId().equals(sectionId)) {
                        return section.getTitle();
                    }
                }
            }

            return "";
        }
    }

    /**
     * Id of the first loaded section of the given type (e.g. "LIGHT"); "" while sections are not
     * loaded or when the house has no such section.
     */
    public String getSectionId(String sectionType) {
        if (this.sections != null) {
            for (Section section : (List<Section>) this.sections) {
                if (sectionType.equals(section.getSectionType())) {
                    return section.getId();
                }
            }
        }
        return "";
    }

    /**
     * The subscription is returned to the caller and not stored in a field, so only the caller can
     * dispose it; both outcomes reach callback through the two ConsumerAdapter instances.
     */
    public LambdaObserver subscribeSectionSwitch(String houseId, String sectionId, LoadingCallback callback) {
        this.switchState.setLoading();
        Observable observable = ((IDashboards) new ApiServiceClient(6).service).getSectionSwitch(houseId, sectionId)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        LambdaObserver disposable = new LambdaObserver(new ConsumerAdapter(callback, 0), new ConsumerAdapter(callback, 1), Functions.EMPTY_ACTION, Functions.emptyConsumer());
        observable.subscribe(disposable);
        return disposable;
    }

    public void loadDashboard() {
        String houseId = this.getCurrentHouseId();
        // Without a current house id nothing is requested and sectionsState keeps its previous
        // value.
        if (TextUtils.isEmpty(houseId)) {
            return;
        }

        // Disposes the previous dashboard request so a slower earlier response cannot overwrite a
        // newer one.
        if (this.dashboardDisposable != null && !this.dashboardDisposable.isDisposed()) {
            Timber.d("dispose disposableDashboard", new Object[0]);
            DisposableHelper.dispose(this.dashboardDisposable);
        }

        this.sectionsState.setLoading();
        Observable request = ((IDashboards) new ApiServiceClient(6).service).getSections(houseId, false)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).doOnError(new RequestLogConsumer(21));
        Observable observable = request.retryWhen(new RetryBackoffPolicy());
        // HouseSectionsConsumer receives the house id captured at request time, so the success handler
        // knows which house the sections belong to; errors are written into sectionsState by
        // LiveDataErrorConsumer.
        LambdaObserver observer = new LambdaObserver(
                new HouseSectionsConsumer(this, houseId),
                new LiveDataErrorConsumer(this.sectionsState),
                Functions.EMPTY_ACTION, Functions.emptyConsumer());
        observable.subscribe(observer);
        this.dashboardDisposable = observer;
    }

    public String getHouseTitle(String houseId) {
        HouseInfo selectedHouseInfo;
        // The id "0" is resolved through the local house cloud id with
        // HomeUtils.findLocalHouseOrFirst and only then through findHouseInfo; any other id goes
        // straight to findHouseInfo, which yields an empty-titled HouseInfo when nothing matches.
        if ("0".equals(houseId)) {
            List houseInfos = this.getHouseInfos();
            selectedHouseInfo = HomeUtils.findLocalHouseOrFirst(
                    SslSocketFactoryProvider.deviceSettings.getSlHouseId(), houseInfos);
            if (selectedHouseInfo == null) {
                selectedHouseInfo = this.findHouseInfo(houseId);
            }
        } else {
            selectedHouseInfo = this.findHouseInfo(houseId);
        }

        return selectedHouseInfo.getTitle();
    }

    public String getUserId() {
        // Reads the cloud user id that saveUserInfo stores for non-local users; returns "" when
        // the key is missing.
        String userId = ((SharedPreferences) this.preferences.sharedPreferences).getString("user_id", "");
        if (TextUtils.isEmpty(userId)) {
            return "";
        }

        return userId;
    }

    public UserInfo getUserInfo() {
        // Loaded once and cached; whether the local-server or the cloud record is read depends on
        // SslSocketFactoryProvider.isOffline() at that first call, until clearAll nulls the field
        // or saveUserInfo replaces it.
        if (this.userInfo == null) {
            this.userInfo = SslSocketFactoryProvider.isOffline()
                    ? this.userInfoRepository.getUserInfoSl()
                    : this.userInfoRepository.getUserInfo();
        }

        return this.userInfo;
    }

    public String getEnumValueTitle(String variableId, String valueId) {
        // Returns "" while no house is loaded or when no enum value of the variable has the given
        // id.
        if (this.house == null) {
            Timber.w("waiting for onHomeObjectsLoaded", new Object[0]);
            return "";
        }

        for (EnumValue value : (List<EnumValue>) this.house.getVariableById(variableId).getEnumValues()) {
            if (value.id.equals(valueId)) {
                return value.title;
            }
        }

        return "";
    }

    /**
     * The houses a wizard step fetched again (ChooseHouse, EndSetup), on an io thread: on the main
     * thread they become houseList and setupState, which those steps list (no houses is its error),
     * as HomeViewModelObserver's houses kind hands them over.
     */
    public void onHousesLoaded(List<House> houses) {
        AndroidSchedulers.mainThread().scheduleDirect(() -> new HomeViewModelObserver(this, 1).onNext(houses));
    }

    public void handleStartAppHouseInfos(List infos) {
        Timber.Forest logger = Timber.Forest;
        logger.d("handleStartAppHouseInfo, houseInfos %s", new Object[]{infos.size()});
        // An empty list leaves the cached infos and houseInfosState untouched; a non-empty one
        // takes over the cached flags, replaces the cache, is persisted and is posted as the same
        // list instance.
        if (!infos.isEmpty()) {
            copyLocalFlags(this.houseInfos, infos);
            this.houseInfos = infos;
            this.saveHouseInfos(infos);
            this.houseInfosState.postSuccess(infos);
            return;
        }

        logger.w("Impossible to get HouseInfos. Probably first start.");
    }

    public void onTimezonesLoaded(Response response) {
        okhttp3.Response status = response.raw();
        Object data = response.body();
        // An unsuccessful response or null data leaves timezonesState unchanged.
        if (status.isSuccessful() && data != null) {
            ArrayList timezones = new ArrayList();
            // Flattens the map of country to TimezoneDTO, whose cities map city to
            // TimeZoneCityDTO, into one CityTimeZone per city: two countries with three and two
            // cities give five entries.
            for (String country : (Set<String>) ((Map) data).keySet()) {
                for (String city : ((TimezoneDTO) ((Map) data).get(country)).cities.keySet()) {
                    TimeZoneCityDTO dto = ((TimezoneDTO) ((Map) data).get(country)).cities.get(city);
                    timezones.add(new CityTimeZone(country, city, dto.label, dto.offset));
                }
            }

            // A successful response with no cities is reported as an IllegalStateException error
            // rather than an empty success.
            if (!timezones.isEmpty()) {
                this.timezonesState.setLoadedValue(timezones);
                return;
            }

            this.timezonesState.setError(new IllegalStateException("Empty timezones"));
        }
    }

    public void invalidateClients() {
        Timber.d("invalidateClients", new Object[0]);
        // Drops this model's client, as MainActivity does: getApiClient builds it again for
        // the current server.
        this.apiClient = null;
    }

    /**
     * The house's rooms are loaded: the IR naming screen validates its device and room titles
     * against them, and shows the screen again (with the rooms) while they are not.
     */
    public boolean isReadyToSave() {
        return this.rooms != null;
    }

    public boolean isVoiceAssistantReady() {
        // Both flags come from getSelectedHouseInfo, which returns an empty HouseInfo when no
        // house is selected.
        return this.getSelectedHouseInfo().hasVoiceAssistant() && this.getSelectedHouseInfo().isVoiceReady();
    }

    /**
     * A removed smart speaker may have been the house's voice assistant: the house infos, which
     * carry hasVoiceAssistant and isVoiceReady, are loaded again.
     */
    public void onSmartSpeakerRemoved() {
        this.loadHouseInfo();
    }

    public boolean isVoiceAssistantOnline() {
        // Offline mode needs only the assistant itself, not its readiness.
        return this.getSelectedHouseInfo().hasVoiceAssistant();
    }

    /** A demo account (DEMO_USER or ENDLESS_DEMO_USER): the scripts tab shows it a notice instead of the editors. */
    public boolean isDemoMode() {
        UserInfo.Role role = this.getUserInfo().getRole();
        return role == UserInfo.Role.DEMO_USER || role == UserInfo.Role.ENDLESS_DEMO_USER;
    }

    public boolean isSecurityEnabled() {
        // When no house is loaded getHouse returns a new House, so this reports that object's
        // default.
        return this.getHouse().isUnderGuard();
    }

    public boolean isVoiceAvailable() {
        // When voice readiness is required both flags must be set; otherwise having a voice
        // assistant alone is enough.
        return !SslSocketFactoryProvider.isOffline()
                ? this.isVoiceAssistantReady()
                : this.getSelectedHouseInfo().hasVoiceAssistant();
    }

    /** Loads the selected house again (after a controller was added to it), so its controllers are listed. */
    public void refresh() {
        loadHouse(getCurrentHouseId(), false, null);
    }

    public void loadHouse(String houseId, boolean postCachedHouse, HouseCallback controllerHelper) {
        Timber.Forest logger = Timber.Forest;
        logger.i("loadHouse %s", new Object[]{houseId});
        // An empty id returns before anything changes, so the selection and houseState stay as
        // they were.
        if (TextUtils.isEmpty(houseId)) {
            logger.w("Cannot loadHouse for empty houseId");
            return;
        }

        // The selection is updated before the request, so getCurrentHouseId already returns the
        // new house while it loads.
        this.setSelectedHouseId(houseId);
        // Re-posts the previously held House object, or an error when none is held, before
        // houseState is switched to loading.
        if (postCachedHouse) {
            this.postCachedHouse();
        }

        this.houseState.setLoading();
        Observable request = new HouseApi().getHouse(houseId).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .doOnError(new UserInfoLoadStep(this, 4));
        Observable houseObservable = request.retryWhen(new RetryBackoffPolicy(3));
        // The previous house observer is disposed only after the new request is built and just
        // before subscribing, so only the newest load reaches HouseAndRoomsObserver, which also
        // receives controllerHelper.
        if (this.houseObserver != null && !this.houseObserver.isDisposed()) {
            logger.d("dispose mDisposableObserver");
            this.houseObserver.dispose();
        }

        logger.d("create new observer");
        houseObservable.subscribe(this.houseObserver = new HouseAndRoomsObserver(this, controllerHelper, 0));
    }

    public void loadCurrentHouse(boolean postCachedHouse) {
        // Passes a null HouseCallback to the observer.
        this.loadHouse(this.getCurrentHouseId(), postCachedHouse, null);
    }

    public void loadHouseInfo() {
        // An empty cloud id and a null client mode select the default HouseApi.
        this.loadHouseInfoFor("", null);
    }

    public void loadHouseInfoFor(String houseIdCloud, ClientMode clientMode) {
        Timber.d("loadHouseInfo", new Object[0]);
        // The request id and offline flag are captured at call time and handed to
        // HouseInfoLoadObserver together with clientMode and houseIdCloud.
        long requestId = this.houseInfoRequestId;
        this.houseInfosState.setLoading();
        boolean offline = SslSocketFactoryProvider.deviceSettings.isSlApi();
        HouseApi houseApi;
        if (clientMode != null) {
            houseApi = new HouseApi(clientMode);
        } else {
            houseApi = new HouseApi();
        }

        houseApi.getHouseInfo().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HouseInfoLoadObserver(this, requestId, offline, clientMode, houseIdCloud));
    }

    public void loadHouseInfoCloud() {
        Timber.d("loadHouseInfoCloud", new Object[0]);
        long requestId = this.houseInfoRequestId;
        this.houseInfosState.setLoading();
        // Always goes through the cloud ApiServiceClient; the result is handled by
        // GuardDevicesObserver in mode 1, the same class loadHouseObjects uses in mode 0.
        this.getApiClient().getHouseInfo2().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GuardDevicesObserver(this, requestId, 1));
    }

    public void loadHouseById(String houseIdCloud) {
        Timber.i("loadHouse %s", new Object[]{houseIdCloud});
        // Unlike loadHouse, the selected house id is not changed here; only cloudHouseState is
        // switched to loading.
        this.cloudHouseState.setLoading();
        Observable request = this.getApiClient().getHouse2(houseIdCloud).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .doOnError(new HouseInfoCallback(this, 5));
        request.retryWhen(new RetryBackoffPolicy(3)).subscribe(new HomeViewModelObserver(this, 3));
    }

    public void loadUserInfo() {
        Timber.Forest logger = Timber.Forest;
        logger.d("loadUserInfo", new Object[0]);
        // Any active user-info load is disposed first, which also marks userInfoState cancelled
        // before it is set to loading again.
        this.disposeUserInfoLoad();
        logger.d("create new observer");
        this.userInfoObserver = new HomeViewModelObserver(this, 4);
        this.userInfoState.setLoading();
        logger.i("getUserInfo");
        Observable request = new HouseApi().getUserInfo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnError(new UserInfoLoadStep(this, 3));
        request.retryWhen(new RetryBackoffPolicy()).subscribe(this.userInfoObserver);
    }

    public void loadUserInfoStartApp(boolean postCachedHouse) {
        Timber.Forest logger = Timber.Forest;
        logger.d("loadUserInfoStartApp", new Object[0]);
        this.disposeUserInfoLoad();
        logger.d("create new observer");
        this.userInfoObserver = new HomeViewModelObserver(this, 4);
        this.userInfoState.setLoading();
        // House infos come from the default HouseApi when the cloud location is not active and
        // from the cloud client otherwise.
        Observable houseInfosRequest = (!ViewUtils.getInstance().isActive(ServerLocation.CLOUD)
                ? new HouseApi().getHouseInfo()
                : this.getApiClient().getHouseInfo2()).subscribeOn(Schedulers.io());
        // The user info request and the house infos request are handed together with
        // UserInfoLoadStep(this, 0), then to the step that receives postCachedHouse; the outcome passes
        // through UserInfoLoadStep(this, 1) before reaching userInfoObserver.
        Observable request = Observable.zip(new HouseApi().getUserInfo().subscribeOn(Schedulers.io()),
                houseInfosRequest, new UserInfoLoadStep(this, 0))
                .flatMap(new UserInfoWithCacheFunction(this, postCachedHouse), Integer.MAX_VALUE)
                .observeOn(AndroidSchedulers.mainThread()).doOnError(new UserInfoLoadStep(this, 1));
        request.retryWhen(new RetryBackoffPolicy()).subscribe(this.userInfoObserver);
    }

    public void patchSectionSwitch(String houseId, String sectionId, boolean state, LoadingCallback loadingCallback) {
        this.switchState.setLoading();
        // SectionSwitchCallback receives the requested state along with loadingCallback;
        // switchState is set to loading before the request is sent.
        io.reactivex.Completable completable = ((IDashboards) new ApiServiceClient(6).service)
                .patchSectionSwitch(houseId, sectionId, new GeneralSwitch(state)).subscribeOn(Schedulers.newThread());
        SectionSwitchCallback callback = new SectionSwitchCallback(loadingCallback, state);
        completable.observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
    }

    public Observable<Response<Void>> postLocalPlatformParameters(String houseId, String cloudHouseId, String cloudEmail, String userPlatformId) {
        Timber.d("postLocalPlatformParameters", new Object[0]);
        // Returns the request without subscribing, so nothing is sent until the caller subscribes.
        return this.getApiClient().postLocalPlatformParameters2(houseId, cloudHouseId,
                new LocalPlatformParamsBody(cloudEmail, userPlatformId)).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Response<Void>> postNewEmail(String newEmail) {
        Timber.d("postNewEmail", new Object[0]);
        return this.getApiClient().postNewEmail2(newEmail).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Response<Void>> postOldEmail() {
        Timber.d("postOldEmail", new Object[0]);
        // Sends a recover request with RecoverBody.EMAIL; like postNewEmail, it runs only once the
        // caller subscribes.
        return this.getApiClient().postOldEmail2(RecoverBody.EMAIL).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public final void onCleared() {
        // Only the validation subscriptions stored by requestValidation live in this map; each
        // active one is disposed and the map emptied.
        for (io.reactivex.disposables.Disposable disposable : (Collection<io.reactivex.disposables.Disposable>) this.disposables.values()) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }

        this.disposables.clear();
        // An emergencyState holding ERROR is reset to idle; any other status is kept.
        if (this.emergencyState.getValue() != null
                && ((Resource) this.emergencyState.getValue()).status == ResourceStatus.ERROR) {
            this.emergencyState.setIdle();
        }

        Timber.Forest logger = Timber.Forest;
        logger.tag(this.getClass().getSimpleName());
        logger.i("onCleared");
    }

    public void refreshHouseObjects(ControllersActivityCallback completion) {
        // Goes through subscribeHouseRequest, so this sends the same disarmGuard request with
        // completion and no runnable.
        subscribeHouseRequest(completion, this.getCurrentHouseId(), null);
    }

    public void addSwitchDevice(String houseId, String name, boolean isZigbee, ActionCallback callback) {
        // An empty houseId means the current house; the zigbee flag picks addOfflineHubController
        // with model "SH-10-WZ", otherwise addZWayController, and the result passes through
        // RequestLogConsumer(9).
        Observable request = (isZigbee
                ? new HouseApi().addOfflineHubController(houseId.isEmpty() ? this.getCurrentHouseId() : houseId, name, "SH-10-WZ")
                : new HouseApi().addZWayController(houseId.isEmpty() ? this.getCurrentHouseId() : houseId, name))
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).doOnError(new RequestLogConsumer(9));

        // Failures are retried per RetryBackoffPolicy(3, 1000) with a count of 3 before
        // DeviceCallback in mode 0 reports to callback.
        request.retryWhen(new RetryBackoffPolicy(3, 1000)).subscribe(new DeviceCallback(callback, 0));
    }

    public void removeController(Controller controller) {
        // Requires a loaded house; every physical controller with the same id is removed, not only
        // the first.
        Iterator iterator = this.house.getPhysicalControllers().iterator();

        while (iterator.hasNext()) {
            Controller c = (Controller) iterator.next();
            if (c.getId().equals(controller.getId())) {
                iterator.remove();
            }
        }

        String title = controller.title;
        Timber.i("controller removed %s", new Object[]{title == null ? "" : title});
        // Re-posts the same House instance so houseState observers see the shortened controller
        // list.
        this.houseState.setLoadedValue(this.house);
    }

    public void addZigbeeDeviceSh130(String houseId, String houseIdCloud, String name, MqttConfig mqttConfig, ActionCallback callback) {
        // An empty houseId means the current house; the chosen id is used for the add request and
        // for every following step.
        String finalHouseId = houseId.isEmpty() ? this.getCurrentHouseId() : houseId;

        // Adds an "SH-130-Zigbee" controller, then runs four steps in this order:
        // ZWaveDeviceAddFunction in mode 1, MatterIrDeviceAddFunction in modes 0 and 1, and
        // MqttDeviceAddFunction in mode 1, each built with the same house and MQTT configuration.
        Observable zigbeeObservable = new HouseApi().addMqttController(finalHouseId, name, "SH-130-Zigbee", mqttConfig, houseIdCloud)
                .subscribeOn(Schedulers.io())
                .flatMap(new ZWaveDeviceAddFunction(this, finalHouseId, name, 1), Integer.MAX_VALUE)
                .flatMap(new MatterIrDeviceAddFunction(this, finalHouseId, mqttConfig, 0), Integer.MAX_VALUE)
                .flatMap(new MatterIrDeviceAddFunction(this, finalHouseId, mqttConfig, 1), Integer.MAX_VALUE)
                .flatMap(new MqttDeviceAddFunction(this, finalHouseId, name, mqttConfig, houseIdCloud, 1), Integer.MAX_VALUE)
                .observeOn(AndroidSchedulers.mainThread()).doOnError(new RequestLogConsumer(7));

        zigbeeObservable.retryWhen(new RetryBackoffPolicy(3, 1000)).subscribe(new DeviceCallback(callback, 1));
    }

    public void removeHouse(String houseIdCloud) {
        // Incremented first, so house info requests already in flight carry an older id than any
        // that follow this removal.
        this.houseInfoRequestId += 1L;
        List houseInfos = this.getHouseInfos();
        // Computed before the list is edited, because once the entry is gone getSelectedHouseInfo
        // can no longer find the selected house; an empty id never counts as current.
        boolean isCurrentHouse = !houseIdCloud.isEmpty()
                && houseIdCloud.equals(SslSocketFactoryProvider.deviceSettings.getSlHouseId())
                || !houseIdCloud.isEmpty() && houseIdCloud.equals(this.getSelectedHouseInfo().getHouseIdCloud());
        // Iterates the cached list itself, so removals change this.houseInfos in place, and every
        // entry with this cloud id is removed.
        Iterator iterator = houseInfos.iterator();
        boolean removed = false;
        while (iterator.hasNext()) {
            if (((HouseInfo) iterator.next()).getHouseIdCloud().equals(houseIdCloud)) {
                iterator.remove();
                List houseAccesses = this.getHouseAccesses();
                // User info is saved only when an access for this house was actually removed.
                if (houseAccesses.removeIf(new HouseAccessPredicate(houseIdCloud, 1))) {
                    UserInfo info = this.getUserInfo();
                    info.setHouseAccesses(houseAccesses);
                    this.saveUserInfo(info);
                }
                // When the removed house is the local house, its stored cloud id under
                // "sl_house_id_cloud" is cleared.
                if (houseIdCloud.equals(SslSocketFactoryProvider.deviceSettings.getSlHouseId())) {
                    StringFormatter.putString(SslSocketFactoryProvider.deviceSettings.authPrefs, "sl_house_id_cloud", "");
                }
                if (isCurrentHouse) {
                    String localPlatformHouseId = null;
                    this.house = null;
                    this.selectedHouseId = "";
                    // Remaining [L, C] with L a local-platform house selects C and clears the
                    // local platform id; remaining [L] only selects L and records L's cloud id; an
                    // empty list selects "" and stores null.
                    if (houseInfos.size() > 0) {
                        // Prefer the first house that is not a local platform one
                        Iterator candidates = houseInfos.iterator();
                        HouseInfo info;
                        do {
                            if (!candidates.hasNext()) {
                                info = (HouseInfo) houseInfos.get(0);
                                break;
                            }
                            info = (HouseInfo) candidates.next();
                        } while (info.isLocalPlatformHouse());
                        this.setSelectedHouseId(info.getHouseIdCloud());
                        if (info.isLocalPlatformHouse()) {
                            localPlatformHouseId = info.getHouseIdCloud();
                        }
                        LocalPlatformSettings.setHouseIdCloud(localPlatformHouseId);
                    } else {
                        this.setSelectedHouseId("");
                        LocalPlatformSettings.setHouseIdCloud(null);
                    }
                    this.houseState.reset();
                }
                removed = true;
            }
        }
        // Persists only when something was removed, but always posts a new list copy so observers
        // receive a fresh instance even when nothing matched.
        if (removed) {
            this.saveHouseInfos(houseInfos);
        }
        this.houseInfosState.setLoadedValue(new ArrayList<>(houseInfos));
        Timber.i("house removed %s", new Object[]{houseIdCloud});
    }

    public void addZigbeeDeviceSh131(String houseId, String houseIdCloud, String name, MqttConfig mqttConfig, ActionCallback callback) {
        // An empty houseId means the current house.
        String finalHouseId = houseId.isEmpty() ? this.getCurrentHouseId() : houseId;

        // Adds an "SH-131-Zigbee" controller followed by MatterIrDeviceAddFunction in modes 2 and
        // 3 and MqttDeviceAddFunction in mode 2; unlike SH-130 there is no ZWaveDeviceAddFunction
        // step.
        Observable zigbeeObservable = new HouseApi()
                .addMqttController(finalHouseId, name, "SH-131-Zigbee", mqttConfig, houseIdCloud)
                .subscribeOn(Schedulers.io()).flatMap(new MatterIrDeviceAddFunction(
                        this, finalHouseId, mqttConfig, 2),
                        Integer.MAX_VALUE).flatMap(new MatterIrDeviceAddFunction(this, finalHouseId, mqttConfig, 3), Integer.MAX_VALUE).flatMap(new MqttDeviceAddFunction(this, finalHouseId, name, mqttConfig, houseIdCloud, 2), Integer.MAX_VALUE).observeOn(AndroidSchedulers.mainThread()).doOnError(new RequestLogConsumer(10));

        zigbeeObservable.retryWhen(new RetryBackoffPolicy(3, 1000)).subscribe(new DeviceCallback(callback, 1));
    }

    public void repostHouseInfos() {
        Resource resource = (Resource) this.houseInfosState.getValue();
        // A successful value is posted again with the same list so observers run once more; any
        // other state falls back to the cached list through postCachedHouseInfos.
        if (resource != null && resource.isSuccess()) {
            Timber.i("repost current house infos after context resolution", new Object[0]);
            this.houseInfosState.setLoadedValue((List) resource.data);
            return;
        }

        this.postCachedHouseInfos();
    }

    public void addZigbeeDeviceSh20(String houseId, String houseIdCloud, String name, MqttConfig mqttConfig, ActionCallback callback) {
        // An empty houseId means the current house.
        String finalHouseId = houseId.isEmpty() ? this.getCurrentHouseId() : houseId;

        // Adds an "SH-20-Zigbee" controller followed by ZWaveDeviceAddFunction in mode 0 and
        // MqttDeviceAddFunction in mode 0.
        Observable zigbeeObservable = new HouseApi().addMqttController(finalHouseId, name, "SH-20-Zigbee", mqttConfig, houseIdCloud)
                .subscribeOn(Schedulers.io())
                .flatMap(new ZWaveDeviceAddFunction(this, finalHouseId, name, 0), Integer.MAX_VALUE)
                .flatMap(new MqttDeviceAddFunction(this, finalHouseId, name, mqttConfig, houseIdCloud, 0), Integer.MAX_VALUE)
                .observeOn(AndroidSchedulers.mainThread()).doOnError(new RequestLogConsumer(6));

        zigbeeObservable.retryWhen(new RetryBackoffPolicy(3, 1000)).subscribe(new DeviceCallback(callback, 1));
    }

    public void loadPlatformVersion() {
        // An active earlier version request is disposed so only the newest reaches
        // PlatformVersionObserver.
        if (this.platformVersionObserver != null && !this.platformVersionObserver.isDisposed()) {
            Timber.d("dispose disposablePlatformVersion", new Object[0]);
            this.platformVersionObserver.dispose();
        }

        this.platformVersionObserver = new PlatformVersionObserver(this);
        ((IPlatformVersion) new ApiServiceClient(8).service).getPlatformVersion().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this.platformVersionObserver);
    }

    public void addRgZigbeeDevice(String houseId, String houseIdCloud, String name, MqttConfig mqttConfig, ActionCallback callback) {
        String finalHouseId = houseId.isEmpty() ? this.getCurrentHouseId() : houseId;

        // The "RG-Zigbee" add has no follow-up steps; its result passes through RequestLogConsumer(8)
        // only.
        Observable zigbeeObservable = new HouseApi().addMqttController(finalHouseId, name, "RG-Zigbee", mqttConfig, houseIdCloud)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError(new RequestLogConsumer(8));

        zigbeeObservable.retryWhen(new RetryBackoffPolicy(3, 1000)).subscribe(new DeviceCallback(callback, 1));
    }

    public void resetHouseState() {
        this.sectionsState.setIdle();
        this.voiceState.setIdle();
        this.switchState.setIdle();
        // Only the field is cleared; the HouseRepository keeps its id, so the next
        // getCurrentHouseId reads it back from there.
        this.selectedHouseId = null;
        if (this.sections != null) {
            this.sections.clear();
        }
    }

    public void clearAll() {
        Timber.Forest logger = Timber.Forest;
        logger.d("clear()", new Object[0]);
        // Rooms and user info are dropped and most states go idle; ratesState, guardState,
        // timezonesState and roomsState, the loaded house and the house info cache are left as
        // they are.
        if (this.rooms != null) {
            this.rooms.clear();
        }

        if (this.userInfo != null) {
            this.userInfo = null;
        }

        logger.d("setAllIdle");
        this.setupState.setIdle();
        this.houseState.setIdle();
        this.deviceState.setIdle();
        this.userInfoState.setIdle();
        this.platformState.setIdle();
        this.sectionsState.setIdle();
        this.voiceState.setIdle();
        this.switchState.setIdle();
        this.houseInfosState.setIdle();
        this.cloudHouseState.setIdle();
        this.emergencyState.setIdle();
        this.favoriteState.setIdle();
        this.emergencyModeState.setIdle();
        this.accessState.setIdle();
        this.localServerState.setIdle();
        this.houseObjectsState.setIdle();
        // Dropping the client makes the next getApiClient call build a new ApiServiceClient.
        this.apiClient = null;
        this.resetHouseState();
    }

    public void saveHouseInfos(List infos) {
        // A null list is only logged; the cache and selection stay unchanged.
        if (infos != null) {
            copyLocalFlags(this.houseInfos, infos);
            this.houseInfos = infos;
            Timber.d("saveHouseInfos: %s", new Object[]{infos.size()});
            // A separate copy is written in the background, so later in-place edits of the cached
            // list, as removeHouse makes, do not change what is being saved.
            ArrayList copy = new ArrayList<>(infos);
            AppSettings.runInBackground(new SaveHouseInfosTask(this, 9, copy), "putHouseInfoList");
            // When the selection matches nothing (findHouseInfo returns an empty house id), the
            // first entry is selected: selection "h9" with infos [h1, h2] selects h1.
            if (!infos.isEmpty() && this.getSelectedHouseInfo().getHouseId().isEmpty()) {
                this.setSelectedHouseId(((HouseInfo) infos.get(0)).getHouseId());
            }
            return;
        }

        Timber.e("saveHouseInfos: null", new Object[0]);
    }

    public ApiServiceClient getApiClient() {
        // Created on first use with ApiServiceClient(1) and reused until clearAll drops it.
        if (this.apiClient == null) {
            this.apiClient = new ApiServiceClient(1);
        }

        return this.apiClient;
    }

    public void submitHouseAction(String houseId, String roomId, String nodeId) {
        // Sent through the cloud client without keeping the subscription; RequestLogConsumer(11) and
        // RequestLogConsumer(12) receive success and error.
        io.reactivex.Single action = this.getApiClient().sendAction2(houseId, roomId, nodeId).subscribeOn(Schedulers.io());
        action.subscribe(new RequestLogConsumer(11), new RequestLogConsumer(12));
    }

    public void updateRoom(Room room, ClientMode clientMode, LoadCallback callback) {
        // Only the room's house id and title are sent (the room is created); HouseActionObserver's
        // create-room action also gets the room and clientMode for handling the response.
        new HouseApi(clientMode).createRoom(room.getHouseId(), room.getTitle()).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HouseActionObserver(this, callback, room, clientMode, 1));
    }

    /**
     * Creates the room in its house (only the title is sent) and reloads the rooms once the server
     * accepts it; a 409 answer goes to the activity as for the other room requests. The created
     * room, with the id the server gave it, or the failed request goes to platformState.
     */
    public void createRoom(Room room, ClientMode clientMode, org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity activity) {
        new HouseApi(clientMode).createRoom(room.getHouseId(), room.getTitle()).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new org.cyberix.android.app.smart_home.ui.activity.devices.ConflictHandler(activity) {
                    @Override
                    public void onNext(Object result) {
                        Response response = (Response) result;
                        handleConflict(response);
                        if (response.isSuccessful()) {
                            room.setId(String.valueOf(response.body()));
                            platformState.setLoadedValue(room);
                            loadRooms();
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        Timber.e(error, "Create room error");
                        platformState.setError(error);
                    }
                });
    }

    public void setSelectedHouseId(String houseId) {
        ((HouseRepository) LazyUtils.getHouseRepository()).setHouseId(houseId);
        this.selectedHouseId = houseId;
    }

    public void deleteRoom(Room room, ClientMode clientMode, LoadCallback callback) {
        // The room is removed from the local list before the request is sent, so the UI changes at
        // once.
        List rooms = this.rooms;
        int roomIndex = -1;

        for (int i = 0; i < rooms.size(); ++i) {
            if (((Room) rooms.get(i)).getId().equals(room.getId())) {
                roomIndex = i;
                break;
            }
        }

        Room removedRoom = roomIndex != -1 ? (Room) rooms.get(roomIndex) : null;
        if (removedRoom != null) {
            rooms.remove(roomIndex);
        }

        // The list, original index and removed room go to DeleteRoomCallback; restoreRoom takes
        // these same values to put a room back at its old position. When no room matched, the
        // index is -1 and the room null, which restoreRoom ignores.
        new HouseApi(clientMode).deleteRoom(room).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DeleteRoomCallback(this, callback, room, rooms, roomIndex, removedRoom));
    }

    public boolean switchGuardMode(GuardCallback onComplete) {
        // Both the house and guard devices must be loaded; otherwise a warning is logged and false
        // is returned without a request.
        if (this.house != null) {
            GuardDevicesNew devices = this.guardDevices;
            if (devices != null) {
                switch (devices.getGuardStatusCode()) {
                    // While the status is IN_PROCESS, NOT_READY, EXCLUDE or DEF no request is sent
                    // and false tells the caller nothing changed.
                    case IN_PROCESS:
                    case NOT_READY:
                    case EXCLUDE:
                    case DEF:
                        Timber.d("Skip. currentEmergencyMode %s", new Object[]{this.guardDevices.getGuardStatusCode()});
                        return false;
                    // INIT and ERROR arm the guard, OK disarms it through subscribeHouseRequest,
                    // and ALARM resets the alarm; each bumps emergencyRequestId before sending.
                    case INIT:
                    case ERROR:
                        this.emergencyRequestId += 1L;
                        new HouseApi().postZoneArm(this.getCurrentHouseId()).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(ImageOptions.observer(new GuardResultConsumer(20), onComplete));
                        return true;
                    case OK:
                        this.emergencyRequestId += 1L;
                        subscribeHouseRequest(null, this.getCurrentHouseId(), onComplete);
                        return true;
                    case ALARM:
                        this.emergencyRequestId += 1L;
                        new HouseApi().postZoneRearm(this.getCurrentHouseId()).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(ImageOptions.observer(new GuardResultConsumer(20), onComplete));
                        return true;
                    // Any other status returns true without sending a request.
                    default:
                        return true;
                }
            }
        }

        String message = "waiting for onHomeObjectsLoaded: " + this.house + " " + this.guardDevices;
        Timber.w(message, new Object[0]);
        return false;
    }

    public void disposeUserInfoLoad() {
        // userInfoState is marked cancelled only when a still-active load was disposed.
        if (this.userInfoObserver != null && !this.userInfoObserver.isDisposed()) {
            Timber.d("dispose disposableUserInfo", new Object[0]);
            this.userInfoObserver.dispose();
            this.userInfoState.setIdleLoaded();
        }
    }

    public void setHouse(House house) {
        // A null house is accepted: the selection stays unchanged and both states receive a null
        // success.
        this.house = house;
        if (house != null) {
            this.setSelectedHouseId(house.getId());
        }

        this.houseState.setLoadedValue(this.house);
        this.cloudHouseState.setLoadedValue(this.house);
    }

    public Controller getControllerById(String controllerId) {
        // Returns the first physical controller whose id equals controllerId, or a new empty
        // Controller when none does, so the result is never null; controllerId itself must not be
        // null.
        ArrayList controllers = this.getHouse().getPhysicalControllers();
        Iterator iterator = controllers.iterator();

        Controller physicalController;
        do {
            if (!iterator.hasNext()) {
                return new Controller();
            }

            Object o = iterator.next();
            physicalController = (Controller) o;
        } while (!controllerId.equals(physicalController.id));

        return physicalController;
    }

    public void postCachedHouseInfos() {
        Resource resource = (Resource) this.houseInfosState.getValue();
        // Does nothing when houseInfosState already holds a success, so a newer list is not
        // overwritten by the cache.
        if (resource != null && resource.isSuccess()) {
            Timber.i("cached house infos are already published", new Object[0]);
            return;
        }

        // Reads the cache or, on first use, the database, and posts a copy; an empty list only
        // logs a failure.
        List infos = this.getHouseInfos();
        if (!infos.isEmpty()) {
            Timber.i("post cached house infos %s", new Object[]{infos.size()});
            this.houseInfosState.setIdleWithValue(new ArrayList(infos));
            return;
        }

        Timber.i("Failed to postCachedHousesInfo", new Object[0]);
    }

    /** The selected house (getSelectedHouseInfo): empty while none is selected. */
    public HouseInfo getCurrentHouse() {
        return this.getSelectedHouseInfo();
    }

    public HouseInfo getSelectedHouseInfo() {
        // Reads the selection from the HouseRepository, not from selectedHouseId.
        String houseId = ((HouseRepository) LazyUtils.getHouseRepository()).getHouseIdOrDefault("");
        // For id "0" the local house is looked up by its cloud id; when that gives the empty
        // HouseInfo, the lookup falls back to findHouseInfo("0").
        if (houseId.equals("0")) {
            HouseInfo localHouseInfo = this.findHouseInfo(SslSocketFactoryProvider.deviceSettings.getSlHouseId());
            if (!localHouseInfo.getHouseIdCloud().isEmpty()) {
                return localHouseInfo;
            }
        }

        return this.findHouseInfo(houseId);
    }

    public void postCachedHouse() {
        // With no house held, houseState gets a RuntimeException error instead of a success.
        if (this.house != null) {
            this.houseState.setLoadedValue(this.house);
            Timber.i("post cached house", new Object[0]);
            return;
        }

        Timber.w("no cached house", new Object[0]);
        this.houseState.setError(new RuntimeException("no cached values"));
    }

    public void loadHouseObjects(String houseId, boolean force) {
        ResourceViewModel state = this.emergencyState;
        // A stale ERROR in emergencyState is cleared to idle before the new request.
        if (state.getValue() != null && ((Resource) state.getValue()).status == ResourceStatus.ERROR) {
            state.setIdle();
        }

        // A non-forced call increments the id and uses the new value, while a forced call reuses
        // the current one: with id 4, non-forced passes and stores 5, forced passes 4.
        long requestId = this.emergencyRequestId;
        if (!force) {
            ++requestId;
            this.emergencyRequestId = requestId;
        }

        new HouseApi().getGuardDevices(houseId, force).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GuardDevicesObserver(this, requestId, 0));
    }

    public void updateGuardStatus(GuardStatus status) {
        // Guard devices, when loaded, receive the status too.
        if (this.guardDevices != null) {
            this.guardDevices.setGuardStatus(status);
        }

        // Without a loaded house each getHouse call returns a fresh House, so these two setters
        // apply to separate objects that are not kept.
        this.getHouse().setGuardStatus(status);
        // The guard counts as enabled only for OK or ALARM.
        this.getHouse().setUnderGuard(status.getStatusCode() == EStatusCode.OK || status.getStatusCode() == EStatusCode.ALARM);
    }

    public House getHouse() {
        Timber.d("getHouse %s", new Object[]{this.house});
        // Never returns null: a new empty House stands in when none is loaded, and changes to it
        // are not kept.
        return this.house == null ? new House() : this.house;
    }

    public void saveUserInfo(UserInfo user) {
        this.userInfo = user;
        // Local-server users store their id under "user_id_sl" and cloud users under "user_id",
        // the key getUserId reads; apply() writes asynchronously, and the full record is saved in
        // the background by UserInfoSaveTask in mode 0 or 1.
        if (user.isLocalServerUser()) {
            Timber.d("save UserInfo localServer %s", new Object[]{user.getId()});
            String id = user.getId();
            SharedPreferences.Editor editor = ((SharedPreferences) this.preferences.sharedPreferences).edit();
            editor.putString("user_id_sl", id);
            editor.apply();
            AppSettings.runInBackground(new UserInfoSaveTask(this, user, 0), "putUserInfoLocalCenter");
        } else {
            Timber.d("save UserInfo cloud %s", new Object[]{user.getId()});
            String id = user.getId();
            SharedPreferences.Editor editor = ((SharedPreferences) this.preferences.sharedPreferences).edit();
            editor.putString("user_id", id);
            editor.apply();
            AppSettings.runInBackground(new UserInfoSaveTask(this, user, 1), "putUserInfo");
        }

        this.userInfoState.setLoadedValue(this.userInfo);
    }

    public String getCurrentHouseId() {
        // TextUtils.isEmpty covers null as well, so a cleared selection is refilled from the
        // repository.
        if (TextUtils.isEmpty(this.selectedHouseId)) {
            this.selectedHouseId = ((HouseRepository) LazyUtils.getHouseRepository()).getHouseIdOrDefault("");
        }

        // Resolves through findHouseInfo, so a stored cloud id "c1" whose info has house id "h1"
        // returns "h1", and an unknown id returns "".
        return this.findHouseInfo(this.selectedHouseId).getHouseId();
    }

    public void requestValidation(ClientMode clientMode, String requestKey, String value, ValidationType type, String token, ListsChangeListener valueHandler, Runnable runnable) {
        // At most one request per key: any earlier subscription for the same key is removed and
        // disposed before the new one starts.
        io.reactivex.disposables.Disposable oldDisposable = (io.reactivex.disposables.Disposable) this.disposables.remove(requestKey);
        if (oldDisposable != null && !oldDisposable.isDisposed()) {
            oldDisposable.dispose();
        }

        HouseApi houseApi = clientMode != null ? new HouseApi(clientMode) : new HouseApi();
        io.reactivex.Single singleObservable = houseApi.validateRequest(token, new ValidationRequest(value, type)).subscribeOn(Schedulers.io());

        // Both handlers receive requestKey and runnable; the success handler also gets
        // valueHandler.
        ValidationConsumer onSuccess = new ValidationConsumer(this, runnable, valueHandler, requestKey);
        app.validation.ValidationErrorConsumer onError = new app.validation.ValidationErrorConsumer(this, requestKey, runnable);
        io.reactivex.internal.observers.ConsumerSingleObserver observer = new io.reactivex.internal.observers.ConsumerSingleObserver(onSuccess, onError);
        singleObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(observer);

        // The observer is stored only after subscribing succeeded, so a failed subscribe leaves no
        // entry for this key.
        this.disposables.put(requestKey, observer);
    }

    public HouseInfo findHouseInfo(String houseId) {
        for (HouseInfo info : (List<HouseInfo>) this.getHouseInfos()) {
            // An entry matches on either its house id or its cloud house id, and the first match
            // wins.
            if (info.getHouseId().equals(houseId) || info.getHouseIdCloud().equals(houseId)) {
                return info;
            }
        }

        // Returns an empty HouseInfo instead of null, so callers test for empty ids rather than
        // null.
        return new HouseInfo("", "", Collections.emptyList());
    }

    public List<HouseInfo> getHouseInfos() {
        if (this.houseInfos == null) {
            HouseInfoDatabase database = this.houseInfoRepository;
            Cupboard cupboard = CupboardFactory.cupboard();
            // On first use every row of the HouseInfo table is read; the table name comes from the
            // converter and is wrapped in single quotes.
            SQLiteDatabase writableDatabase = database.helper.getWritableDatabase();
            EntityConverter<HouseInfo> converter = cupboard.getEntityConverter(HouseInfo.class);
            Cursor cursor = writableDatabase.query(false, StringFormatter.concat("'", converter.getTable(), "'"), null, null,
                    null, null, null, null, null);
            // A newly queried cursor sits before its first row, so startPosition stays -1 and the
            // iterator starts from the first row.
            int position = cursor.getPosition();
            int startPosition = -1;
            if (position > -1) {
                startPosition = cursor.getPosition();
            }
            ArrayList infos = new ArrayList<>(cursor.getCount());
            try {
                cursor.moveToPosition(startPosition);
                Iterator<HouseInfo> iterator = cupboard.withCursor(cursor).iterate(HouseInfo.class).iterator();
                while (iterator.hasNext()) {
                    infos.add(iterator.next());
                }
            } finally {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
            this.houseInfos = infos;
        }

        // Returns the cached mutable list itself, not a copy; callers such as removeHouse edit it
        // in place.
        return this.houseInfos;
    }

    public List getHouseAccesses() {
        // Returns the user info's own list; removeHouse edits it in place and then sets it back on
        // the user info.
        return this.getUserInfo().getHouseAccesses();
    }

    public String getCloudHouseId() {
        List infos = this.getHouseInfos();
        // Picks the local house by its cloud id, or the first entry, through
        // HomeUtils.findLocalHouseOrFirst, and returns "" when no entry is found.
        HouseInfo houseInfo = HomeUtils.findLocalHouseOrFirst(SslSocketFactoryProvider.deviceSettings.getSlHouseId(), infos);
        if (houseInfo != null) {
            return houseInfo.getHouseIdCloud();
        }

        return "";
    }
}
