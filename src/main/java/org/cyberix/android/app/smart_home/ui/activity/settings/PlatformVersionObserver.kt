/*
 * Hands the version string of a platform version answer to the about screen; a failure is only
 * logged.
 */
package org.cyberix.android.app.smart_home.ui.activity.settings

import io.reactivex.observers.DisposableObserver
import org.cyberix.android.iotapi.entity.account.PlatformVersion
import timber.log.Timber

class PlatformVersionObserver(
    val onVersion: (String) -> Unit,
) : DisposableObserver<PlatformVersion>() {

    override fun onNext(platformVersion: PlatformVersion) {
        // Only the version string reaches the callback; the rest of PlatformVersion is dropped.
        onVersion(platformVersion.version)
    }

    override fun onError(e: Throwable) {
        Timber.e(e, "getPlatformVersion onError")
    }

    override fun onComplete() {
    }
}
