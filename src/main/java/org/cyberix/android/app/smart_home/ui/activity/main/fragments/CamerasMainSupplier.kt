/*
 * Bundles several zero-argument actions for CamerasMainFragment into one class, and the id given
 * at construction picks the branch, so one class can serve each callback. Ids 0 to 2 return values
 * the fragment needs: its context, the shared HomeViewModel and a HomeDevicesViewModel. Ids 3, 4
 * and any other id run a UI action and return Unit. The fragment must be attached whenever a
 * branch that calls requireContext or requireActivity runs, or those calls throw
 * IllegalStateException.
 */
package org.cyberix.android.app.smart_home.ui.activity.main.fragments

import app.common.snackbar.hasFragmentOfType
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.home2.HomeViewModel
import app.home2.ViewModelFactory
import app.common.screen.BaseActivity
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet.CalledFrom
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet.MainBottomSheet

class CamerasMainSupplier(
    val fragment: CamerasMainFragment,
    val id: Int
) : () -> Any? {

    override fun invoke(): Any =
        when (id) {
            0 -> fragment.requireContext()

            1 -> HomeViewModel.getInstance()

            2 -> {
                // ViewModelProvider keeps one HomeDevicesViewModel per fragment viewModelStore,
                // and it asks the factory only when none is stored yet, so later calls get the
                // cached instance.
                val factory = ViewModelFactory(HomeDevicesViewModel.getInstance())
                ViewModelProvider(
                    fragment.viewModelStore,
                    factory,
                    fragment.defaultViewModelCreationExtras
                )[HomeDevicesViewModel::class.java]
            }

            3 -> {
                // A house under guard gets only the guard dialog. Otherwise the wizard
                // sheet opens, but only if the child fragment manager holds no MainBottomSheet
                // yet, so repeated taps don't stack sheets.
                if (
                    (fragment.requireActivity() as SmartHomeBaseActivity).hasOnlineHouse()
                ) {
                    (fragment.requireActivity() as SmartHomeBaseActivity).onDone()
                } else {
                    if (
                        !fragment.childFragmentManager.hasFragmentOfType(MainBottomSheet::class.java)
                    ) {
                        MainBottomSheet(
                            CalledFrom.CAMERAS,
                            MainBottomSheet.BottomSheetState.WIZARD
                        ).show(
                            fragment.childFragmentManager,
                            ""
                        )
                    }
                }
                // Branches that only act still yield Unit, because invoke is declared to return a
                // non-null Any.
                Unit
            }

            4 -> {
                fragment.onActionButtonClick()
                Unit
            }

            // Show the loading skeleton and reload
            else -> {
                // INVISIBLE rather than GONE keeps the empty state's layout space while the
                // shimmer is shown.
                fragment.binding.emptyStateView.setVisibility(View.INVISIBLE)
                fragment.binding.shimmerView.setVisibility(View.VISIBLE)
                fragment.reload()
                Unit
            }
        }
}
