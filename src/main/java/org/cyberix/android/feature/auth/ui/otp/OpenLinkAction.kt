/*
 * The link button of the OTP screen's error dialog (AuthOtpCodeFragment.showErrorDialog; was
 * DeferredAction's last branch): opens the link in the browser, then runs the dialog's chain
 * callback when one is given.
 */
package org.cyberix.android.feature.auth.ui.otp

import browser.BrowserUtils

class OpenLinkAction(
    val fragment: AuthOtpCodeFragment,
    val url: String,
    val callback: Function0<*>?,
) : () -> Unit {

    override fun invoke() {
        BrowserUtils.openUrlInBrowser(fragment.requireContext(), url)
        callback?.invoke()
    }
}
