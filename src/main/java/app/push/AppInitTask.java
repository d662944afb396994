/*
 * Runs one numbered start-up action per instance, chosen by step: container and session setup,
 * analytics activation, preference warm-up, analytics and crash collection consent, and activity
 * lifecycle registration. Step 6 drives a background sequence of further steps, starting with step
 * 8 of this class, and releases ApplicationSmartHome.deferredInitLatch when it finishes. Every step works
 * on the same application object, and any failure leaves run unchanged.
 */
package app.push;

import org.cyberix.android.app.smart_home_services.BuildConfig;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;
import app.network2.SslSocketFactoryProvider;
import app.jank.ActivityJankTracker;
import app.session.MainActivityTracker;
import app.session.KoinSetupAction;
import app.session.AccountManagerHolder;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;


import io.appmetrica.analytics.AppMetrica;
import io.appmetrica.analytics.AppMetricaConfig;

import org.koin.core.context.GlobalContext;

import java.util.concurrent.CountDownLatch;

import timber.log.Timber;

import org.cyberix.android.app.smart_home.ApplicationSmartHome;

import startup.Startup;



public final class AppInitTask implements Runnable {
    /**
     * Selects the single action run performs; values 0 to 11 have their own case and any other
     * value falls to default.
     */
    public final int step;
    public final ApplicationSmartHome app;

    public AppInitTask(ApplicationSmartHome applicationSmartHome, int step) {
        this.step = step;
        this.app = applicationSmartHome;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            ApplicationSmartHome application = this.app;
            switch (this.step) {
                // Steps 0 and 3 do the same thing, as do steps 5 and 7.
                case 0: {
                    Startup.init(application);
                    return;
                }
                case 1: {
                    // Koin is started once; a second start would throw, so later runs of step 1
                    // skip it. KoinSetupAction(0) declares the Android context and loads the
                    // application modules.
                    if (GlobalContext.INSTANCE.getOrNull() == null) {
                        KoinSetupAction setupAction = new KoinSetupAction(0, application);
                        GlobalContext.INSTANCE.startKoin(koinApplication -> {
                            setupAction.invoke(koinApplication);
                            return kotlin.Unit.INSTANCE;
                        });
                    }
                    return;
                }
                case 2: {
                    AccountManagerHolder.init(application);
                    return;
                }
                case 3: {
                    Startup.init(application);
                    return;
                }
                case 4: {
                    // Same activation as step 9 but without the initAnalytics callback;
                    // the profile ID is read from the device settings at the moment of the call.
                    AppMetrica.activate(application,
                            AppMetricaConfig.newConfigBuilder(BuildConfig.APPMETRICA_API_KEY).withLogs()
                            .withUserProfileID(SslSocketFactoryProvider.deviceSettings.getUserId()).build());
                    return;
                }
                case 5: {
                    FirebaseApp.initializeApp(application);
                    return;
                }
                case 6: {
                    // The background steps are passed to runInitStep one after another in this
                    // order, each with a label naming the step.
                    CountDownLatch latch = ApplicationSmartHome.deferredInitLatch;
                    try {
                        // Step 8 of this class, the preference warm-up, comes first.
                        ApplicationSmartHome.runTraced(new AppInitTask(application, 8), "SH#initBg:prefsWarmup");
                        ApplicationSmartHome.runTraced(new DeferredInitStep(application, 0), "SH#initBg:recordDownload");
                        ApplicationSmartHome.runTraced(new DeferredInitStep(application, 1), "SH#initBg:appMetricaExtras");
                        ApplicationSmartHome.runTraced(new DeferredInitStep(application, 2), "SH#initBg:sessionShadow");
                        ApplicationSmartHome.runTraced(new DeferredInitStep(application, 3), "SH#initBg:vpnSnackbar");
                        ApplicationSmartHome.runTraced(new DeferredInitStep(application, 4), "SH#initBg:accountOwner");
                        ApplicationSmartHome.runTraced(new DeferredInitStep(application, 5), "SH#initBg:credentialVault");
                        Timber.Forest logger = Timber.Forest;
                        logger.tag("ApplicationSmartHome");
                        logger.i("deferred init done");
                    } catch (Throwable e) {
                        Timber.Forest logger = Timber.Forest;
                        logger.tag("ApplicationSmartHome");
                        logger.e(e, "deferred init failed");
                    } finally {
                        // Counted down in finally, so anything waiting on initLatch is released
                        // whether the steps succeeded or failed.
                        latch.countDown();
                    }
                    return;
                }
                case 7: {
                    FirebaseApp.initializeApp(application);
                    return;
                }
                case 8: {
                    // Open the preference files early so later reads do not hit the disk
                    String[] names = {"auth", "firebase", "huawei", "showcase", "auth_prefs", "tariffs",
                            "DevicesUpdatePrefs", "core_auth_session_secret"};
                    // The bound 8 matches the length of names.
                    for (int i = 0; i < 8; i++) {
                        // The returned boolean is ignored; the call is made only for its effect of
                        // opening the file in private mode.
                        application.getSharedPreferences(names[i], 0).contains("");
                    }
                    return;
                }
                case 9: {
                    AppMetrica.activate(application,
                            AppMetricaConfig.newConfigBuilder(BuildConfig.APPMETRICA_API_KEY).withLogs()
                            .withUserProfileID(SslSocketFactoryProvider.deviceSettings.getUserId()).build());
                    // Called only after activate has returned.
                    application.initAnalytics();
                    return;
                }
                case 10: {
                    // Turn on analytics collection and store crash report collection consent
                    FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(application);
                    // The same TRUE flag drives both analytics collection and the crash collection
                    // setting below.
                    Boolean enabled = Boolean.TRUE;
                    analytics.setAnalyticsCollectionEnabled(enabled);
                    FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(enabled);
                    return;
                }
                case 11: {
                    // The jank tracker, AppMetrica's own activity tracking and the MainActivity flag
                    // are registered, in this order.
                    application.registerActivityLifecycleCallbacks(new ActivityJankTracker());
                    AppMetrica.enableActivityAutoTracking(application);
                    application.registerActivityLifecycleCallbacks(new MainActivityTracker(application));
                    return;
                }
                default: {
                    // Every step number without its own case ends here.
                    org.greenrobot.eventbus.EventBus.getDefault().register(application);
                    return;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow itself always throws; the throw keyword only lets the compiler see that
            // this catch never completes normally.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without wrapping it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so no ClassCastException can occur and checked
        // exceptions escape without being declared.
        throw (T) thrown;
    }
}
