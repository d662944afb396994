/*
 * Returns one of three values from the owner's m0(), chosen by kind. m0() is called again on every
 * invoke.
 */
package app.dispatch6

// kind selects which value of the owner's m0() is supplied
class ConditionsViewModelSupplier(
  private val owner: TariffConditionsBottomSheet,
  private val kind: Int,
) : () -> Any {
  override fun invoke(): Any =
    when (kind) {
      0 -> owner.m0().m()
      1 -> owner.m0().f()
      else -> owner.m0().e()
    }
}
