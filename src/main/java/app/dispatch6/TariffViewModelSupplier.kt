/*
 * Makes the same three-way choice as ConditionsViewModelSupplier, but reads the activity of a
 * CamerasConnectionBottomSheet on every invoke.
 */
package app.dispatch6

// kind selects which value of the owner activity is supplied
internal class TariffViewModelSupplier(
  private val owner: CamerasConnectionBottomSheet,
  private val kind: Int,
) : () -> Any {
  override fun invoke(): Any =
    when (kind) {
      0 -> owner.requireActivity().viewModelStore
      1 -> owner.requireActivity().defaultViewModelProviderFactory
      else -> owner.requireActivity().defaultViewModelCreationExtras
    }
}
