/*
 * Returns the owner activity's view model store, factory or creation extras, chosen by kind; the
 * activity is looked up again on every invoke.
 */
package app.dispatch6

// kind selects which value of the owner activity is supplied
class ConditionsViewModelSupplier(
  private val owner: TariffConditionsBottomSheet,
  private val kind: Int,
) : () -> Any {
  override fun invoke(): Any =
    when (kind) {
      0 -> owner.requireActivity().viewModelStore
      1 -> owner.requireActivity().defaultViewModelProviderFactory
      else -> owner.requireActivity().defaultViewModelCreationExtras
    }
}
