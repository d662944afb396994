/*
 * Runs one of many small zero-argument jobs on the captured value, chosen by the integer kind when
 * invoke is called. Most kinds cast the value or forward to a nested SwitchLambda and return a
 * fragment or a ViewModelStoreOwner. Kind 5 is the large path: it builds a NavGraphHolder for a
 * NavHostFragment, moves the lifecycle observer, binds a NavViewModel, adds observers, restores
 * and re-registers saved state, then sets or navigates to a graph. Instances share no state, and
 * each call works only on its own captured value.
 */
package app.util

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.w0_2
import androidx.navigation.fragment.NavHostFragment
import app.auth.state.AuthSocialCodeFragmentLambda
import app.auth.state.AuthSocialPasswordFragmentLambda
import app.common.DispatchHandler
import app.common.ViewModelLookup as ComponentHolder
import app.lifecycle.Refreshable
import app.viewmodel.DefaultCreationExtras
import kotlin.jvm.internal.Lambda
import navigation.NavBackStackEntryState
import navigation.NavGraphHolder
import navigation.NavGraphSnapshot
import navigation.NavViewModel
import navigators.NavFragmentObserver
import navigators.NavHostObserver
import org.cyberix.android.app.smart_home.ui.activity.StartAppActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.AlertFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.AlertsFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.ClimateRangeSettingsFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.ReminderFormFragment
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.CamerasMainFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.feature.auth.ui.localcenter.LocalLoginAuthFragment
import savedstate.StateRegistry

/**
 * Every branch casts any without checking first, so kind must match the runtime type of any or
 * invoke throws ClassCastException; the arity passed to Lambda is 0 because invoke takes no
 * arguments.
 */
