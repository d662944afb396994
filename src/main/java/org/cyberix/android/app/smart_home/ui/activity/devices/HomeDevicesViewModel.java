/*
 * Keeps one house's in-memory devices, cameras, groups and router state, and sends every device
 * request through ApiServiceClient and related clients. Load methods start the requests and hand
 * the results to callback objects built with this view model. The on* handlers apply pushed
 * messages to the shared devices list in place, then republish it through devicesLiveData and
 * deviceUpdates. The in-flight flags, together with keys built by getCacheKey, stop the same load
 * from starting twice. clear resets those flags, the lists and the state holders, and getInstance
 * gives one shared instance.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import timber.log.Timber;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import livedata.StateLiveData;
import livedata.ResultLiveData;
import androidx.lifecycle.ViewModel;

import app.device.ui.CompositeCallback;
import app.events.ActivityEventCallback;
import functions.ForwardingConsumer;
import app.home2.DeviceCallback;
import home.FailureConsumer;
import app.home2.HouseActionObserver;
import app.home2.HouseAndRoomsObserver;
import app.home2.RequestCallback;
import app.house.HouseRepository;
import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.observers.CallbackCompletableObserver;
import io.reactivex.internal.observers.ConsumerSingleObserver;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import core.LazyUtils;
import app.model.DeviceType;
import app.model.UpdateState;
import observers.ErrorHandler;
import app.camera.quality.ResultObserver;
import org.cyberix.android.app.smart_home.ui.activity.LoadCallback;
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity;
import org.cyberix.android.app.smart_home.ui.activity.scripts.GroupAsDevice;
import org.cyberix.android.iotapi.entity.camera.CameraCommon;
import org.cyberix.android.iotapi.entity.device.Action;
import org.cyberix.android.iotapi.entity.device.Device;
import org.cyberix.android.iotapi.entity.device.DeviceInfo;
import org.cyberix.android.iotapi.entity.device.DevicePropertyValue;
import org.cyberix.android.iotapi.entity.device.DeviceStatus;
import org.cyberix.android.iotapi.entity.device.DskBody;
import org.cyberix.android.iotapi.entity.device.EnvironmentForLocalCenterBody;
import org.cyberix.android.iotapi.entity.devicegroup.Group;
import org.cyberix.android.iotapi.entity.house.Operation;
import org.cyberix.android.iotapi.entity.script.EDeviceClassType;
import org.cyberix.android.iotapi.net.ApiServiceClient;
import org.cyberix.android.iotapi.net.BaseApiClient;
import org.cyberix.android.iotapi.net.CameraCacheClient;
import org.cyberix.android.iotapi.net.ClientMode;
import org.cyberix.android.iotapi.net.DeviceNoIp;
import org.cyberix.android.iotapi.net.DeviceNoIpClient;
import org.cyberix.android.iotapi.net.GroupsApi;
import org.cyberix.android.iotapi.net.HouseApi;
import org.cyberix.android.iotapi.net.RetryBackoffPolicy;
import org.cyberix.android.iotapi.net.messages.DeviceActionChangeMessage;
import org.cyberix.android.iotapi.net.messages.DeviceAddedMessage;
import org.cyberix.android.iotapi.net.messages.DeviceChangeMessage;
import org.cyberix.android.iotapi.net.messages.DeviceLocationChangeMessage;
import org.cyberix.android.iotapi.net.messages.DevicePropertyData;
import org.cyberix.android.iotapi.net.messages.DeviceRemoveMessage;
import org.cyberix.android.iotapi.net.messages.DeviceSendIrPulseMessage;
import org.cyberix.android.iotapi.net.messages.DeviceStatusMessage;
import org.cyberix.android.iotapi.net.messages.PropChangeMessage;
import app.form.state.PlatformVersionCheck;
import app.network2.SslSocketFactoryProvider;
import app.resource.Resource;
import app.ui.ResourceViewModel;
import org.cyberix.android.core.model.StateData;

public class HomeDevicesViewModel extends ViewModel {
    /**
     * Created lazily by getInstance; the constructor is public, so instances made elsewhere are
     * separate from this one.
     */
    public static HomeDevicesViewModel instance;
    /**
     * Within this class it is only written by clear, which resets it to zero.
     */
    public long lastLoadTime;
    public String currentControllerId;
    /**
     * Set when loadDevicesCamerasRooms starts; together with lastRoomsLoadKey it makes a second
     * call for the same key return early.
     */
    public boolean devicesLoading;
    public String lastRoomsLoadKey;
    /**
     * Reset to false both at the start of loadDevicesCamerasRooms and in clear.
     */
    public boolean roomsLoaded;
    /**
     * Guard pair for loadDevices: a call returns early while this flag is set and the new key
     * equals lastDevicesRequestKey.
     */
    public boolean devicesRequestInFlight;
    public String lastDevicesRequestKey;
    /**
     * Observer of the combined rooms, devices and cameras load; disposeRoomsObserver disposes it
     * before a new load replaces it.
     */
    public HouseAndRoomsObserver roomsDisposable;
    /**
     * Holds the 60 second timer observer created by startRemoveDevice; the same observer is also
     * added to disposables.
     */
    public CallbackCompletableObserver removeDisposable;
    /**
     * Current subscriber of loadDevicesByController; disposeDeviceCheck disposes it and sets it to
     * null before each new load.
     */
    public DeviceLoadSubscriber loadSubscriber;
    /**
     * Observer of the latest loadDevices request; disposeRooms disposes it before loadDevices
     * assigns a new one.
     */
    public ResultObserver devicesDisposable;
    /**
     * Never null: setGroups always assigns a fresh list, including an empty one for null input.
     */
    public ArrayList<Group> groups = new ArrayList<>();
    /**
     * Keyed by device id; onIrPulseSent stores the message time and the power label it just
     * applied, and onDeviceActionChanged checks incoming POWER events against that entry.
     */
    public final HashMap<String, TimeLabelPair> pendingActions = new HashMap<>();
    /**
     * House id whose groups are currently held; loadHouseDevices resets groups when the house id
     * changes.
     */
    public String lastHouseKey = "";
    /**
     * True only after setGroups received a non-null list.
     */
    public boolean groupsOverridden = false;
    public boolean active = false;
    /**
     * Every request observer is added here after it subscribes; onCleared calls c() on this
     * container and on cameraDisposables.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

    @NonNull
    public AlarmStateResolver.AlarmState alarmState = AlarmStateResolver.AlarmState.NORMAL;
    public final CompositeDisposable cameraDisposables = new CompositeDisposable();
    /**
     * Requests a screen cancels as a group before it sends the next one (the IR brand pages);
     * cleared with the others in onCleared.
     */
    public final CompositeDisposable clearDisposables = new CompositeDisposable();
    /**
     * All state holders are final and created once in the constructor. clear and disposeAll change
     * their states but never replace them, so observers can hold on to them.
     */
    public final ResourceViewModel<Object> deviceListState;
    public final ResourceViewModel<Object> roomsState;
    public final ResourceViewModel groupsState;
    public final ResourceViewModel<Object> camerasState;
    public final ResourceViewModel<Object> actionState;
    public final ResourceViewModel errorState;
    public final ResourceViewModel cameraConfirm;
    public final ResourceViewModel routerState;
    public final ResourceViewModel devicesLiveData;
    public final ResourceViewModel<Object> deviceUpdates;
    /**
     * The single-device state the settings and details screens observe: the same holder as
     * deviceUpdates, where loadDevice and the device messages publish the device.
     */
    public final ResourceViewModel<Object> deviceState;
    /**
     * clear and invalidateClients set this to null. The request methods here build a new
     * ApiServiceClient for each call instead of using it.
     */
    public ApiServiceClient apiClient;
    public final ResourceViewModel<Object> addDeviceState;
    /** The local-centre set-up of the adding wizard (update check, environment registration). */
    public final LocalCenterSetup localCenterSetup = new LocalCenterSetup(this);
    /**
     * The room that devices were last moved to (DeviceUpdateTask publishes it after the whole list);
     * the home devices page rebinds its cards on each move it hears after its own refresh.
     */
    public final ResultLiveData<String> statusState = new ResultLiveData<>();
    public final ResourceViewModel removeDeviceState;
    /**
     * Shared list that the message handlers change in place. Some publishing paths post this list
     * itself, others post a copy.
     */
    public ArrayList<Device> devices;
    /**
     * Read through getCameras, which returns a copy; clear empties this list in place.
     */
    public List<CameraCommon> cameras;
    public final ResourceViewModel ruleState;
    public final ResourceViewModel roomsState2;
    public final ResourceViewModel roomsLiveData;
    public final ResourceViewModel deviceClassesState;
    public final ResourceViewModel deviceClassesLiveData;
    public final ResourceViewModel routerInfoLiveData;
    public final ResourceViewModel routerUpdateLiveData;
    /**
     * The local center update of the adding steps (ResultObserver 8): the check's answer saved
     * (PATCH), an error, or the answer that starts the update (SUCCESS).
     */
    public final ResourceViewModel<Object> updateState = new ResourceViewModel<>();
    /**
     * Built in the constructor and set to null by clear; checkRouterUpdate rebuilds it when it is
     * null.
     */
    public DeviceNoIpClient netHolder;
    public final ResourceViewModel unitsLiveData;
    /** The alarm sensor's state as AlarmDeviceFragment posts it (unitsLiveData); the details screen resets it on open. */
    public ResourceViewModel alarmStateUpdates;
    /** IR brand list (DeviceScreenCallback's default kind), IR device info (17/18), controller link (9/10). */
    public final ResourceViewModel brandListState = new ResourceViewModel();
    public final ResourceViewModel irDeviceInfoState = new ResourceViewModel();
    public final ResourceViewModel controllerLinkState = new ResourceViewModel();
    /**
     * IR command screens: the node loaded by getDeviceAttributesState, and the outcome of
     * sendAction / getActionQueueState.
     */
    public final StateLiveData<Object> stateDevice = new StateLiveData<>();
    public final StateLiveData<Object> stateSendActionSimple = new StateLiveData<>();

    /**
     * The prefix is "L:" in local mode and "C:" otherwise, followed by the house id. For example,
     * cloud mode with house "h1" gives "C:h1". An empty house id leaves only the prefix.
     */
    public static String getCacheKey() {
        String type = SslSocketFactoryProvider.deviceSettings.isSlApi() ? "L:" : "C:";
        return type.concat(getControllerId());
    }

    /**
     * Passes null for the phrase flag and for both callbacks.
     */
    public final void loadDevicesByController(@NonNull String houseId, @NonNull String controllerId) {
        loadDevicesByController(houseId, controllerId, null, null, null);
    }

    /**
     * Same load, but with the phrase flag set to TRUE.
     */
    public final void loadDevicesWithPhrase(@NonNull String houseId, @NonNull String controllerId) {
        loadDevicesByController(houseId, controllerId, Boolean.TRUE, null, null);
    }

    /**
     * Starts with disposeDeviceCheck, so the previous DeviceLoadSubscriber is disposed before a
     * new one takes its place in loadSubscriber.
     */
    public final void loadDevicesByController(@NonNull String houseId, String controllerId, Boolean withPhrase,
            ActivityEventCallback onInit, ActivityEventCallback onLoad) {
        timber.log.Timber.d("loadDeviceByControllerIdByPhrases: WITH_PHRASE %s", withPhrase);
        disposeDeviceCheck();

        // The subscriber is stored before it is subscribed, so a later call or disposeDeviceCheck
        // can reach it while the request is running.
        loadSubscriber = new DeviceLoadSubscriber(this, onInit, onLoad, 0);
        new ApiServiceClient(0)
                .getDeviceByController2(houseId, controllerId, withPhrase)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loadSubscriber);
    }

    /**
     * Loads one device by its controller and node ids; it reaches deviceUpdates (deviceState).
     */
    public final void loadDevice(String controllerId, String nodeId) {
        loadDevicesByController(controllerId, nodeId, null, null, null);
    }

    /**
     * A success goes to deviceClassesLiveData.setLoadedValue and a failure to
     * deviceClassesLiveData.setError; the observer is added to disposables once it has subscribed.
     */
    public final void loadAvailableDeviceClasses(@NonNull String houseId, String controllerId) {
        timber.log.Timber.d("Attempting to get available device classes %s", controllerId);
        Single request = new ApiServiceClient(0)
                .getAvailableDeviceClasses2(houseId, controllerId)
                .subscribeOn(Schedulers.io());
        Scheduler mainThread = AndroidSchedulers.mainThread();
        ConsumerSingleObserver observer = new ConsumerSingleObserver<Object>(deviceClassesLiveData::setLoadedValue, deviceClassesLiveData::setError);
        request.observeOn(mainThread).subscribe(observer);
        disposables.add(observer);
    }

    public final void loadDeviceInfo(String houseId, String nodeId) {
        // Puts roomsState2 into loading before the getIrDeviceInfo2 request; HomeDevicesCallbacks
        // variants 17 and 18, each holding this view model, receive success and failure.
        roomsState2.setLoading();

        Observable request = new ApiServiceClient(0)
                .getIrDeviceInfo2(houseId, nodeId)
                .subscribeOn(Schedulers.io());
        LambdaObserver observer = new LambdaObserver(new HomeDevicesCallbacks(this, 17), new HomeDevicesCallbacks(this, 18), Functions.EMPTY_ACTION, Functions.emptyConsumer());
        request.subscribe(observer);

        disposables.add(observer);
    }

    /**
     * Sends learningIrAction2 for the given controller, hub and device; HomeDevicesCallbacks
     * variants 9 and 10 receive the outcome.
     */
    public final void sendDeviceCommand(@NonNull String controllerId, String hubId, String deviceID) {
        Single request = new ApiServiceClient(0)
                .learningIrAction2(controllerId, hubId, deviceID)
                .subscribeOn(Schedulers.io());
        ConsumerSingleObserver observer = new ConsumerSingleObserver(new HomeDevicesCallbacks(this, 9), new HomeDevicesCallbacks(this, 10));
        request.subscribe(observer);

        disposables.add(observer);
    }

    /**
     * Sends deleteIrAction2 with deviceData as its third argument; HomeDevicesCallbacks variants 5
     * and 6 receive the outcome.
     */
    public final void sendDeviceUpdate(@NonNull String controllerId, String hubId, String deviceData) {
        Single request = new ApiServiceClient(0)
                .deleteIrAction2(controllerId, hubId, deviceData)
                .subscribeOn(Schedulers.io());
        Scheduler mainThread = AndroidSchedulers.mainThread();
        ConsumerSingleObserver observer = new ConsumerSingleObserver(new HomeDevicesCallbacks(this, 5), new HomeDevicesCallbacks(this, 6));
        request.observeOn(mainThread).subscribe(observer);

        disposables.add(observer);

    }

    /**
     * All creation arguments go to createIRDevice2. irData and onSuccess are given to the success
     * consumer, and onFail is given to the ForwardingConsumer used for failures.
     */
    public final void sendDeviceCreate(@NonNull String controllerId, String hubId, String irData,
            DeviceType deviceType, String deviceName, String saveString,
            Boolean isCamera, ActivityEventCallback onSuccess, Runnable onFail) {
        Single request = new ApiServiceClient(0)
                .createIRDevice2(controllerId, hubId, irData, deviceType, deviceName, saveString, isCamera)
                .subscribeOn(Schedulers.io());
        Scheduler mainThread = AndroidSchedulers.mainThread();
        ConsumerSingleObserver observer = new ConsumerSingleObserver(new com.google.firebase.messaging.m_2(this, irData, onSuccess, 8),
                new ForwardingConsumer(this, 15, onFail));
        request.observeOn(mainThread).subscribe(observer);

        disposables.add(observer);
    }

    /**
     * Sends sendAction2 with settingString; HomeDevicesCallbacks variants 7 and 8 receive the
     * outcome.
     */
    public final void sendDeviceSetting(@NonNull String controllerId, String nodeId, String settingString) {
        Single request = new ApiServiceClient(0)
                .sendAction2(settingString, controllerId, nodeId)
                .subscribeOn(Schedulers.io());
        Scheduler mainThread = AndroidSchedulers.mainThread();
        ConsumerSingleObserver observer = new ConsumerSingleObserver(new HomeDevicesCallbacks(this, 7), new HomeDevicesCallbacks(this, 8));
        request.observeOn(mainThread).subscribe(observer);

        disposables.add(observer);
    }

    /**
     * Sets actionState to loading before the request starts; HomeDevicesCallbacks variants 13 and
     * 14 receive the outcome.
     */
    public final void sendDeviceAction(@NonNull String controllerId, String nodeId, String actionKey, String actionData) {
        actionState.setLoading();
        Single request = new ApiServiceClient(0)
                .sendActionWithParams(actionKey, actionData, controllerId,
                        nodeId)
                .subscribeOn(Schedulers.io());
        Scheduler mainThread = AndroidSchedulers.mainThread();
        ConsumerSingleObserver observer = new ConsumerSingleObserver(new HomeDevicesCallbacks(this, 13), new HomeDevicesCallbacks(this, 14));
        request.observeOn(mainThread).subscribe(observer);

        disposables.add(observer);
    }

    /**
     * Sends setDeviceClass2. A success goes to HomeDevicesCallbacks variant 4, and a failure is
     * written straight into routerInfoLiveData as an error.
     */
    public final void sendDeviceRename(@NonNull String controllerId, String nodeId, String actionData) {
        Single request = new ApiServiceClient(0)
                .setDeviceClass2(controllerId, nodeId, actionData)
                .subscribeOn(Schedulers.io());
        Scheduler mainThread = AndroidSchedulers.mainThread();
        ConsumerSingleObserver observer = new ConsumerSingleObserver<Object>(new HomeDevicesCallbacks(this, 4), routerInfoLiveData::setError);
        request.observeOn(mainThread).subscribe(observer);
        disposables.add(observer);
    }

    /**
     * Loads one IR node with its learned actions into stateDevice (GET ctl/{controllerId}/devices/{nodeId}).
     */
    public final void getDeviceAttributesState(String controllerId, String nodeId) {
        stateDevice.setValue(StateData.Loading.INSTANCE);
        Observable request = new ApiServiceClient(0)
                .getDeviceByController2(controllerId, nodeId, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        LambdaObserver observer = new LambdaObserver(device -> stateDevice.setValue(StateData.success(device)),
                error -> stateDevice.setValue(new StateData.Error((Throwable) error)), Functions.EMPTY_ACTION, Functions.emptyConsumer());
        request.subscribe(observer);
        disposables.add(observer);
    }

    /**
     * Starts a screen's round with the device manager afresh: the single-device result is reset,
     * so a screen that observes deviceState next gets no device left from an earlier adding step.
     */
    public final void initialize() {
        deviceState.reset();
    }

    /**
     * Follows one device (GET ctl/{controllerId}/devices/{nodeId}) every two seconds while it is
     * still INITIALIZING and hands it to onFinal once its status has settled; a failed request
     * ends the check. Disposed with the view model.
     */
    public final void observeDeviceStatus(String controllerId, String nodeId, Consumer<? super Device> onFinal) {
        LambdaObserver<Device> observer = new LambdaObserver<>(onFinal,
                error -> Timber.e(error, "observeDeviceStatus %s", nodeId), Functions.EMPTY_ACTION, Functions.emptyConsumer());
        Observable.interval(0, 2, TimeUnit.SECONDS, Schedulers.io())
                .concatMap(tick -> (Observable<Device>) new ApiServiceClient(0).getDeviceByController2(controllerId, nodeId, null))
                .filter(device -> device.status != DeviceStatus.INITIALIZING)
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        disposables.add(observer);
    }

    /**
     * Moves devices and cameras into the room roomId (PUT devices/changeLocation); onResult gets
     * true when the server accepts the move, false on a refused request or an error. The rooms of
     * the moved devices change through the location-change message that follows.
     */
    public final void moveDevices(String roomId, List<String> deviceIds, List<String> cameraIds,
                                  kotlin.jvm.functions.Function1<? super Boolean, kotlin.Unit> onResult) {
        Observable request = new ApiServiceClient(0)
                .changeDeviceLocation(roomId, new ArrayList<>(deviceIds), new ArrayList<>(cameraIds))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        LambdaObserver observer = new LambdaObserver(response -> onResult.invoke(((retrofit2.Response) response).isSuccessful()),
                error -> onResult.invoke(false), Functions.EMPTY_ACTION, Functions.emptyConsumer());
        request.subscribe(observer);
        disposables.add(observer);
    }

    /**
     * Sends the action key to the node; the outcome goes to stateSendActionSimple.
     */
    public final void sendAction(String key, String controllerId, String nodeId) {
        postSimpleResult(new ApiServiceClient(0).sendAction2(key, controllerId, nodeId));
    }

    /**
     * Removes the learned action with this key from the node; the outcome goes to
     * stateSendActionSimple, whose success reloads the node.
     */
    public final void getActionQueueState(String key, String controllerId, String nodeId) {
        postSimpleResult(new ApiServiceClient(0).deleteIrAction2(key, controllerId, nodeId));
    }

    /**
     * Starts learning a key with this title; the start goes to errorState as sendDeviceCommand's does.
     */
    public final void runDeviceKeyLearn(String controllerId, String nodeId, String title) {
        sendDeviceCommand(controllerId, nodeId, title);
    }

    private void postSimpleResult(Single request) {
        stateSendActionSimple.setValue(StateData.Loading.INSTANCE);
        ConsumerSingleObserver observer = new ConsumerSingleObserver(response -> stateSendActionSimple.setValue(
                        ((retrofit2.Response) response).isSuccessful() ? StateData.success(response)
                                : new StateData.Error(new retrofit2.HttpException((retrofit2.Response) response))),
                error -> stateSendActionSimple.setValue(new StateData.Error((Throwable) error)));
        request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        disposables.add(observer);
    }

    public final void checkRouterUpdate(String ipAddress, String currentRouterVersion) {
        String prepareIpAddress = ipAddress.replaceFirst("http://", "");
        String routerUpdateUrl = "https://" + prepareIpAddress + "/server/api.lua?operation=check_new_version";
        if (netHolder == null) {
            netHolder = new DeviceNoIpClient();
        }

        // The request goes through netHolder.service cast to DeviceNoIp. currentRouterVersion goes
        // to DeviceResponseConsumer variant 1, and failures go to routerUpdateLiveData.
        Single request = ((DeviceNoIp) netHolder.service).getRouterUpdateInfo(routerUpdateUrl)
                .subscribeOn(Schedulers.io());
        Scheduler mainThread = AndroidSchedulers.mainThread();
        ConsumerSingleObserver observer = new ConsumerSingleObserver<Object>(new DeviceResponseConsumer(this, currentRouterVersion, 1),
                routerUpdateLiveData::setError);
        request.observeOn(mainThread).subscribe(observer);
        disposables.add(observer);
    }

    /**
     * Synchronized, so concurrent first calls cannot create two shared instances.
     */
    public synchronized static HomeDevicesViewModel getInstance() {
        if (instance == null) {
            instance = new HomeDevicesViewModel();
        }
        return instance;
    }

    /** The shared instance as the screens that hand it to their ViewModelFactory name it. */
    public static HomeDevicesViewModel initializer() {
        return getInstance();
    }

    /**
     * Creates every holder and both clients up front, so no field is null until clear sets
     * apiClient and netHolder to null.
     */
    /** The state of the device list load, as the events hub and the scripts list observe it. */
    public ResourceViewModel<Object> getDevicesState() {
        return deviceListState;
    }

    public HomeDevicesViewModel() {
        timber.log.Timber.d("Create HomeViewModel");
        deviceListState = new ResourceViewModel();
        roomsState = new ResourceViewModel();
        groupsState = new ResourceViewModel();
        camerasState = new ResourceViewModel();
        actionState = new ResourceViewModel();
        errorState = new ResourceViewModel();
        cameraConfirm = new ResourceViewModel();
        routerState = new ResourceViewModel();
        devicesLiveData = new ResourceViewModel();
        deviceUpdates = new ResourceViewModel();
        deviceState = deviceUpdates;
        apiClient = new ApiServiceClient(0);
        addDeviceState = new ResourceViewModel();
        removeDeviceState = new ResourceViewModel();
        devices = new ArrayList<>();
        cameras = new ArrayList<>();
        ruleState = new ResourceViewModel();
        roomsState2 = new ResourceViewModel();
        roomsLiveData = new ResourceViewModel();
        deviceClassesState = new ResourceViewModel();
        deviceClassesLiveData = new ResourceViewModel();
        routerInfoLiveData = new ResourceViewModel();
        routerUpdateLiveData = new ResourceViewModel();
        netHolder = new DeviceNoIpClient();
        unitsLiveData = new ResourceViewModel();
        alarmStateUpdates = unitsLiveData;
    }

    /**
     * Static: it reads and writes no state of this class, and the result reaches the caller only
     * through a PropertyUpdateObserver wrapping refreshCallback.
     */
    public static void sendDevicePropertyValue(@NonNull String controllerId, String nodeId, String propertyId, DevicePropertyValue value, RefreshCallback refreshCallback) {
        new ApiServiceClient(0)
                .changeDeviceProperty3(controllerId, nodeId, propertyId, value)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PropertyUpdateObserver(refreshCallback));
    }

    /**
     * The same property write, told to a DeviceCommandCallback: sent when the server takes it,
     * failed when it refuses or the request fails.
     */
    public static void setProperty(@NonNull String controllerId, String nodeId, String propertyId, DevicePropertyValue value, DeviceCommandCallback callback) {
        sendDevicePropertyValue(controllerId, nodeId, propertyId, value, new RefreshCallback() {
            @Override
            public void onClose() {
                callback.onCommandSent();
            }

            @Override
            public void onUpdate() {
                callback.onCommandFailed();
            }
        });
    }

    /**
     * Cтартуем процесс добавления девайса
     * @param controllerId - контроллер
     * @param deviceInfo - формируемое устройство
     * @param activity - хост
     * @param refreshCallback - коллбэк для активити
     */
    public final void startAddDevice(@NonNull String controllerId, DeviceInfo deviceInfo, SmartHomeBaseActivity activity, RefreshCallback refreshCallback) {
        // RequestCallback variant 3 receives this view model, the host activity and
        // refreshCallback, and handles the add response.
        timber.log.Timber.d("startAddDevice at controller %s", controllerId);

        new ApiServiceClient(0)
                .addDevice2(controllerId, deviceInfo)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(d -> disposables.add((Disposable) d))
                .subscribe(new RequestCallback(this, activity, refreshCallback, 3));
    }

    /**
     * Получить клиент API для режима подключения
     * @param currentClientMode - ConnectionMode
     * @return - ApiServiceClient
     */
    public static ApiServiceClient getApi(ClientMode currentClientMode) {
        // ACTIVE uses the default client constructor; every other mode is passed to the
        // constructor that takes a mode.
        if (currentClientMode == ClientMode.ACTIVE) {
            return new ApiServiceClient(0);
        } else {
            return new ApiServiceClient(currentClientMode, 0);
        }
    }

    /** The API client for a connection mode, as getApi gives it. */
    public static ApiServiceClient apiFor(ClientMode clientMode) {
        return getApi(clientMode);
    }

    /** The current house's id, or an empty string when none is chosen. */
    public static String currentHouseId() {
        return getControllerId();
    }


    /**
     * Отправить DSK устройства на контроллер
     * @param dskBody - DSK устройства
     */
    public static void sendDskBody(@NonNull String controllerId, String dskBody) {
        // Wraps the raw DSK string in DskBody before posting; the result goes to ResponseObserver
        // variant 3 and no state here is touched.
        DskBody sendDskBody = new DskBody(dskBody);
        new ApiServiceClient(0)
                .postDsk2(controllerId, sendDskBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver(3));
    }

    /**
     * Sets addDeviceState to loading first. A second client, built with argument 2, is handed to
     * CompositeCallback, which is applied after generateEnvironmentForSl2 together with
     * Integer.MAX_VALUE. CancelAddDeviceObserver variant 0 receives the final outcome.
     */
    public final void sendEnvironment(@NonNull EnvironmentForLocalCenterBody environment) {
        addDeviceState.setLoading();

        ApiServiceClient prepareStateApi = new ApiServiceClient(2);
        new ApiServiceClient(0)
                .generateEnvironmentForSl2(environment)
                .subscribeOn(Schedulers.newThread())
                .flatMap(new CompositeCallback(this, prepareStateApi), Integer.MAX_VALUE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CancelAddDeviceObserver(this, 0));
    }

    /** Reloads the house's devices after a wizard step added or changed one. */
    public final void refresh() {
        loadDevices(false);
    }

    /**
     * Загрузить комнаты, устройства и камеры
     */
    public final void loadDevicesCamerasRooms() {
        // Example: in cloud mode for house "h1" the key is "C:h1". A repeat call while
        // devicesLoading is set returns early, but after a switch to local mode the key "L:h1"
        // differs, so the load restarts.
        String cacheKey = getCacheKey();
        if (devicesLoading && cacheKey.equals(lastRoomsLoadKey)) {
            timber.log.Timber.d("loadDevicesCamerasRooms already in flight, skip restart");
            return;
        }
        timber.log.Timber.d("loadDevicesCamerasRooms");

        // Resets roomsLoaded and sets ruleState to loading before the old observer is disposed and
        // the in-flight flag and key are recorded.
        roomsLoaded = false;

        ruleState.setLoading();

        disposeRoomsObserver();
        devicesLoading = true;
        lastRoomsLoadKey = cacheKey;

        // loadOk is shared by the new HouseAndRoomsObserver and both LoadFlagConsumer instances on
        // the camera request, so the observer can read what the camera step recorded.
        AtomicBoolean loadOk = new AtomicBoolean(false);
        roomsDisposable = new HouseAndRoomsObserver(this, loadOk, 1);
        String currentControllerId = getControllerId();
        // The connection mode is resolved once, so the rooms, devices and cameras requests all use
        // the same mode.
        ClientMode clientMode = ConnectionTypeResolver.resolveConnectionType(currentControllerId);
        Observable roomsRequest = new HouseApi(clientMode).getRooms(currentControllerId);
        Scheduler io = Schedulers.io();
        // Errors of rooms go to HomeDevicesCallbacks variant 1 and of devices to variant 2; both
        // requests use the value held in io.
        Observable roomSubscriber = roomsRequest.subscribeOn(io).doOnError(new HomeDevicesCallbacks(this, 1));

        Observable deviceSubscriber = getApi(clientMode).getDevicesByHome(currentControllerId, false).subscribeOn(io)
                .doOnError(new HomeDevicesCallbacks(this, 2));

        // The camera request goes through CameraCacheClient. LoadFlagConsumer variants 0 and 1
        // write to loadOk, then ResultConsumer variant 27 is attached to its errors.
        Observable cameraRequest = new CameraCacheClient(clientMode).cachedRequest(currentControllerId).subscribeOn(io);
        // the flag records whether the cached cameras were loaded
        Observable cameraSuccess = cameraRequest.doOnSubscribe(new LoadFlagConsumer(loadOk, 0));
        Observable cameraSubscriber = cameraSuccess.doOnNext(new LoadFlagConsumer(loadOk, 1))
                .doOnError(new FailureConsumer(27));

        // The rooms, devices and camera requests are zipped by HomeDevicesCallbacks variant 3. A
        // failed camera request gives DevicesRetryHandler's fallback camera list.
        Observable combined = Observable.zip(roomSubscriber, deviceSubscriber,
                        cameraSubscriber.onErrorReturn(new DevicesRetryHandler(this)),
                        new HomeDevicesCallbacks(this, 3))
                .observeOn(AndroidSchedulers.mainThread());
        // The combined load is retried by RetryBackoffPolicy(5) and subscribed with
        // roomsDisposable, which disposeRoomsObserver can dispose later.
        combined.retryWhen(new RetryBackoffPolicy(5)).subscribe(roomsDisposable);
    }

    /**
     * Запрос на получение списка устройств вместе с камерами
     * @param postCached - сначала опубликовать закэшированные устройства
     */
    public final void loadDevices(boolean postCached) {
        // With postCached, the cached list is posted before the request, so observers get data
        // while the network call runs.
        if (postCached) {
            setDeviceToPostValue(false);
        }

        String houseId = getControllerId();
        // The "|true" suffix marks a load that includes cameras; cloud house "h1" gives
        // "C:h1|true".
        String cacheKey = getCacheKey() + "|true";
        if (devicesRequestInFlight && cacheKey.equals(lastDevicesRequestKey)) {
            timber.log.Timber.d("loadDevices already in flight, skip duplicate %s", cacheKey);
            return;
        }
        Timber.Forest log = Timber.Forest;
        log.d("loadDevices, withCameras %s", Boolean.TRUE);
        devicesRequestInFlight = true;
        lastDevicesRequestKey = cacheKey;

        // getDevices is called with true, which is the cameras flag; DevicesRetryHandler is
        // attached and the whole request is wrapped with RetryBackoffPolicy(5).
        Observable devicesRequest = getApi(ConnectionTypeResolver.resolveConnectionType(houseId)).getDevicesByHome(houseId, true)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new DevicesRetryHandler(this));

        Observable devicesObservable = devicesRequest.retryWhen(new RetryBackoffPolicy(5));

        // disposeRooms has to run before devicesDisposable is reassigned below. Run afterwards, it
        // would dispose the observer that was just created.
        disposeRooms();
        log.d("create new observer");

        // ResultObserver variant 9 receives this view model and the same cacheKey that was
        // recorded in lastDevicesRequestKey.
        devicesObservable.subscribe(devicesDisposable = new ResultObserver(9, this, cacheKey, false));
    }

    /**
     * Returns early for an empty house id. When the house changes, setGroups(null) clears the
     * groups and groupsOverridden before the new groups request starts.
     */
    public final void loadHouseDevices() {
        final String houseId = getControllerId();
        if (TextUtils.isEmpty(houseId)) {
            return;
        }
        if (!houseId.equals(lastHouseKey)) {
            setGroups(null);
            lastHouseKey = houseId;
        }
        Observable groupsRequest = new GroupsApi(ConnectionTypeResolver.resolveConnectionType(houseId)).getGroups(houseId, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        // The house id is passed to both the DeviceResponseConsumer used for success and the
        // ErrorHandler used for failure.
        LambdaObserver observer = new LambdaObserver(
                new DeviceResponseConsumer(this, houseId, 0),
                new ErrorHandler(houseId, 1),
                Functions.EMPTY_ACTION, Functions.emptyConsumer());
        groupsRequest.subscribe(observer);
        disposables.add(observer);
    }

    /**
     * Returns the house id from HouseRepository, or "" when none is set; getCacheKey and the load
     * methods all use this value.
     */
    public static String getControllerId() {
        return ((HouseRepository) LazyUtils.getHouseRepository()).getHouseIdOrDefault("");
    }

    /**
     * Stores fwTemp as the firmware upgrade progress of the first device whose id or stream id
     * matches, then posts that device on deviceUpdates. hasUpdatableDevice reads the same progress
     * value.
     */
    public final void setDeviceTemperature(String deviceId, Integer fwTemp) {
        if (devices != null) {
            for (Device device : devices) {
                if (deviceId.equals(device.id) || deviceId.equals(device.getStreamId())) {
                    device.setFirmwareUpgradeProgress(fwTemp);
                    deviceUpdates.setIdleWithValue(device);
                    break;
                }
            }
        }
    }

    /**
     * Resets both in-flight guards and their keys, so the next loadDevices or
     * loadDevicesCamerasRooms call is never skipped as a duplicate.
     */
    public final void clear() {
        timber.log.Timber.i("clear");
        devicesRequestInFlight = false;
        lastDevicesRequestKey = null;
        lastLoadTime = 0L;
        currentControllerId = null;
        devicesLoading = false;
        roomsLoaded = false;
        // The lists are emptied in place, so any reference to the same list object also sees it
        // empty.
        if (devices != null) {
            devices.clear();
        }
        setGroups(null);
        lastHouseKey = "";
        if (devicesLiveData != null) {
            devicesLiveData.setIdleLoaded();
        }
        if (deviceUpdates != null) {
            deviceUpdates.setIdleLoaded();
        }

        if (cameras != null) {
            cameras.clear();
        }
        if (ruleState != null) {
            ruleState.setIdleLoaded();
        }
        if (deviceClassesLiveData != null) {
            deviceClassesLiveData.setIdleLoaded();
        }
        if (routerInfoLiveData != null) {
            routerInfoLiveData.setIdleLoaded();
        }
        if (routerUpdateLiveData != null) {
            routerUpdateLiveData.setIdleLoaded();
        }
        // checkRouterUpdate rebuilds netHolder when it needs it; the request methods here do not
        // use apiClient.
        apiClient = null;
        netHolder = null;

        // Both load observers are disposed last, after the state has been reset.
        disposeRoomsObserver();
        disposeRooms();
    }

    public final ArrayList<Device> getDevicesWithCameras() {
        // Starts from a copy of devices and appends each camera whose id is not yet present as a
        // device getId2. Example: a device with id "1" and cameras "1", "2" and "" give the device
        // plus camera "2"; the empty id is skipped.
        ArrayList<Device> all = devices != null ? new ArrayList<>(devices) : new ArrayList<>();
        for (CameraCommon camera : getCameras()) {
            if (TextUtils.isEmpty(camera.getId())) {
                continue;
            }
            boolean found = all.stream().anyMatch(device -> camera.getId().equals(device.getId2()));
            if (found) {
                continue;
            }
            // The converted camera takes its node id and status from the camera object.
            Device deviceCamera = camera.toDevice();
            deviceCamera.nodeId = camera.getNodeId();
            deviceCamera.status = camera.getDeviceStatus();
            all.add(deviceCamera);
        }

        return all;
    }

    /**
     * Always stores a copy, so later changes to the caller's list do not reach groups. Null gives
     * an empty list and leaves groupsOverridden false.
     */
    public final void setGroups(List<Group> data) {
        if (data == null) {
            groups = new ArrayList<>();
        } else {
            groups = new ArrayList<>(data);
        }

        groupsOverridden = data != null;
    }

    /**
     * With no groups, the same sorted list object is returned, not a copy. Otherwise each group is
     * wrapped in GroupAsDevice and placed before all devices, and action groups are dropped unless
     * withActionGroups is set.
     */
    public final List mergeGroupsWith(ArrayList<Device> sorted, boolean withActionGroups) {
        if (groups.isEmpty()) {
            return sorted;
        }

        List mergedGroups = new ArrayList(groups.size() + sorted.size());
        for (Group group : groups) {
            GroupAsDevice groupDevice = new GroupAsDevice(group);
            if (!withActionGroups && groupDevice.isActionGroup()) {
                continue;
            }
            mergedGroups.add(groupDevice);
        }
        mergedGroups.addAll(sorted);

        return mergedGroups;
    }

    @Nullable
    public final CameraCommon findCameraById(String cameraId) {
        List<CameraCommon> list = getCameras();
        return list.stream().filter(item -> item.getNodeId().equals(cameraId)).findFirst().orElse(null);
    }

    public final ArrayList<CameraCommon> getCameras() {
        // A copy, so changes the caller makes do not reach the cameras field.
        return new ArrayList<>(cameras);
    }

    /**
     * An empty or null id returns null at once; otherwise the first group with an equal id is
     * returned.
     */
    public final Group findGroupById(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        for (Group group : groups) {
            if (id.equals(group.getId())) {
                return group;
            }
        }
        return null;
    }

    /**
     * Returns the first device of class ROUTER, or null when the list has none.
     */
    public final Device findRouter() {
        Device router = null;
        for (Device device : devices) {
            if (device.isClassType(EDeviceClassType.ROUTER)) {
                router = device;
                break;
            }
        }
        return router;
    }

    /**
     * Сбросить клиент API, если он создан для другого сервера
     */
    public final void invalidateClients() {
        // apiClient is set to null only when its base URL no longer contains the current server
        // host. For example, a client built for host A is dropped after the settings switch to
        // host B. A null client is left as it is.
        Timber.Forest log = Timber.Forest;
        log.d("invalidateClients");
        String serverHost = SslSocketFactoryProvider.deviceSettings.getActiveServerUrl();
        BaseApiClient client = this.apiClient;
        if (client != null) {
            if (!client.baseUrl.contains(serverHost)) {
                this.apiClient = null;
                return;
            }
            log.d("invalidateClients no need");
        }
    }

    /**
     * Получить текущий объект устройства по его ид
     * @param deviceId id устройства
     * @param post если true - опубликовать устройство в deviceUpdates
     * @return устройство или пустое устройство, если такое не нашлось
     */
    public final Device getDeviceById(String deviceId, boolean post) {
        // Matches on device.id, which is a different field from the getId2 used by the message
        // handlers. The device is posted on deviceUpdates only when post is true.
        timber.log.Timber.i("getDeviceById " + deviceId + ", mDevices " + this.devices);
        if (devices != null) {
            for (Device device : devices) {
                if (device.id.equals(deviceId)) {
                    if (post) {
                        deviceUpdates.setIdleWithValue(device);
                    }
                    return device;
                }
            }
        }
        // An empty Device is returned instead of null when nothing matches.
        return new Device();
    }

    /**
     * Получить текущий объект устройства по его node_id
     * @param deviceNode node_id устройства
     * @return устройство или пустое устройство, если такое не нашлось
     */
    public final Device getDeviceByUid(String deviceNode) {
        // Matches on node id and always posts the found device on deviceUpdates; an empty Device
        // is returned when nothing matches.
        for (Device device : devices) {
            if (device.getNodeId().equals(deviceNode)) {
                deviceUpdates.setIdleWithValue(device);
                return device;
            }
        }
        return new Device();
    }

    /**
     * Only moves these holders to idle; it neither disposes subscriptions nor changes the lists.
     */
    public final void disposeAll() {
        deviceListState.setIdle();
        roomsState.setIdle();
        groupsState.setIdle();
        camerasState.setIdle();
        actionState.setIdle();
        errorState.setIdle();
        roomsState2.setIdle();
        deviceClassesState.setIdle();
        roomsLiveData.setIdle();
    }

    @Override
    public final void onCleared() {
        active = false;
        String simpleName = getClass().getSimpleName();
        Timber.Forest log = Timber.Forest;
        log.tag(simpleName);
        log.i("onCleared");
        addDeviceState.setIdleLoaded();
        removeDeviceState.setIdleLoaded();
        disposables.clear();
        cameraDisposables.clear();
        clearDisposables.clear();
        localCenterSetup.clear();
        // The shared instance (getInstance) is cleared with the store of every screen that holds
        // it, also after the screen the user returns to has started its loads; those keep running.
        if (this != instance) {
            disposeRoomsObserver();
            disposeRooms();
            disposeDeviceCheck();
            devicesLoading = false;
            devicesRequestInFlight = false;
        }
    }

    /**
     * Обновить устройство на стороне сервера
     * @param screenDevice устройство, которое обновляется
     */
    public final void updateDevice(Device screenDevice, LoadCallback itemCallback, RefreshCallback processingCallback) {
        // Same as updateDeviceRemote with reopen and toSlave both set to false.
        updateDeviceRemote(screenDevice, false, false, itemCallback, processingCallback);
    }

    /**
     * Закончить процесс добавления устройства
     */
    public final void ackOperation() {
        // Two guards: the platform version must support the operation, and
        // SslSocketFactoryProvider must hold an operation id. Either failing only logs and
        // returns. The id is read again for the request itself.
        if (!PlatformVersionCheck.isVersionSupportedForDevice()) {
            timber.log.Timber.w("Skip ack operation, not supported");
            return;
        }
        if (SslSocketFactoryProvider.getAddingOperationId().isEmpty()) {
            timber.log.Timber.w("Skip ack operation, no id found in prefs");
            return;
        }
        Single request = new ApiServiceClient(0)
                .ackOperation2(SslSocketFactoryProvider.getAddingOperationId())
                .subscribeOn(Schedulers.io());
        Scheduler mainThread = AndroidSchedulers.mainThread();
        ConsumerSingleObserver observer = new ConsumerSingleObserver(new DeviceRequestLog(2), new DeviceRequestLog(3));
        request.observeOn(mainThread).subscribe(observer);

        disposables.add(observer);
    }

    /**
     * Asks the server for the adding operation: a successful answer with a body goes to onOperation
     * on the main thread, a failed request to onError.
     */
    public final void checkOperation(String operationId, Consumer<? super Operation> onOperation, Consumer<? super Throwable> onError) {
        Single<retrofit2.Response<Operation>> request = new ApiServiceClient(0).getOperationStatus2(operationId);
        ConsumerSingleObserver<retrofit2.Response<Operation>> observer = new ConsumerSingleObserver<>(response -> {
            Operation operation = response.body();
            if (response.isSuccessful() && operation != null) {
                onOperation.accept(operation);
            }
        }, onError);
        request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        disposables.add(observer);
    }

    /**
     * Removing through the iterator avoids ConcurrentModificationException; the list is changed in
     * place and an empty list is left as it is.
     */
    public static void removeNullDevices(List<Device> devices) {
        Iterator<Device> devicesIterator = devices.iterator();
        while (devicesIterator.hasNext()) {
            Device device = devicesIterator.next();
            if (device == null) {
                devicesIterator.remove();
            }
        }
    }

    /**
     * Опубликовать закэшированные устройства
     */
    public final void setDeviceToPostValue(boolean isError) {
        // With isError, the error is posted first, and any non-empty cached list is then posted as
        // a copy. An empty list posts nothing after the error.
        if (devices != null) {
            if (isError) {
                devicesLiveData.setError(new RuntimeException("cannot load devices"));
            }
            List<Device> current = devices;
            if (!current.isEmpty()) {
                devicesLiveData.setIdleWithValue(new ArrayList<>(current));
                timber.log.Timber.w("post cached devices %s", current.size());
            }
        }
    }

    /**
     * Sends getOperationStatus2 for the house. success and error both go to the ForwardingConsumer
     * used for success, and error also goes to CompositeCallback variant 23 used for failures.
     */
    public final void loadRooms(@NonNull String houseId, Consumer success, Consumer error) {

        Single request = new ApiServiceClient(0).getOperationStatus2(houseId)
                .subscribeOn(Schedulers.io());
        Scheduler mainThread = AndroidSchedulers.mainThread();
        ConsumerSingleObserver observer = new ConsumerSingleObserver(new ForwardingConsumer(success, 16, error), new CompositeCallback(23, error));
        request.observeOn(mainThread).subscribe(observer);

        disposables.add(observer);
    }


    /**
     * When the property data or its fields are missing, controllerId and value fall back to "".
     * With controllerId "", only devices whose controllerId is also "" can match.
     */
    public final void onPropertyChanged(PropChangeMessage event) {
        DevicePropertyData d = event.devicePropertyData;
        String controllerId = d != null && d.controllerId != null ? d.controllerId : "";
        updateDeviceProperty(controllerId, event.getNodeId(), event.getPropertyId(), d != null && d.newValueObj != null ? d.newValueObj : "");
    }

    /**
     * Updates every device with the same controller id and node id, not just the first one, and
     * posts each updated device on deviceUpdates.
     */
    public final void updateDeviceProperty(String controllerId, String nodeId, String propertyId, Object value) {
        for (int i = 0; devices != null && i < devices.size(); i++) {
            if (devices.get(i) != null && devices.get(i).controllerId != null
                    && devices.get(i).controllerId.equals(controllerId) && devices.get(i).getNodeId().equals(nodeId)) {
                devices.get(i).setPropertyValue(value, propertyId);
                deviceUpdates.setIdleWithValue(devices.get(i));
            }
        }
    }

    /**
     * Every entry with the same house id and getId2 is replaced; with no match, the message device
     * is appended. A null deviceInfo is stored the same way and then removed by removeNullDevices.
     * The list itself, not a copy, is posted.
     */
    public final void onDeviceAdded(DeviceAddedMessage event) {
        boolean added = false;
        for (int i = 0; i < devices.size(); i++) {
            String houseId = devices.get(i).houseId != null ? devices.get(i).houseId : "";
            if (houseId.equals(event.houseId) && (devices.get(i).getId2().equals(event.deviceInfo != null ? event.deviceInfo.getId2() : ""))) {
                devices.set(i, event.deviceInfo);
                deviceUpdates.setIdleWithValue(devices.get(i));
                added = true;
            }
        }
        if (!added) {
            devices.add(event.deviceInfo);
            deviceUpdates.setIdleWithValue(event.deviceInfo);
        }
        removeNullDevices(devices);
        devicesLiveData.setIdleWithValue(devices);
    }


    /**
     * Status and node id are overwritten on every matching device. Matches go to deviceUpdates
     * through setLoadedValue, and the whole list is posted even when nothing matched.
     */
    public final void onDeviceStatusChanged(DeviceStatusMessage event) {
        for (int i = 0; i < devices.size(); i++) {
            String houseId = devices.get(i).houseId != null ? devices.get(i).houseId : "";
            if (houseId.equals(event.houseId) && (devices.get(i).getId2().equals(event.deviceId != null ? event.deviceId : ""))) {
                devices.get(i).status = event.newStatus;
                devices.get(i).nodeId = event.nodeId;
                deviceUpdates.setLoadedValue(devices.get(i));
            }
        }

        devicesLiveData.setIdleWithValue(devices);
    }


    /**
     * isChanged is set on the incoming object only when it replaces an existing entry; a device
     * appended because nothing matched keeps its own flag.
     */
    public final void onDeviceChanged(DeviceChangeMessage event) {
        boolean updatedExisted = false;
        for (int i = 0; i < devices.size(); i++) {
            String houseId = devices.get(i).houseId != null ? devices.get(i).houseId : "";
            if (houseId.equals(event.houseId) && devices.get(i).getId2().equals(event.deviceDto.id)) {
                event.deviceDto.isChanged = true;
                devices.set(i, event.deviceDto);
                deviceUpdates.setIdleWithValue(devices.get(i));
                updatedExisted = true;
            }
        }

        if (!updatedExisted) {
            devices.add(event.deviceDto);
            deviceUpdates.setIdleWithValue(event.deviceDto);
        }
        removeNullDevices(devices);

        devicesLiveData.setIdleWithValue(devices);
    }

    /**
     * The list is posted once for each matching device; with no match nothing is posted.
     */
    public final void onDeviceLocationChanged(DeviceLocationChangeMessage event) {
        for (int i = 0; i < devices.size(); i++) {
            String houseId = devices.get(i).houseId != null ? devices.get(i).houseId : "";
            if (houseId.equals(event.houseId) && (devices.get(i).getId2().equals(event.device.getId2()))) {
                devices.get(i).isChanged = true;
                devices.get(i).setDeviceLocation(event.device.getDeviceLocation());
                devicesLiveData.setIdleWithValue(devices);
            }
        }
    }

    /**
     * Matches on the controllerId and nodeId fields. Each match is posted as deleted before the
     * iterator removes it, then the list is posted once.
     */
    public final void onDeviceRemoved(DeviceRemoveMessage event) {
        Iterator<Device> iterator = devices.iterator();
        while (iterator.hasNext()) {
            Device device = iterator.next();
            if (event.controllerId.equals(device.controllerId) && event.nodeId.equals(device.nodeId)) {
                deviceUpdates.setDeleted(device);
                iterator.remove();
            }
        }
        devicesLiveData.setIdleWithValue(devices);
    }

    /**
     * An empty controller id sends no request; otherwise CancelAddDeviceObserver variant 1
     * receives the result.
     */
    public final void cancelAddDevice(String controllerId) {
        timber.log.Timber.d("cancelAddDevice at controller %s", controllerId);
        if (!TextUtils.isEmpty(controllerId)) {
            new ApiServiceClient(0).cancelAddDevice2(controllerId)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CancelAddDeviceObserver(this, 1));
        }
    }

    /**
     * Drops the result of an earlier adding attempt, so a restarted activation waits for a new
     * one instead of seeing the old device or error.
     */
    public final void resetAdding() {
        addDeviceState.reset();
    }

    /**
     * The user's houses, loaded from the server each time the list gets an active observer (the
     * local center adding step waits in it for the house that lists the new center).
     */
    public final MutableLiveData<List<org.cyberix.android.iotapi.entity.house.House>> houses =
            new MutableLiveData<List<org.cyberix.android.iotapi.entity.house.House>>() {
                @Override
                protected void onActive() {
                    disposables.add(new HouseApi().getHouses()
                            .subscribeOn(Schedulers.io())
                            .subscribe(this::postValue, error -> Timber.w((Throwable) error, "houses not loaded")));
                }
            };

    /** A loaded house with the serial numbers of its controllers (hubs and local centers). */
    public static final class HubHouse {
        public final org.cyberix.android.iotapi.entity.house.House house;
        public final List<String> hubIds;

        public HubHouse(org.cyberix.android.iotapi.entity.house.House house, List<String> hubIds) {
            this.house = house;
            this.hubIds = hubIds;
        }
    }

    /** Each house of houses with its controllers' serial numbers; empty before houses are loaded. */
    public final List<HubHouse> findSmartHubHouses() {
        List<HubHouse> result = new ArrayList<>();
        List<org.cyberix.android.iotapi.entity.house.House> loaded = houses.getValue();
        if (loaded == null) {
            return result;
        }
        for (org.cyberix.android.iotapi.entity.house.House house : loaded) {
            List<String> serials = new ArrayList<>();
            for (org.cyberix.android.iotapi.entity.house.Controller controller : house.getControllers()) {
                if (controller.getAdditionalInfo() != null && !controller.getAdditionalInfo().getSerial().isEmpty()) {
                    serials.add(controller.getAdditionalInfo().getSerial());
                }
            }
            result.add(new HubHouse(house, serials));
        }
        return result;
    }

    /** The app's server settings, whose serialNumber is the local center it last logged into. */
    public final app.push.ServerPreferences getSettings() {
        return SslSocketFactoryProvider.deviceSettings;
    }

    /**
     * Reads the device nodeId of controller controllerId from the server: the device goes to
     * onDevice, a failed request (its Throwable) to onError. The sound step checks the camera it
     * was adding this way when it comes back.
     */
    public final void checkDevice(String controllerId, String nodeId, boolean withOnboarding,
            app.events.ActivityEventCallback onDevice, app.events.ActivityEventCallback onError) {
        disposables.add(new ApiServiceClient(0).getDeviceByController(controllerId, nodeId, withOnboarding)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onDevice::onEvent, onError::onEvent));
    }

    /**
     * A virtual device has no settings: its details action (a trash icon) removes it, once the
     * removal is confirmed in the same dialog as the settings screen's remove. The removal runs as
     * startRemoveDevice and callback hears its result.
     */
    public final void handleVirtualDevice(Device device, android.content.Context context, LoadCallback callback) {
        app.ui.widgets.TwoButtonDialog dialog = new app.ui.widgets.TwoButtonDialog(context,
                context.getString(org.cyberix.android.app.smart_home_services.R.string.remove_device_dialog_title),
                context.getString(org.cyberix.android.app.smart_home_services.R.string.remove_device_dialog_summary),
                context.getString(org.cyberix.android.app.smart_home_services.R.string.cancel),
                context.getString(org.cyberix.android.app.smart_home_services.R.string.remove));
        dialog.setRightClickListener(() -> {
            startRemoveDevice(device, callback, null);
            return kotlin.Unit.INSTANCE;
        });
        dialog.showCriticalButtons();
    }

    public final void startRemoveDevice(Device screenDevice, LoadCallback itemCallback, SimpleAction processingCallback) {
        Timber.Forest log = Timber.Forest;
        log.i("startRemoveDevice " + screenDevice.title + " device STATUS " + screenDevice.status);
        DeviceStatus status;
        Observable removeDeviceObservable;

        // The normal removal runs only for a device that is online, available, not REMOVING or
        // INITIALIZING and not MQTT. For example, a device in REMOVING status takes the
        // removeDeadDevice2 path.
        if (!screenDevice.isOffline() && !screenDevice.isUnavailable() && (status = screenDevice.status) != DeviceStatus.REMOVING
                && status != DeviceStatus.INITIALIZING && !screenDevice.isMqttDevice()) {
            log.i("NORMAL DELETE");
            removeDeviceObservable = new ApiServiceClient(0).removeDevice2(screenDevice.controllerId, screenDevice.nodeId);
        } else {
            log.i("Device Dead or Unavailable - FORCE DELETE");
            removeDeviceObservable = new ApiServiceClient(0).removeDeadDevice2(screenDevice.controllerId, screenDevice.nodeId);
        }

        // processingCallback fires after 60 seconds on the main thread
        TimeUnit unit = TimeUnit.SECONDS;
        Scheduler mainThread = AndroidSchedulers.mainThread();
        // CompositeCallback variant 22 wraps processingCallback. The timer is started before the
        // removal request, and its observer is kept both in removeDisposable and in disposables.
        CallbackCompletableObserver timeoutObserver = new CallbackCompletableObserver(new CompositeCallback(22, processingCallback));
        Completable.timer(60L, unit, mainThread).subscribe(timeoutObserver);
        removeDisposable = timeoutObserver;
        disposables.add(timeoutObserver);
        // DeviceCallback receives this view model and itemCallback and handles the removal
        // response.
        removeDeviceObservable
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(d -> disposables.add((Disposable) d))
                .subscribe(new DeviceCallback(this, itemCallback));
    }

    public final void onIrPulseSent(DeviceSendIrPulseMessage message) {
        // Acts only on a successful pulse that has a state and a device id, and stops at the first
        // matching IR device of class AC.
        if (message.success && message.currentState != null && message.deviceId != null) {
            for (Device device : devices) {
                if (message.deviceId.equals(device.getId2()) && device.isIrDevice() && device.isClassType(EDeviceClassType.AC)) {
                    // The label is "true" or "false". It is recorded before the POWER action is
                    // updated, so a later server event with the same time can be compared with it.
                    String powerState = Boolean.toString(message.currentState.isPower());
                    pendingActions.put(message.deviceId, new TimeLabelPair(message.time, powerState));
                    updateDeviceAction(message.deviceId, "POWER", powerState);
                    return;
                }
            }
        }
    }

    /**
     * Получить обновлённые данные устройства.
     *
     * @param event сообщение об изменении действия устройства
     */
    public final void onDeviceActionChanged(DeviceActionChangeMessage event) {

        // A missing action becomes an empty DeviceAction and a missing id becomes "". Example: a
        // pulse at time T set POWER to "true", so an event at T with value "false" is dropped;
        // value "true" or another time passes through.
        DeviceActionChangeMessage.DeviceAction data = event.deviceAction != null ? event.deviceAction : new DeviceActionChangeMessage.DeviceAction();

        String deviceId = event.deviceId != null ? event.deviceId : "";
        TimeLabelPair localChange = pendingActions.get(deviceId);
        // ignore a power state that contradicts the one just set by an IR pulse
        if (localChange != null &&
                TimeLabelPair.timestampOf(localChange) == event.time &&
                "POWER".equals(data.getKey()) &&
                !TimeLabelPair.labelOf(localChange).equals(data.getValue())) {
            return;
        }
        String id = event.deviceId != null ? event.deviceId : "";
        updateDeviceAction(id, data.getKey(), data.getValue());
    }

    /**
     * An empty key is ignored. Only actions the device already has are updated, never created, and
     * the device is posted only when the value actually changes. All devices with the same getId2
     * are checked.
     */
    public final void updateDeviceAction(@NonNull String id, String key, String newValue) {
        if (key.isEmpty()) {
            return;
        }
        for (int i = 0; devices != null && i < devices.size(); i++) {
            Device device = devices.get(i);
            if (device != null && device.getId2().equals(id)) {
                Map<String, Action> actions = device.actions;
                Action action = actions == null ? null : actions.get(key);
                if (action != null && !Objects.equals(action.value, newValue)) {
                    action.value = newValue;
                    deviceUpdates.setIdleWithValue(device);

                }
            }
        }
    }

    /**
     * Обновить информацию для устройства и отправить на сервер
     *
     * @param device   - устройство
     */
    public final void updateDeviceRemote(@NonNull Device device, boolean reopen, boolean toSlave, LoadCallback itemCallback, RefreshCallback processingCallback) {
        // Sets addDeviceState to loading before sending. HouseActionObserver variant 3 receives
        // this view model, both callbacks and the device.
        addDeviceState.setLoading();

        new ApiServiceClient(0)
                .changeDeviceSettings(device, reopen, toSlave)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HouseActionObserver(this, itemCallback, processingCallback, device, 3));
    }

    /**
     * True as soon as any device's progress differs from the NO_UPDATE value; an empty list gives
     * false.
     */
    public final boolean hasUpdatableDevice() {
        for (Device device : devices) {
            int progress = device.getFirmwareUpgradeProgress();
            if (progress != UpdateState.NO_UPDATE.getValue()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A matching device with a non-zero name resource wins. A match with zero stops the search and
     * falls back to the class type's string resource. UNKNOWN or null info gives 0.
     */
    public final int getOperationTitleRes(Operation.OperationInfo info) {
        if (info != null) {
            String deviceId = info.getDeviceId();
            if (!deviceId.isEmpty()) {
                for (Device device : devices) {
                    if (deviceId.equals(device.getId2())) {
                        int nameRes = device.getLabelRes();
                        if (nameRes != 0) {
                            return nameRes;
                        }
                        break;
                    }
                }
            }
            EDeviceClassType type = info.getDeviceClassType();
            if (type != EDeviceClassType.UNKNOWN) {
                return type.stringRes;
            }
        }
        return 0;
    }

    /**
     * Disposes the loadDevices observer unless it is already disposed; the field keeps its
     * reference.
     */
    public final void disposeRooms() {
        Disposable ds = devicesDisposable;
        if (ds != null && !ds.isDisposed()) {
            timber.log.Timber.d("dispose disposeRooms");
            devicesDisposable.dispose();
        }
    }

    /**
     * Unlike the other two dispose methods, this one also sets the field to null.
     */
    public final void disposeDeviceCheck() {
        Disposable ds = loadSubscriber;
        if (ds != null && !ds.isDisposed()) {
            timber.log.Timber.d("dispose deviceCheckDisposable");
            loadSubscriber.dispose();
        }
        loadSubscriber = null;
    }

    /**
     * Disposes the combined rooms observer unless it is already disposed; the field keeps its
     * reference.
     */
    public final void disposeRoomsObserver() {
        Disposable ds = roomsDisposable;
        if (ds != null && !ds.isDisposed()) {
            timber.log.Timber.d("dispose disposeRooms");
            roomsDisposable.dispose();
        }
    }

    /**
     * A null router gives a DeviceInfo built with the no-argument constructor; otherwise class
     * ROUTER, MAC, ssid, version, IP address and hardware version are copied, with a null version
     * or hwVersion becoming "".
     */
    public static DeviceInfo createRouterInfo(Device router, String ssid) {
        if (router == null) {
            return new DeviceInfo();
        }
        String deviceType = EDeviceClassType.ROUTER.name();
        String mac = router.getMac();
        DeviceInfo routerInfo = new DeviceInfo(0);
        routerInfo.deviceType = deviceType;
        routerInfo.mac = mac;
        routerInfo.ssid = ssid;
        String version = router.version;
        routerInfo.version = version == null ? "" : version;
        routerInfo.getSettings().setAddress(router.ensureSettings().getAddress());
        routerInfo.getSettings().hwVersion = router.ensureSettings().hwVersion != null ? router.settings.hwVersion : "";
        return routerInfo;
    }

    /**
     * Runs for every ROUTER device. Online info compares IP and version and also starts
     * checkRouterUpdate each time. Offline info resets routerUpdateLiveData. Example: same IP but
     * stored version A against incoming B stores B locally and sends changeDeviceSettings with
     * reopen set.
     */
    public final void onRouterInfoChanged(DeviceInfo routerInfo) {

        for (Device device : devices) {
            if (device.isClassType(EDeviceClassType.ROUTER)) {
                boolean statusEqual = device.getStatusOrUnknown().equals(routerInfo.getStatus());
                boolean needUpdate = false;
                boolean unfinishedUpdate = false;
                if (routerInfo.getStatus() == DeviceStatus.ONLINE) {
                    needUpdate = !device.ensureSettings().getAddress().equals(routerInfo.getSettings().getAddress());
                    String oldVersion = device.version != null ? device.version : "";
                    String newVersion = routerInfo.version != null ? routerInfo.version : "";
                    unfinishedUpdate = !oldVersion.equals(newVersion);
                    checkRouterUpdate(routerInfo.getSettings().getAddress(), routerInfo.version != null ? routerInfo.version : "");
                } else if (routerInfo.getStatus() == DeviceStatus.OFFLINE) {
                    if (routerUpdateLiveData != null) {
                        routerUpdateLiveData.setIdleLoaded();
                    }
                }
                if (needUpdate || unfinishedUpdate) {
                    device.ensureSettings().setAddress(routerInfo.getSettings().getAddress());
                    device.version = routerInfo.version != null ? routerInfo.version : "";
                    Observable request = new ApiServiceClient(0)
                            .changeDeviceSettings(device, true, false)
                            .subscribeOn(Schedulers.io());
                    // The settings update result goes to DeviceActionHandler variant 5 and
                    // FailureConsumer variant 28, and the observer is added to disposables.
                    LambdaObserver observer = new LambdaObserver(new DeviceRequestLog(5), new FailureConsumer(28), Functions.EMPTY_ACTION, Functions.emptyConsumer());
                    request.subscribe(observer);
                    disposables.add(observer);

                }
                // A status change is stored on the device, but the list is republished only when
                // devicesLiveData currently holds a successful resource.
                if (!statusEqual) {
                    device.status = routerInfo.getStatus();
                    if (devicesLiveData.getValue() != null && ((Resource) devicesLiveData.getValue()).isSuccess()) {
                        boolean hasExistedData = this.devices != null && !devices.isEmpty();
                        if (hasExistedData) {
                            timber.log.Timber.w("post cached devices %s", devices.size());
                            devicesLiveData.setIdleWithValue(new ArrayList(devices));
                            deviceUpdates.setIdleWithValue(device);
                        } else {
                            devicesLiveData.setIdleWithValue(new ArrayList());
                        }
                    }
                }

            }
        }

    }

    /**
     * Replaces every entry with the same controller id and node id. Nothing is added when there is
     * no match, and nothing is posted.
     */
    public final void replaceDevice(Device device) {
        for (int i = 0; devices != null && i < devices.size(); i++) {
            if (devices.get(i) != null && devices.get(i).controllerId != null && (devices.get(i).controllerId.equals(device.controllerId))) {
                if (devices.get(i).getNodeId().equals(device.getNodeId())) {
                    devices.set(i, device);
                }
            }
        }
    }
}
