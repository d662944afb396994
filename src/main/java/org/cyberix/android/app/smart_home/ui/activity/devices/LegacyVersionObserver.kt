/*
 * Takes the periodic platform version checks of LoggedInViewModel: once a non-empty version
 * reaches the minimal legacy version, it is published on the view model's repository and the
 * check stops.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.text.TextUtils
import app.common.snackbar.AppUtils
import io.reactivex.observers.DisposableObserver
import org.cyberix.android.iotapi.entity.account.PlatformVersion
import timber.log.Timber

class LegacyVersionObserver(
    val viewModel: LoggedInViewModel,
) : DisposableObserver<PlatformVersion>() {

    override fun onNext(platform: PlatformVersion) {
        // Example: 1.16 keeps the check running, while 1.17 publishes the version and disposes it.
        if (!TextUtils.isEmpty(platform.version)) {
            Timber.d("platformVersion %s", AppUtils.parseLegacyPlatformVersion(platform))
            if (AppUtils.parseLegacyPlatformVersion(platform) >= MINIMAL_LEGACY_PLATFORM_VERSION) {
                viewModel.repository.postSuccess(platform)
                dispose()
            }
        } else {
            Timber.w("Wrong platformVersion")
        }
    }

    override fun onError(e: Throwable) {
        Timber.w(e)
    }

    override fun onComplete() {
        Timber.w("getPlatformVersion onComplete")
    }

    companion object {
        /** Compared in float precision with the parsed version. */
        private const val MINIMAL_LEGACY_PLATFORM_VERSION = 1.17f
    }
}
