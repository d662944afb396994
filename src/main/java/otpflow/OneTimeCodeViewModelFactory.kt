/*
 * Creates the one-time code entry view model around its flow.
 */
package otpflow

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.auth3.OtpFlow

class OneTimeCodeViewModelFactory(private val flow: OtpFlow) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = OneTimeCodeViewModel(flow) as T
}
