/*
 * Wraps one of three no-argument WebViewPaymentActivity calls as a lambda.
 */
package app.payment

import kotlin.jvm.internal.Lambda
import org.cyberix.android.app.smart_home.ui.activity.tariff.WebViewPaymentActivity

/**
 * Supplies a value of [activity]; [index] selects which one.
 */
@Suppress("UNCHECKED_CAST")
class ActivityValueProvider<T>(
    val activity: WebViewPaymentActivity,
    val index: Int,
) : Lambda<T>(0),
    () -> T {
    /**
     * Any index other than 0 or 1, including negative ones, gives the default creation extras.
     */
    override fun invoke(): T =
        when (index) {
            0 -> activity.defaultViewModelProviderFactory
            1 -> activity.viewModelStore
            else -> activity.defaultViewModelCreationExtras
        } as T
}
