/*
 * Error path of the Z-Wave device data request that ZWaveAddingHooks makes: the error is logged
 * and the check reports false to its success callback.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hooks

import timber.log.Timber

class ZWaveCheckFailure(private val callback: ZWaveSuccessCallback) {

    fun handleError(th: Throwable) {
        Timber.e(th)
        callback.invoke(false)
    }
}
