/*
 * Screen side of the Z-Wave suitable-patterns request that ZWaveAddingHooks makes: whether
 * patterns came back goes to the success callback; on an error, the error is logged and the check
 * reports false.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hooks

import setup.DeviceSetupFragmentHelper
import timber.log.Timber

class ZWaveCheckFailure(private val callback: ZWaveSuccessCallback) : DeviceSetupFragmentHelper {

    override fun onPatternsLoaded(hasPatterns: Boolean) {
        callback.invoke(hasPatterns)
    }

    override fun handleError(th: Throwable) {
        Timber.e(th)
        callback.invoke(false)
    }
}