class SwitchLambda(
    val kind: Int, val any: Any?,
) : Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            // Returns the captured value itself, only after checking that it is a List.
            0 -> any as List<*>
            // Runs refresh only for its side effect and returns Unit so that every branch still
            // yields a value.
            1 -> {
                (any as Refreshable).refresh()
                Unit
            }
            // Kinds 2 and 3 run the wrapped fragment lambda and require its result to be a
            // ViewModelStoreOwner.
            2 -> (any as AuthSocialCodeFragmentLambda).invoke() as ViewModelStoreOwner
            3 -> (any as AuthSocialPasswordFragmentLambda).invoke() as ViewModelStoreOwner
            4 -> {
                val r = any as NavGraphHolder
                // Builds the snapshot from the holder's current destinations and observers.
                NavGraphSnapshot(r.destinations, r.observers)
            }
            5 -> {
                val r = any as NavHostFragment
                // The holder needs a Context, so calling this before the fragment is attached
                // fails here, before any state is touched.
                val context = r.context ?: throw IllegalStateException(
                    "NavController cannot be created before the fragment is attached"
                )
                val navController = NavGraphHolder(context)
                // Moves the lifecycle observer from the previous owner to the host fragment
                val owner = if (r != navController.owner) {
                    val owner = navController.owner
                    val listener = navController.destinationListener
                    if (owner != null) {
                        val lifecycle = owner.lifecycle
                        if (lifecycle != null) {
                            // The listener is removed from the old owner's lifecycle before it is
                            // added to the fragment's, so it never observes two lifecycles at
                            // once.
                            lifecycle.removeObserver(listener)
                        }
                    }
                    navController.owner = r
                    r.lifecycle.addObserver(listener)
                    r
                } else r
                val viewModelStore = owner.viewModelStore
                val navViewModel = navController.viewModel
                val viewModelProvider =
                    ComponentHolder(
                        viewModelStore,
                        NavViewModel.Factory,
                        DefaultCreationExtras.Empty
                    )
                // The key is the default-key prefix plus the qualified class name, so every lookup
                // in this store returns the same NavViewModel instance.
                val str: String = NavViewModel::class.qualifiedName
                    ?: throw IllegalArgumentException(
                        "Local and anonymous classes can not be ViewModels"
                    )
                // The holder's view model is replaced only when it differs from the one kept in
                // the fragment's store.
                if (navViewModel != viewModelProvider.getViewModel(
                        NavViewModel::class, "androidx.lifecycle.ViewModelProvider.DefaultKey:" + str
                    ) as NavViewModel
                ) {
                    // The view model may only be swapped while the back stack is empty; once
                    // entries exist, a different store is an error.
                    if (!navController.backStack.isEmpty()) {
                        throw IllegalStateException("ViewModelStore should be set before setGraph call")
                    }
                    val viewModelProvider =
                        ComponentHolder(
                            viewModelStore,
                            NavViewModel.Factory,
                            DefaultCreationExtras.Empty
                        )
                    val str: String = NavViewModel::class.qualifiedName
                        ?: throw IllegalArgumentException(
                            "Local and anonymous classes can not be ViewModels"
                        )
                    navController.viewModel = viewModelProvider.getViewModel(
                        NavViewModel::class, "androidx.lifecycle.ViewModelProvider.DefaultKey:" + str
                    ) as NavViewModel
                }
                val fragmentNavigator = NavFragmentObserver(
                    r.requireContext(),
                    r.childFragmentManager
                )
                // The fragment observer is added before the host observer, so it comes first in
                // the observers list.
                navController.observers.add(fragmentNavigator)
                navController.observers.add(
                    NavHostObserver(
                        r.requireContext(), r.childFragmentManager,
                        r.id.let {
                            // An id of 0 or -1 falls back to the container resource id: a fragment
                            // id of 0 gives R.id.nav_host_fragment_container, and an id of 42
                            // stays 42.
                            if (it in listOf(0, -1)) {
                                R.id.nav_host_fragment_container
                            } else it
                        },
                    )
                )
                // Restores the controller state saved by the provider registered below
                val registry = r.savedStateRegistry as StateRegistry
                // This is null when nothing was saved under the key, for example on first
                // creation, and then the whole restore block is skipped.
                val bundle: Bundle? =
                    registry.consumeRestoredStateForKey("android-support-nav:fragment:navControllerState")
                if (bundle != null) {
                    // The class loader is set before any parcelable is read so that the stored
                    // entry classes can be resolved.
                    bundle.classLoader = context.classLoader
                    navController.navigatorState =
                        bundle.getBundle("android-support-nav:controller:navigatorState")
                    navController.backStackParcels =
                        bundle.getParcelableArray("android-support-nav:controller:backStack")
                    // The map is cleared before refilling so that entries from earlier state do
                    // not mix with the restored ones.
                    navController.backStackEntryStates.clear()
                    val destIds: IntArray? =
                        bundle.getIntArray("android-support-nav:controller:backStackDestIds")
                    val ids: ArrayList<String>? =
                        bundle.getStringArrayList("android-support-nav:controller:backStackIds")
                    if (destIds != null && ids != null) {
                        // Ids are paired by index, so ids must be at least as long as destIds:
                        // destIds [5, 7] with ids ["a", "b"] gives 5 to "a" and 7 to "b".
                        for ((i, id) in destIds.withIndex()) {
                            navController.backStackIdMap[id] = ids[i]
                        }
                    }
                    val stateKeys: ArrayList<String>? =
                        bundle.getStringArrayList("android-support-nav:controller:backStackStates")
                    if (stateKeys != null) {
                        for (id in stateKeys) {
                            val states: Array<out Parcelable>? =
                                bundle.getParcelableArray("android-support-nav:controller:backStackStates:" + id)
                            if (states != null) {
                                // The deque is sized to the array and filled with addLast, so the
                                // saved order is kept.
                                val elements = ArrayDeque<NavBackStackEntryState>(
                                    states.size
                                )
                                for (state in states) {
                                    elements.addLast(state as NavBackStackEntryState)
                                }
                                navController.backStackEntryStates[id] = elements
                            }
                        }
                    }
                    navController.deepLinkHandled =
                        bundle.getBoolean("android-support-nav:controller:deepLinkHandled")
                }
                val registry2 = r.savedStateRegistry as StateRegistry
                // The provider is registered only after the restore, so the next save writes this
                // controller's state under the key that was just consumed.
                registry2.registerSavedStateProvider("android-support-nav:fragment:navControllerState", w0_2(1, navController))
                val registry3 = r.savedStateRegistry as StateRegistry
                val bundle2: Bundle? =
                    registry3.consumeRestoredStateForKey("android-support-nav:fragment:graphId")
                if (bundle2 != null) {
                    // A graph id saved earlier overrides whatever the fragment held before.
                    r.graphId = bundle2.getInt("android-support-nav:fragment:graphId")
                }
                val registry4 = r.savedStateRegistry as StateRegistry
                registry4.registerSavedStateProvider("android-support-nav:fragment:graphId", w0_2(2, r))
                // A nonzero saved graph id wins; otherwise the arguments are used, and if they are
                // missing or hold 0, no graph is set and nothing is navigated.
                if (r.graphId != 0) {
                    navController.setGraph(r.graphId)
                } else {
                    val bundle3 = r.arguments
                    val graphId = bundle3?.getInt("android-support-nav:fragment:graphId") ?: 0
                    val args = bundle3?.getBundle("android-support-nav:fragment:startDestinationArgs")
                    if (graphId != 0) {
                        // Start arguments are passed along with the graph set from the id.
                        navController.setGraph(graphId, args)
                    }
                }
                navController
            }
            // Inflates the splash layout with a null parent, so the view is not attached anywhere;
            // the primary of the handler must be a StartAppActivity.
            6 -> View.inflate(
                (any as DispatchHandler).primary as StartAppActivity,
                R.layout.splash_screen_view,
                null
            ) as ViewGroup
            // Odd kinds from 7 to 17 return the captured fragment after a cast; even kinds from 8
            // to 16 and every other kind invoke a nested SwitchLambda and require a
            // ViewModelStoreOwner back.
            7 -> any as AlertFragment
            8 -> (any as SwitchLambda).invoke() as ViewModelStoreOwner
            9 -> any as AlertsFragment
            10 -> (any as SwitchLambda).invoke() as ViewModelStoreOwner
            11 -> any as ClimateRangeSettingsFragment
            12 -> (any as SwitchLambda).invoke() as ViewModelStoreOwner
            13 -> any as ReminderFormFragment
            14 -> (any as SwitchLambda).invoke() as ViewModelStoreOwner
            15 -> any as CamerasMainFragment
            16 -> (any as SwitchLambda).invoke() as ViewModelStoreOwner
            17 -> any as LocalLoginAuthFragment
            else -> (any as SwitchLambda).invoke() as ViewModelStoreOwner
        }
    }
}
