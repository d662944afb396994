/*
 * Deferred action run against HomeFragment. Being a () -> Unit, it can be passed wherever a plain
 * callback is expected, and actionId chooses between finishing a refresh and opening the wizard
 * bottom sheet.
 */
package app.dashboard

import android.view.View
import app.common.snackbar.AppUtils
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet.CalledFrom
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet.MainBottomSheet

class MainBottomSheetAction(
    private val host: HomeFragment,
    private val actionId: Int
): () -> Unit {
    override fun invoke() {
        // 0 — скрыть индикатор загрузки и обновить экран, иначе открыть мастер в нижней панели.
        when (actionId) {
            0 -> {
                host.binding.progressView.visibility = View.GONE

                host.refreshRooms()
                host.refreshHeader()
            }
            else ->
                if (!AppUtils.hasFragmentOfType(host.childFragmentManager, MainBottomSheet::class.java)) {
                    MainBottomSheet(CalledFrom.MAIN, MainBottomSheet.BottomSheetState.WIZARD)
                        .show(host.childFragmentManager, "")
                }
        }
    }
}
