/*
 * Adapts one object to four callback interfaces: kind picks the behaviour where it matters, and
 * target is what the call is forwarded to. Single-argument accept invokes target as a one-argument
 * function. The two-argument apply invokes it as a two-argument function and checks the result
 * type by kind. A fragment result either updates an alert view model's detection-type filter (kind
 * 0) or switches the camera details screen into patrol spot setup (any other kind). Every path
 * casts target, so pairing a kind with the wrong target type throws ClassCastException at call
 * time.
 */
package app.camera3

import app.dispatch.DeferredAction
import android.app.usage.UsageStatsManager
import android.os.Bundle
import android.view.View
import binding.CameraDetailsBinding
import functions.Consumer2
import io.reactivex.functions.Consumer
import io.appmetrica.analytics.coreapi.internal.backport.FunctionWithThrowable
import io.appmetrica.analytics.impl.C2
import org.cyberix.android.core.ui.CyberixTariffButton
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.feature.camera.ui.CameraDetailsFragment
import org.cyberix.android.iotapi.entity.tariff.BannersResponse
import app.state.CameraPatrolSetup
import results.FragmentResultCallback
import app.camera2.DetectionType

/**
 * Shared callback adapter: [kind] selects the branch, [target] is the object the
 * callback forwards to.
 */
class DispatchingCallback(
    val kind: Int,
    val target: Any,
) : FragmentResultCallback, FunctionWithThrowable<Any?, Any?>, Consumer<Any?>, Consumer2 {

    /**
     * Every kind, listed or not, takes the same path, so target must be a one-argument function
     * for any kind routed here.
     */
    override fun accept(p0: Any?) {
        when (kind) {
            4 -> (target as (Any?) -> Any?).invoke(p0)
            5 -> (target as (Any?) -> Any?).invoke(p0)
            6 -> (target as (Any?) -> Any?).invoke(p0)
            7 -> (target as (Any?) -> Any?).invoke(p0)
            8 -> (target as (Any?) -> Any?).invoke(p0)
            9 -> (target as (Any?) -> Any?).invoke(p0)
            10 -> (target as (Any?) -> Any?).invoke(p0)
            11 -> (target as (Any?) -> Any?).invoke(p0)
            12 -> (target as (Any?) -> Any?).invoke(p0)
            13 -> (target as (Any?) -> Any?).invoke(p0)
            16 -> (target as (Any?) -> Any?).invoke(p0)
            17 -> (target as (Any?) -> Any?).invoke(p0)
            18 -> (target as (Any?) -> Any?).invoke(p0)
            19 -> (target as (Any?) -> Any?).invoke(p0)
            20 -> (target as (Any?) -> Any?).invoke(p0)
            21 -> (target as (Any?) -> Any?).invoke(p0)
            22 -> (target as (Any?) -> Any?).invoke(p0)
            23 -> (target as (Any?) -> Any?).invoke(p0)
            24 -> (target as (Any?) -> Any?).invoke(p0)
            25 -> (target as (Any?) -> Any?).invoke(p0)
            26 -> (target as (Any?) -> Any?).invoke(p0)
            27 -> (target as (Any?) -> Any?).invoke(p0)
            28 -> (target as (Any?) -> Any?).invoke(p0)
            else -> (target as (Any?) -> Any?).invoke(p0)
        }
    }

    override fun apply(p0: Any?): Any? {
        // Kind plays no part here: target and the argument are cast and passed to C2.c, whose
        // result is returned. An argument that is not a UsageStatsManager throws
        // ClassCastException.
        return C2.c(target as io.appmetrica.analytics.impl.e2_2, p0 as UsageStatsManager)
    }

    override fun onResult(bundle: Bundle, requestKey: String) {
        when (kind) {
            0 -> {
                val viewModel = target as AlertViewModel
                // Unknown type names are skipped; a missing list clears the selection.
                viewModel.filter.selectedTypes = bundle.getStringArrayList("key_selected_types")?.mapNotNull {
                    // valueOf throws IllegalArgumentException for an unknown name, and runCatching
                    // turns that into null for mapNotNull. For example, ["A", "bogus"] with only A
                    // defined yields a one-element set.
                    runCatching { DetectionType.valueOf(it) }.getOrNull()
                }?.toSet() ?: emptySet()
                // The refresh runs after the filter is replaced, so it reads the new selection.
                // The follow-up action is posted to the root view, so it runs on a later pass of
                // the UI thread's queue, not inside this callback.
                viewModel.refresh()
                viewModel.binding.root.post(DeferredAction(29, viewModel))
            }
            // The patrol setup takes the result of the patrol settings screen: only a bundle
            // carrying the patrol setup key enters setup.
            else -> (target as CameraPatrolSetup).onSetupResult(bundle)
        }
    }

    override fun apply(p0: Any, p1: Any): Any? {
        // Kind 14 expects a Pair and every other kind a BannersResponse. The cast throws
        // ClassCastException if the function returns anything else, including null.
        val lambda = target as (Any, Any) -> Any?
        return when (kind) {
            14 -> {
                lambda.invoke(p0, p1) as Pair<*, *>
            }
            else -> {
                lambda.invoke(p0, p1) as BannersResponse
            }
        }
    }
}
