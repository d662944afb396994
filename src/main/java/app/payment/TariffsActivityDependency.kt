/*
 * Returns one of three values from TariffsActivity on demand, chosen by kind: 0 gives the default
 * view model factory, 1 the view model store, and any other kind the default creation extras.
 */
package app.payment

import org.cyberix.android.app.smart_home.ui.activity.tariff.TariffsActivity

class TariffsActivityDependency(
    private val activity: TariffsActivity,
    private val kind: Int
) : Function0<Any?> {

    override fun invoke(): Any? {
        return when (kind) {
            0 -> activity.defaultViewModelProviderFactory
            1 -> activity.viewModelStore
            else -> activity.defaultViewModelCreationExtras
        }
    }
}
