/*
 * Back on the PIN screen leaves it with result 10 (no PIN entered).
 */
package org.cyberix.android.app.smart_home.ui.activity

import androidx.activity.OnBackPressedCallback
import timber.log.Timber

class PinBackPressCallback(private val activity: PinCodeActivity) : OnBackPressedCallback(true) {

    override fun handleOnBackPressed() {
        Timber.i("onBackPressed")
        // Result 10 is set before `finish`, so it is what the caller receives.
        activity.setResult(10)
        activity.finish()
    }
}
