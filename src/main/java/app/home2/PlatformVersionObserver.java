/*
 * Receives the platform version reply for HomeViewModel and stores both the raw version string and
 * a float parsed from it in the view model's shared preferences. The key pair used depends on
 * SslSocketFactoryProvider.isOffline() (cloud mode, no local server API) at the moment the reply
 * arrives. If the mode changes between request and reply, the value is filed under the other pair.
 */
package app.home2;

import io.reactivex.observers.DisposableObserver;
import timber.log.Timber;

import android.content.SharedPreferences;

import app.common.snackbar.AppUtils;
import app.network2.SslSocketFactoryProvider;
import app.util.PreferencesHolder;

import org.cyberix.android.iotapi.entity.account.PlatformVersion;

public final class PlatformVersionObserver extends DisposableObserver<Object> {
    /**
     * Only its preferences holder is read; the view model itself is never changed here.
     */
    public final HomeViewModel homeViewModel;

    public PlatformVersionObserver(HomeViewModel homeViewModel) {
        super();
        this.homeViewModel = homeViewModel;
    }

    @Override
    public final void onComplete() {
    }

    @Override
    public final void onNext(Object o) {
        PlatformVersion platformVersion = (PlatformVersion) o;
        PreferencesHolder preferencesHolder = homeViewModel.preferences;
        Timber.i("platformVersion %s", new Object[]{platformVersion.version});
        // Cloud and local server versions are stored under separate keys
        if (SslSocketFactoryProvider.isOffline()) {
            String version = platformVersion.version;
            ((SharedPreferences) preferencesHolder.showcase).edit().putString("platform_version_string_cloud", version).apply();
            // The string and the float are written with separate edit and apply calls, so they are
            // committed as two independent asynchronous writes rather than one atomic edit.
            float parsedVersion = AppUtils.parseLegacyPlatformVersion(platformVersion);
            ((SharedPreferences) preferencesHolder.showcase).edit().putFloat("platform_version_cloud", parsedVersion).apply();
            return;
        }
        // Reached only when cloud mode is off; the local server values go under the keys ending in
        // _sl.
        String version = platformVersion.version;
        ((SharedPreferences) preferencesHolder.showcase).edit().putString("platform_version_string_sl", version).apply();
        float parsedVersion = AppUtils.parseLegacyPlatformVersion(platformVersion);
        ((SharedPreferences) preferencesHolder.showcase).edit().putFloat("platform_version_sl", parsedVersion).apply();
    }

    @Override
    public final void onError(Throwable e) {
        Object[] objArr = new Object[0];
        // A failed request writes nothing, so both key pairs keep whatever values they held
        // before.
        Timber.e(e, "requestPlatformVersion failed", objArr);
    }
}
