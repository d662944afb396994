/*
 * Runs as a sticky, bound service that keeps the app's server context in step with the network. On
 * creation it builds the NAT detector, the gate info loader and the local-context controller. It
 * registers a connectivity receiver, a default network callback and an event-bus subscriber.
 * Unless startup bootstrap is running, it also fetches connection info and checks the tunnel
 * status of the selected house. onNetworkAvailable, debounced to one call per 800 ms, re-resolves
 * the context and then loads gate controller info or runs NAT detection with it; tunnel-down
 * messages reach a navigator, and onDestroy undoes every registration.
 */
package org.cyberix.android.app.smart_home.service;

import api.connection.ConnectTrigger;
import api.connection.LinkState;
import api.connection.ServiceLambda;
import api.connection.TunnelDirectionParser;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.SystemClock;

import kotlin.jvm.functions.Function0;
import app.common.di.GateInfoLoader;
import app.di.holders.ProviderHolder;
import app.eventing.EventHandler;
import app.factory.args.Preconditions;
import app.home2.HomeViewModel;
import app.rx.ConsumerAdapter;
import core.LazyUtils;
import logging.LogTree;
import logging.Logger3;
import app.navigation.TunnelDownNavigator;
import app.net.nat.NatTypeDetector;
import app.network2.SslSocketFactoryProvider;
import app.push.ServerPreferences;
import app.resource.Resource;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;
import app.session.ComposeRootProvider;
import app.net.nat.NatTypeTester;
import app.session.DeviceRepository;
import app.session.FeatureFlags;
import app.smarthome.data.ConnectionInfoObserver;
import app.smarthome.data.ContextSwitchCallback;
import app.smarthome.data.DependencyFactory;
import app.smarthome.data.BusEvent;
import app.smarthome.data.NatTypeObserver;
import app.smarthome.data.ResultHandler;
import app.smarthome.data.ServiceBinder;
import app.smarthome.data.ServiceDisconnectCallback;
import app.smarthome.data.ServiceSupplier;
import app.startup2.StartupBootstrap;
import app.auth2.ContextSwitcher;
import api.connection.SwitchTarget;
import org.cyberix.android.iotapi.entity.house.ControllerModel;

import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel;
import org.cyberix.android.iotapi.entity.account.GateControllerInfo;
import org.cyberix.android.iotapi.entity.house.HouseInfo;
import org.cyberix.android.iotapi.net.HouseApi;
import org.cyberix.android.iotapi.net.messages.LocalPlatformTunnelStatusMessage;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.concurrent.atomic.AtomicBoolean;

public class SmartService extends Service {

    /**
     * Shared by every caller and set by the first caller that wins compareAndSet. Nothing in this
     * class sets it back to false, so while it stays true every later automatic switch is refused.
     */
    public static final AtomicBoolean autoSwitchInFlight = new AtomicBoolean(false);

    /**
     * Starts an automatic switch to the selected house's context and returns whether it did. It
     * returns false when the local-server API is off, when the selected house is not a
     * local-platform house, or when another switch holds the flag. The selected house must be
     * non-null, since it is used without a check.
     */
    public static boolean startSwitchingContextToLocalServer() {
        LogTree logger = Logger3.instance;
        if (!SslSocketFactoryProvider.deviceSettings.isSlApi()) {
            logger.info("startSwitchingContextToLocalServer skip, because it's not localServer API", new Object[0]);
            return false;
        }
        HouseInfo selectedHouseInfo = HomeViewModel.getInstance().getSelectedHouseInfo();
        if (selectedHouseInfo.isLocalPlatformHouse()) {
            // compareAndSet does the check and the claim in one atomic step, so two callers racing
            // here cannot both start a switch.
            if (!autoSwitchInFlight.compareAndSet(false, true)) {
                logger.debug("startSwitchingContextToLocalServer skip: auto switch already in flight", new Object[0]);
                return false;
            }
            ContextSwitcher composeRootProvider = ComposeRootProvider.getRoot();
            // Each switch is tagged with the SERVICE_AUTO trigger and gets a fresh
            // ContextSwitchCallback; the target is the house with its MQTT cloud controller.
            ControllerModel mqttController = selectedHouseInfo.getMqttCloudController();
            composeRootProvider.switchTo(ConnectTrigger.SERVICE_AUTO, new SwitchTarget(selectedHouseInfo.getHouseIdCloud(), mqttController != null ? mqttController.getId() : ""), new ContextSwitchCallback());
            return true;
        }
        return false;
    }

    public static long lastTimestamp;
    /** The network handle whose local context a screen's onStart has already re-resolved. */
    public static long lastNetworkHandle;
    /**
     * Elapsed-realtime stamp, in milliseconds, of the last onNetworkAvailable call that got past
     * the debounce; it starts at 0.
     */
    public long lastNetworkAvailableTime;

