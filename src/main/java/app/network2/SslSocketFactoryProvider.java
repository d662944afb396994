/*
 * Static access point for connection settings and a shared TLS socket factory. Nearly every method
 * reads deviceSettings, which must be assigned before use or the call throws NullPointerException;
 * getSocketFactory does not use it. The adding operation id lives in the auth preferences, the
 * connection mode follows from which auth tokens are stored, and the model checks combine the
 * local center type with the isSlApi flag.
 */
package app.network2;

import timber.log.Timber;

import android.text.TextUtils;

import app.model.SerialModel;

import app.prefs.PrefsHelper;
import app.push.ServerPreferences;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.UUID;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public abstract class SslSocketFactoryProvider {
    public static final AllowAllHostnameVerifier hostnameVerifier = new AllowAllHostnameVerifier();
    public static ServerPreferences deviceSettings;
    public static boolean trustAll;
    public static final TrustAllCertificatesManager trustManager = new TrustAllCertificatesManager();
    public static volatile SSLSocketFactory socketFactory;

    /** The route the app reaches its server by now (the stories screen picks its availability by it). */
    public static final Route current = new Route();

    /** The alternate route is the remote access one, taken while the settings have it on. */
    public static final class Route {
        public boolean isAlternate() {
            return deviceSettings.getRemoteAccess();
        }
    }

    public static String createAddingOperationId() {
        // A non-empty stored id is only logged as overwritten, never kept.
        if (!TextUtils.isEmpty(deviceSettings.authPrefs.getString("adding_operation_id", ""))) {
            Object[] previousArgs = new Object[1];
            previousArgs[0] = getAddingOperationId();
            Timber.w("Previous operationId %s overwritten", previousArgs);
        }

        Object[] args = new Object[1];
        String operationId = UUID.randomUUID().toString();
        args[0] = operationId;
        ServerPreferences settings = deviceSettings;
        Timber.d("setAddingOperationId %s", args);
        // Stores the fresh UUID under adding_operation_id, so getAddingOperationId returns it
        // until the next call.
        PrefsHelper.setAndLog(settings.authPrefs, "adding_operation_id", operationId);
        return operationId;
    }

    public static String getAddingOperationId() {
        // Returns an empty string when no id has been created.
        return deviceSettings.authPrefs.getString("adding_operation_id", "");
    }

    public static ConnectionMode getConnectionMode() {
        boolean localEmpty = deviceSettings.getAuthTokenLocalServer().isEmpty();
        boolean cloudEmpty = deviceSettings.getAuthToken().isEmpty();
        // Both tokens set gives CLOUD_AND_LOCAL, only cloud gives CLOUD_ONLY and only local gives
        // LOCAL_ONLY; with neither token it still falls back to CLOUD_ONLY.
        return (localEmpty ^ true) && (cloudEmpty ^ true) ? ConnectionMode.CLOUD_AND_LOCAL : (cloudEmpty ^ true ? ConnectionMode.CLOUD_ONLY : (localEmpty ^ true ? ConnectionMode.LOCAL_ONLY : ConnectionMode.CLOUD_ONLY));
    }

    /**
     * Builds the factory once with double-checked locking: the volatile field is read again inside
     * the class lock so only one thread creates it, and later calls return the cached instance
     * without locking.
     */
    public static SSLSocketFactory getSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        SSLSocketFactory factory = socketFactory;
        if (factory == null) {
            synchronized (SslSocketFactoryProvider.class) {
                factory = socketFactory;
                if (factory == null) {
                    // An empty key manager array means no client certificate is offered; the
                    // single trust manager is the shared trustManager.
                    KeyManager[] keyManagers = new KeyManager[0];
                    SSLContext sslContext;
                    try {
                        TrustManager[] trustManagers = new TrustManager[1];
                        trustManagers[0] = trustManager;
                        sslContext = SSLContext.getInstance("SSL");
                        sslContext.init(keyManagers, trustManagers, new SecureRandom());
                    } catch (NoSuchAlgorithmException | KeyManagementException e) {
                        e.printStackTrace();
                        // The failure is rethrown after printing, leaving socketFactory null so
                        // the next call tries again.
                        throw e;
                    }
                    factory = sslContext.getSocketFactory();
                    // Published only after the context is fully initialized, so readers of the
                    // volatile field see a usable factory.
                    socketFactory = factory;
                }
            }
        }

        return factory;
    }

    public static boolean isOffline() {
        return deviceSettings.isSlApi() ^ true;
    }

    /** Local-platform mode, where devices come with class labels: the same flag as ServerPreferences.isSlApi */
    public static boolean isOfflineMode() {
        return deviceSettings.isSlApi();
    }

    public static boolean isSl10() {
        ServerPreferences settings = deviceSettings;
        // True only for an SL_10 local center with isSlApi on.
        return settings.getLocalCenterType().equals(SerialModel.SL_10) && settings.isSlApi();
    }

    public static boolean isSl10Eligible() {
        ServerPreferences settings = deviceSettings;
        // Reduces to isSlApi being on while the local center type is not SL_10, so isSl10 and this
        // never both hold.
        return (!settings.getLocalCenterType().equals(SerialModel.SL_10) || !settings.isSlApi()) && settings.isSlApi();
    }

    /**
     * The IR controller being added counts as a hub: on a local center eligible for it, the added
     * controller is a hub IR controller (WifiFragmentProcessAdding.onIRCAdded), so the added
     * screen names a hub instead of an IR controller.
     */
    public static boolean isProcessAddingIrc() {
        return isSl10Eligible();
    }

    public static boolean isSh130Pro() {
        ServerPreferences settings = deviceSettings;
        return settings.getLocalCenterType().equals(SerialModel.SH_130_PRO) && settings.isSlApi();
    }

    public static boolean isSh131Pro() {
        ServerPreferences settings = deviceSettings;
        return settings.getLocalCenterType().equals(SerialModel.SH_131_PRO) && settings.isSlApi();
    }
}
