/*
 * Application entry point that prepares process-wide state before any component runs. A static
 * initializer registers JSON column converters for the account and house types in a cupboard
 * and publishes it globally. onCreate then records the singleton and vibrator, and picks either a
 * full init sequence for the main process or a minimal one for other processes. Each step runs
 * inside a named trace section via runTraced. A one-shot latch lets push services wait, for at
 * most ten seconds, until deferred initialization has signalled completion, and the instance also
 * receives event-bus messages for alarm events and forced updates.
 */
package org.cyberix.android.app.smart_home;

import app.session.ComposeRootProvider;
import android.app.Application;
import android.os.StrictMode;
import android.os.Trace;
import android.os.Vibrator;
import android.view.View;

import androidx.lifecycle.MutableLiveData;
import app.session.SessionInitializer;

import com.google.gson.Gson;
import com.yandex.varioqub.appmetricaadapter.AppMetricaAdapter;
import com.yandex.varioqub.config.Varioqub;
import com.yandex.varioqub.config.VarioqubSettings;

import nl.qbusict.cupboard.Cupboard;
import nl.qbusict.cupboard.CupboardBuilder;
import nl.qbusict.cupboard.CupboardFactory;

import storage.converters.ColumnConverter;
import storage.converters.GsonListConverterFactory;

import app.camera.util2.AppUiUtils;

import app.helpers.AppHelper;

import io.appmetrica.analytics.AppMetrica;
import io.appmetrica.analytics.impl.AppStartupStep;
import io.appmetrica.analytics.push.AppMetricaPush;
import io.appmetrica.analytics.push.provider.firebase.FirebasePushServiceControllerProvider;
import io.appmetrica.analytics.push.provider.hms.HmsPushServiceControllerProvider;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import logging.LogTree;
import logging.Logger;

import matching.ViewMatcher;

import org.cyberix.android.app.smart_home.ui.view.arcseekbar.ArcSeekBar;
import org.cyberix.android.feature.homeshell.ui.HouseSpinnerView;
import org.cyberix.android.iotapi.entity.account.HouseAccess;
import org.cyberix.android.iotapi.entity.account.UserInfo;
import org.cyberix.android.iotapi.entity.camera.CameraMappingHandler;
import org.cyberix.android.iotapi.entity.events.Event;
import org.cyberix.android.iotapi.entity.house.HouseInfo;
import org.cyberix.android.iotapi.net.messages.EventLogMessage;
import org.cyberix.android.iotapi.net.messages.ForceUpdateMessage;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.push.AppInitTask;
import app.push.PushHandler;
import app.push.ServerPreferences;

import app.auth.host.AuthScreensHost;
import app.auth.password.AuthScreensHostOwner;

import app.network2.SslSocketFactoryProvider;

import app.ui.VpnSnackbar;

import app.ssdp2.SsdpDiscovery;

import app.form.state.InstallerStores;

import tracing.ViewUtils;

