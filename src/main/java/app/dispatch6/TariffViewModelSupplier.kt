/*
 * Makes the same three-way choice as ConditionsViewModelSupplier, but reads m0() from a
 * CamerasConnectionBottomSheet on every invoke.
 */
package app.dispatch6

// kind selects which value of the owner's m0() is supplied
class TariffViewModelSupplier(
  private val owner: CamerasConnectionBottomSheet,
  private val kind: Int,
) : () -> Any {
  override fun invoke(): Any =
    when (kind) {
      0 -> owner.m0().m()
      1 -> owner.m0().f()
      else -> owner.m0().e()
    }
}
