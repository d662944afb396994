/*
 * Receives the outcome of a group load for one house and updates HouseGroupsViewModel only if that
 * house is still current. Mode 0 stores the List<GroupReport> through l. Other modes log the
 * Throwable and store an empty list only when no value is held yet, so a failure never replaces
 * reports already shown.
 */
package app.dashboard

class GuardHeaderItem(
    val houseId: String,
    val viewModel: HouseGroupsViewModel,
    val mode: Int,
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                val list = value as List<GroupReport>

                if (houseId == viewModel.currentHouseId) {
                    viewModel.pendingReportsLiveData.l(
                        list,
                    )
                }
            }

            else -> {
                timber.log.Timber.w(
                    value as Throwable,
                    "loadGroups failed, house %s",
                    houseId,
                )

                val state = viewModel.pendingReportsLiveData

                if (houseId == viewModel.currentHouseId &&
                    state.d() == null
                ) {
                    state.l(emptyList())
                }
            }
        }
    }
}