    public LocalContextController localContextController;
    public SocketEventForwarder sessionManager;
    /**
     * Returned by onBind to every client, and built around this instance so clients reach this
     * service through it.
     */
    public final ServiceBinder binder = new ServiceBinder(this);
    /**
     * NAT-type detector wrapper built in onCreate; onNetworkAvailable calls detectNatType on it
     * only once gateControllerInfo is known.
     */
    public NatTypeTester gateInfoLoader;
    public ServiceDisconnectCallback connectivityReceiver;
    public ServiceNetworkCallback networkCallback;
    /**
     * Built on the first tunnel status message and reused for all later ones.
     */
    public TunnelDownHandler tunnelStatusHandler;
    /**
     * Nothing in this class assigns it; while it is null, onNetworkAvailable loads gate info
     * instead of running NAT detection.
     */
    public GateControllerInfo gateControllerInfo;
    /**
     * primary supplies the Observable for a gate info load, and tertiary holds the live
     * LambdaObserver so that a later load or onDestroy can dispose it.
     */
    public GateInfoLoader gateControllerLoader;

    /**
     * Static, and takes the service as an argument. elapsedRealtime keeps the debounce unaffected
     * by wall-clock changes.
     */
    public static void onNetworkAvailable(SmartService service) {
        long now = SystemClock.elapsedRealtime();
        LogTree logger = Logger3.instance;

        // Drops calls that come within 800 ms of the last accepted one. If a call was accepted at
        // 10,000, a call at 10,500 gives 500 and returns, while one at 10,900 gives 900 and goes
        // on. Dropped calls do not move the stamp, so a steady burst still lets one call through
        // every 800 ms.
        if (now - service.lastNetworkAvailableTime < 800) {
            logger.debug("onNetworkAvailable debounced", new Object[0]);
            return;
        }

        service.lastNetworkAvailableTime = now;
        logger.info("serverConnected", new Object[0]);

        LocalContextController localContextController = service.localContextController;
        // The controller is null after onDestroy has released it, so a late call skips this step.
        if (localContextController != null) localContextController.onNetworkRestored();

        // While startup bootstrap runs, both re-resolve paths below are skipped, but gate loading
        // and NAT detection still run.
        if (StartupBootstrap.running.get()) {
            logger.info("serverConnected: startup owns local context resolution");
        } else {
            // At most one switch starts per call: the first branch needs remote access off, the
            // second needs it on, and this flag also keeps them apart.
            boolean switchedToTunnel = false;
            if (SslSocketFactoryProvider.deviceSettings.isSlApi()) {
                boolean isRemote = SslSocketFactoryProvider.deviceSettings.getRemoteAccess();
                boolean isLocalAllowed = FeatureFlags.isLocalModeAllowed();
                // This branch covers the local-server API with neither remote access nor local
                // mode allowed. startSwitchingContextToLocalServer makes its own checks and may
                // still decline.
                if (!isRemote && !isLocalAllowed) {
                    logger.info(
                        "serverConnected: телефон ушёл из подсети ЛЦ на LAN -> re-резолв контекста на туннель"
                    );
                    startSwitchingContextToLocalServer();
                    switchedToTunnel = true;
                }
            }

            // re-SSDP remote -> local
            if (!switchedToTunnel && SslSocketFactoryProvider.deviceSettings.isSlApi() && SslSocketFactoryProvider.deviceSettings.getRemoteAccess()) {
                logger.info(
                    "serverConnected: на remote после network-regain -> SSDP re-резолв на локальный ЛЦ"
                );
                // Neither branch checks the return value, so a refused switch leaves the context
                // as it was.
                startSwitchingContextToLocalServer();
            }
        }

        GateControllerInfo gateControllerInfo = service.gateControllerInfo;
        // Without gate info no NAT test can run, so this call only starts a load and returns.
        // Detection happens on a later call, after the field has been set.
        if (gateControllerInfo == null) {
            logger.debug("NATTest. gateControllerInfo is null, loadGateControllerInfo");
            GateInfoLoader gateControllerLoader = service.gateControllerLoader;

            logger.debug("load gateControllerInfo");
            // dispose the previous load, if it is still running
            LambdaObserver consumerobserver = (LambdaObserver) gateControllerLoader.tertiary;
            if (consumerobserver != null) {
                boolean disposed = consumerobserver.isDisposed();
                LambdaObserver disposableHelper;
                if (!disposed) {
                    disposableHelper = consumerobserver;
                } else {
                    disposableHelper = null;
                }
                if (disposableHelper != null) {
                    DisposableHelper.dispose(disposableHelper);
                }
            }
            // The holder is cleared before the new load is built, so it never keeps pointing at
            // the old observer.
            gateControllerLoader.tertiary = null;
            // Invoking primary builds a new Observable for each load.
            Observable gateInfoObservable = (Observable) ((Function0) gateControllerLoader.primary).invoke();
            Observable someObservable = gateInfoObservable.subscribeOn(ProviderHolder.providerTwo);
            // The work runs on the io scheduler and results arrive on the main thread.
            Observable finalObservable = someObservable.observeOn(AndroidSchedulers.mainThread());
              // Success goes through jank to resultHandler, which holds the loader and this
              // service. Errors go through finalJank to the ServiceLambda consumer,
              // and Preconditions.EMPTY_ACTION is passed as the third handler.
              ResultHandler resultHandler = new ResultHandler(gateControllerLoader, 0, service);
          ConsumerAdapter jank = new ConsumerAdapter(0, resultHandler);
            ServiceLambda throwableConsumer = new ServiceLambda(7);
        ConsumerAdapter finalJank = new ConsumerAdapter(0, throwableConsumer);
            EventHandler fallback = Preconditions.EMPTY_ACTION;
            LambdaObserver resultConsumer = new LambdaObserver(jank, finalJank, fallback, Functions.emptyConsumer());
            finalObservable.subscribe(resultConsumer);
            // Stored so that the next load or onDestroy can dispose it.
            gateControllerLoader.tertiary = resultConsumer;
            return;
        }

        // NAT detection runs against the gate's STUN host and port, with 0 as the middle argument,
        // and NatTypeObserver receives the result.
        service.gateInfoLoader
                .detectNatType(
                        gateControllerInfo.getStunPort(),
                        0,
                        gateControllerInfo.getStunHost()
                )
                .subscribe(new NatTypeObserver());
    }

