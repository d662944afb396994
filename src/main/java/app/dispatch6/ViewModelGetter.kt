/*
 * Acts as a no-argument function; mode chooses the fragment activity's view model store, factory
 * or creation extras.
 */
package app.dispatch6

class ViewModelGetter(val fragment: BasePaymentFragment<*>,val mode: Int) : () -> Any {
    override fun invoke(): Any = when(mode) {
        0 -> fragment.requireActivity().viewModelStore
        1 -> fragment.requireActivity().defaultViewModelProviderFactory
        else -> fragment.requireActivity().defaultViewModelCreationExtras
    }
}
