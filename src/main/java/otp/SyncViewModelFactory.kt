/*
 * Creates the one-time code request view model of the first sign-in screen around its flow.
 */
package otp

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.auth.otp.SyncViewModel
import app.auth3.OtpFlow

class SyncViewModelFactory(private val flow: OtpFlow) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = SyncViewModel(flow) as T
}