public class ApplicationSmartHome extends Application
		implements ViewMatcher, AuthScreensHostOwner {

	/**
	 * Starts at one and is counted down once, after which every awaitDeferredInit returns at once;
	 * initAuxProcess releases it directly, while initMainProcess does not count it down itself.
	 */
	public static final CountDownLatch deferredInitLatch = new CountDownLatch(1);

	/**
	 * Blocks the caller for up to ten seconds; on timeout it only logs a warning and returns, so
	 * callers continue whether or not init finished.
	 */
	public static void awaitDeferredInit() {
		try {
			if (!deferredInitLatch.await(10L, TimeUnit.SECONDS)) {
				LogTree tree = Logger.tree;
				tree.setTag("ApplicationSmartHome");
				tree.warn("deferred init not finished in %d s", 10L);
			}
		} catch (InterruptedException e) {
			// Restores the interrupt flag that await cleared, so code further up the stack still
			// sees the interruption.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Wraps a step in a begin/end trace pair; the finally closes the section even when the step
	 * throws, keeping begin and end calls balanced.
	 */
	public static void runTraced(Runnable runnable, String sectionName) {
		Trace.beginSection(ViewUtils.traceName(sectionName));
		try {
			runnable.run();
		} finally {
			Trace.endSection();
		}
	}

	@Override
	public final boolean matches(View view) {
		// True only for ArcSeekBar views and their subclasses; every other view, including null,
		// yields false.
		return view instanceof ArcSeekBar;
	}

	public boolean initialized;
	/** True while a MainActivity exists; MainActivityTracker keeps it in step. */
	public volatile boolean mainActivityActive;
	public static ApplicationSmartHome instance;
	public static Vibrator vibrator;
	private final AuthScreensHost appComponent = new AuthScreensHost(this);

	@Override
	public final AuthScreensHost getAppComponent() {
		return appComponent;
	}

	static {
		// Runs once at class load, before any instance exists, so the cupboard is ready before
		// onCreate; UserInfo, HouseAccess and HouseInfo each get their own converter, keyed by
		// class in the cupboard's converter registry.
		CupboardBuilder builder = new CupboardBuilder().useAnnotations();
		builder.registerFieldConverter(UserInfo.class, new ColumnConverter(new Gson(), UserInfo.class, 0));
		builder.registerFieldConverter(HouseAccess.class, new ColumnConverter(new Gson(), HouseAccess.class, 0));
		builder.registerFieldConverter(HouseInfo.class, new ColumnConverter(new Gson(), HouseInfo.class, 0));
		// The list converter goes ahead of the cupboard's own last three factories.
		builder.registerFieldConverterFactory(new GsonListConverterFactory(new Gson()));
		Cupboard cupboard = builder.build();

		// Published before the entities are registered, so the registrations below reach the
		// same object whether made through the local or the global reference.
		CupboardFactory.setCupboard(cupboard);

		cupboard.register(UserInfo.class);

		CupboardFactory.cupboard().register(HouseAccess.class);
		CupboardFactory.cupboard().register(HouseInfo.class);
	}

	public ApplicationSmartHome() {
	}


	/**
	 * Minimal path for non-main processes: creates device settings, runs four traced tasks, then
	 * releases the latch so push services in this process are not held until the ten-second
	 * timeout.
	 */
	public final void initAuxProcess(String processName) {
		Trace.beginSection(ViewUtils.traceName("SH#init:auth"));
		try {
			SslSocketFactoryProvider.deviceSettings = new ServerPreferences(this);
		} finally {
			Trace.endSection();
		}
		runTraced(new AppInitTask(this, 0), "SH#init:timber");
		runTraced(new AppInitTask(this, 7), "SH#init:firebaseApp");
		runTraced(new AppStartupStep(3), "SH#init:rxHandler");
		runTraced(new AppInitTask(this, 9), "SH#init:appMetrica");
		deferredInitLatch.countDown();
		LogTree tree = Logger.tree;
		tree.setTag("ApplicationSmartHome");
		tree.info("onCreate (aux process %s, minimal init)", processName);
	}

	public final void initMainProcess() {
		runTraced(new AppStartupStep(4), "SH#init:strictMode");
		runTraced(new AppStartupStep(5), "SH#init:nightMode");
		runTraced(new AppInitTask(this, 12), "SH#init:eventBusReg");

		// The house spinner keeps its default host (SmartHomeHandler 25, always enabled): the
		// CameraMappingHandler role this set (kind 21) exists in no class of this version.
		PushHandler.setAppContext(this);

		ServerPreferences serverPreferences;
		// Disk reads are allowed only while ServerPreferences is built; the finally restores the
		// previous thread policy even if construction throws.
		StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskReads();
		Trace.beginSection(ViewUtils.traceName("SH#init:auth"));
		try {
			serverPreferences = new ServerPreferences(this);
			SslSocketFactoryProvider.deviceSettings = serverPreferences;
		} finally {
			Trace.endSection();
			StrictMode.setThreadPolicy(oldPolicy);
		}

		runTraced(new AppInitTask(this, 1), "SH#init:koin");
		// Receives the ServerPreferences built just above, so the auth block has to stay ahead of
		// this step.
		runTraced(new SessionInitializer(serverPreferences), "SH#init:session");
		runTraced(new AppInitTask(this, 2), "SH#init:accountOwner");
		SsdpDiscovery.resetInstance();
		// The context switcher is built on its first use, through ComposeRootProvider.getRoot.
		ComposeRootProvider.setRoot(ComposeRootProvider.rootLazy);

		runTraced(new AppInitTask(this, 3), "SH#init:timber");
		runTraced(new AppInitTask(this, 4), "SH#init:appMetricaActivate");
		runTraced(new AppInitTask(this, 5), "SH#init:firebaseApp");

		LogTree tree = Logger.tree;
		tree.setTag("ApplicationSmartHome");
		tree.info("onCreate");

		runTraced(new AppStartupStep(3), "SH#init:rxHandler");
		runTraced(new AppInitTask(this, 10), "SH#init:firebaseFlags");
		runTraced(new AppInitTask(this, 11), "SH#init:lifecycleCallbacks");

		// The last task runs on its own named thread, so onCreate returns without waiting for it.
		new Thread(new AppInitTask(this, 6), "sh-deferred-init").start();
	}

	@Override
	public final void onCreate() {
		Trace.beginSection(ViewUtils.traceName("SH#App.onCreate"));
		try {
			super.onCreate();
			// Both statics are set before either init path runs, so code in those paths can read
			// them.
			instance = this;
			vibrator = (Vibrator) getSystemService("vibrator");
			String processName = Application.getProcessName();
			// A null process name counts as the main process; any name other than the package
			// name, such as the package name with a colon suffix, takes the minimal path.
			if (processName == null || processName.equals(getPackageName())) {
				initMainProcess();
				return;
			}
			initAuxProcess(processName);
		} finally {
			Trace.endSection();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventLog(EventLogMessage eventLogMessage) {
		Event event = eventLogMessage.eventLog;
		// Messages without an event are ignored; otherwise only the event type is forwarded.
		if (event != null) {
			AppUiUtils.reportEvent(event.getType());
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onForceUpdate(ForceUpdateMessage message) {
		Logger.tree.info("onForceUpdate", new Object[0]);
		Object forceUpdateState = InstallerStores.installerStores;
		// Only logs and hands this context to AppHelper.startForcedUpdateOnce; the message content
		// is not read.
		AppHelper.startForcedUpdateOnce(this);
	}

	@Override
	public final void onTerminate() {
		super.onTerminate();
		Logger.tree.debug("onTerminate app", new Object[0]);
		// Stops the subscriber methods above from receiving further bus messages.
		EventBus.getDefault().unregister(this);
		MutableLiveData dismissedState = VpnSnackbar.liveData;
		// Resets the VPN snackbar dismissal state through the static instance.
		VpnSnackbar.resetVpnSnackbarDismissed(instance);
	}

	/**
	 * Turns on automatic activity tracking, activates push with both the Firebase and HMS
	 * providers, then initializes Varioqub with an AppMetrica adapter.
	 */
	public final void initAnalytics() {
		AppMetrica.enableActivityAutoTracking(instance);
		AppMetricaPush.activate(getApplicationContext(),
				new FirebasePushServiceControllerProvider(this),
				new HmsPushServiceControllerProvider(this));

		Varioqub.init(new VarioqubSettings.Builder("appmetrica.YOUR_APP_ID")
				.build(), new AppMetricaAdapter(this), this);
	}
}
