/*
 * Result of the Z-Wave hooks' suitable-patterns check for the added device: true when patterns
 * came back, so the wizard goes on to the patterns step (patternsRequired picks toPatterns in
 * getProgress); false when none came back or the request failed. Either way the hooks had taken
 * the online device over (isDeviceSupported), so the step's process starts now.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hooks

import timber.log.Timber

class ZWaveSuccessCallback(private val kind: Int, private val hooks: ZWaveAddingHooks) : (Boolean) -> Unit {

    override fun invoke(hasPatterns: Boolean) {
        Timber.d("zwave patterns check (%s): %s", kind, hasPatterns)
        hooks.patternsRequired = hasPatterns
        hooks.fragment.tryStartProcess()
    }
}
