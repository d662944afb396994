/*
 * Supplies activity-level view model owners for the fragment's view model delegate.
 */
package app.colorpicker

class OwnerProvider(
    val fragment: LineCrossFullscreenDialogFragment,
    val kind: Int,
) : Function0<Any?> {
    /**
     * Kind 0 gives the store, 1 the creation extras, and any other kind the default factory.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> fragment.requireActivity().viewModelStore
        1 -> fragment.requireActivity().defaultViewModelCreationExtras
        else -> fragment.requireActivity().defaultViewModelProviderFactory
    }
}