    /** Reloads the houses' info (HomeViewModel.loadHouseInfo), as a wizard step does once a house was added or changed. */
    public static void refreshHouses() {
        HomeViewModel.getInstance().loadHouseInfo();
    }

    /**
     * Returns true only when the local-server API is on, remote access and local mode are both on
     * or both off, and the rule state holds a successful Resource. With remote on and local mode
     * off, it returns false without reading the rule state. With both off and a successful rule,
     * it returns true. A null or failed rule gives false.
     */
    public static boolean isLocalServerReady() {
        ServerPreferences preferences = SslSocketFactoryProvider.deviceSettings;
        if (preferences.isSlApi()) {
            boolean isRemote = preferences.getRemoteAccess();
            boolean isLocalAllowed = FeatureFlags.isLocalModeAllowed();
            // only when both modes are off or both are on, the local socket decides
            if (!isRemote && !isLocalAllowed || isRemote && isLocalAllowed) {
                Resource rule = (Resource) HomeDevicesViewModel.getInstance().ruleState.getValue();
                if (rule != null && rule.isSuccess()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int onStartCommand(Intent intent, int flag, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, with a null
        // intent, which this method ignores anyway.
        return START_STICKY;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return binder;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContextResolved(BusEvent event) {
        // Only bus events with code 2 reach the controller, and a null controller is skipped.
        if (event.code != 2) return;
        if (localContextController != null) localContextController.onLocalContextResolved();
    }

    /**
     * Order matters here. The loaders and the controller exist before any connectivity
     * registration, since onNetworkAvailable reads them. The bus registration comes last, so
     * onContextResolved only sees a controller that has been started.
     */
    @Override
    public final void onCreate() {
        super.onCreate();
        boolean isLocal = SslSocketFactoryProvider.deviceSettings.isSlApi();
        LogTree logger = Logger3.instance;

        logger.debug("onCreate, isLocalApi %s", new Object[]{isLocal});
        // NAT tests run on the computation scheduler and report on the main thread.
        gateInfoLoader = new NatTypeTester(
                new NatTypeDetector(null), AndroidSchedulers.mainThread(),
                ProviderHolder.providerOne
        );
        gateControllerLoader = new GateInfoLoader();
        localContextController = new LocalContextController(
                LazyUtils.get(), new DeviceRepository(new DependencyFactory(1)));
        // sessionManager wraps the same controller and is attached before the controller's init
        // and start.
        sessionManager = new SocketEventForwarder(localContextController);
        sessionManager.attach();
        localContextController.init();
        connectivityReceiver = new ServiceDisconnectCallback(this);
        var intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // A connectivity broadcast receiver and a default network callback are both registered
        // here, and onDestroy unregisters each.
        registerReceiver(connectivityReceiver, intentFilter);
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // networkCallback stays null when there is no manager, and onDestroy uses that null to
        // skip unregistering.
        if (connManager != null) {
            networkCallback = new ServiceNetworkCallback(this);
            connManager.registerDefaultNetworkCallback(networkCallback);
        }
        // Пока StartupBootstrap работает, он владеет локальным контекстом,
        // поэтому проверки локального сокета/туннеля откладываются.
        if (!StartupBootstrap.running.get()) {
            // Connection info is fetched only in remote mode of the local-server API. The request
            // runs on the io scheduler and its result is delivered on the main thread.
            if (SslSocketFactoryProvider.deviceSettings.isSlApi() && SslSocketFactoryProvider.deviceSettings.getRemoteAccess()) {
                logger.debug("getConnectionInfo");
                HomeViewModel.getInstance();
                logger.debug("getConnectionInfo");
                new HouseApi().getConnectionInfo()
                        .subscribeOn(ProviderHolder.providerTwo)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ConnectionInfoObserver());
            }
            if (!SslSocketFactoryProvider.deviceSettings.isSlApi()) {
                logger.info("checkTunnelStatus skip, because it's not localServer API");
            } else {
                // The tunnel status check uses the selected house's cloud id, so the selected
                // house must be non-null.
                HouseInfo selectedHouseInfo = HomeViewModel.getInstance().getSelectedHouseInfo();
                logger.debug("checkTunnelStatus getHouseIdCloud %s, %s", new Object[]{selectedHouseInfo.getHouseIdCloud(), selectedHouseInfo.getTitle()}
                );
                HomeViewModel.getInstance().getLocalCenterByHouseId(
                        selectedHouseInfo.getHouseIdCloud(),
                        new TunnelStatusListener(this)
                );
            }
        } else {
            logger.info("startup local context is unresolved, defer local socket/tunnel checks");
        }
        // start runs whichever branch was taken, after attach and init above.
        localContextController.start();
        EventBus.getDefault().register(this);
    }

    /**
     * Teardown runs in this order: controller and session, running gate load, bus subscription,
     * receiver, network callback, and finally the compose root is cleared. Each released field is
     * set to null.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (localContextController != null) {
            localContextController.release();
            localContextController = null;
        }
        if (sessionManager != null) {
            sessionManager.detach();
            sessionManager = null;
        }
        GateInfoLoader gateControllerLoader = this.gateControllerLoader;
        // This is the same dispose-if-live step as in onNetworkAvailable, so a gate load still
        // running does not deliver into a destroyed service.
        LambdaObserver consumerobserver = (LambdaObserver) gateControllerLoader.tertiary;
        if (consumerobserver != null) {
            boolean disposed = consumerobserver.isDisposed();
            LambdaObserver disposableHelper;
            if (!disposed) {
                disposableHelper = consumerobserver;
            } else {
                disposableHelper = null;
            }
            if (disposableHelper != null) {
                DisposableHelper.dispose(disposableHelper);
            }
        }
        gateControllerLoader.tertiary = null;
        EventBus.getDefault().unregister(this);
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
        if (networkCallback != null) {
            ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connManager != null) {
                connManager.unregisterNetworkCallback(networkCallback);
            }
            networkCallback = null;
        }
        Logger3.instance.debug("onDestroy", new Object[0]);
        ContextSwitcher composeRootProvider = ComposeRootProvider.getRoot();
        composeRootProvider.cancel();
    }

    /**
     * Every tunnel status goes to the compose root first; only a down link leads to further
     * action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocalPlatformTunnelStatus(LocalPlatformTunnelStatusMessage event) {
        Logger3.instance.info("onLocalPlatformTunnelStatus %s", event.getTunnelStatus());
        ComposeRootProvider.getRoot().onPortStatus(event.getTunnelStatus(), event.houseId);
        if (tunnelStatusHandler == null) {

            // Built with a house supplier, the value 26 passed through unchanged, and a
            // tunnel-down navigator.
            tunnelStatusHandler = new TunnelDownHandler(new ServiceSupplier(0), 26, new TunnelDownNavigator(2));

        }
        TunnelDownHandler handler = tunnelStatusHandler;
        String direction = event.getTunnelStatus();
        String pendingIntentKey = event.houseId;
        // The parser turns the status string into a LinkState, and only DOWN is acted on.
        LinkState linkState = TunnelDirectionParser.parse(direction);
        if (linkState == LinkState.DOWN) {
            ServiceSupplier localPlatformTunnelDetector = (ServiceSupplier) handler.houseSupplier;
            HouseInfo selected = (HouseInfo) localPlatformTunnelDetector.get();
            // Tunnel loss is ignored for houses that are not local-platform houses.
            if (!selected.isLocalPlatformHouse()) return;
            // A null houseId applies to whichever house is selected; otherwise it must match the
            // cloud id. An event for house A while B is selected does nothing, while an event for
            // B with B selected calls the navigator.
            if (pendingIntentKey == null || pendingIntentKey.equals(selected.getHouseIdCloud())) {
                Object tunnelDownNavigator = handler.onTunnelDown;
                ((TunnelDownNavigator) tunnelDownNavigator).accept(selected);
            }
        }
    }

}
