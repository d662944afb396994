/*
 * Resolves the host activity's ViewModel dependencies when invoked, so a fragment's ViewModel is
 * scoped to its activity.
 */
package app.scripts.ui

// Supplies the activity's ViewModel store (0), creation extras (1) or factory (any other kind).
class ViewModelLambda<T>(val kind: Int, val owner: DelayStepFragment) : () -> T {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T = when (kind) {
        0 -> owner.requireActivity().viewModelStore
        1 -> owner.requireActivity().defaultViewModelCreationExtras
        else -> owner.requireActivity().defaultViewModelProviderFactory
    } as T
}
