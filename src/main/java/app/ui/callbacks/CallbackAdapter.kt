/*
 * Forwards callbacks from many listener interfaces to one [target], and [kind] chooses the
 * target's type in methods shared by several kinds. Each method casts target to the type its kind
 * implies, so an adapter must only be invoked through the interface matching its kind; any other
 * pairing throws ClassCastException. Most branches pass their argument straight on, while the
 * fragment-result handler does real work, updating time zones or schedule times.
 */
package app.ui.callbacks

import android.os.Bundle
import app.archive.StreamCallback
import app.camera.settings.CameraDetailsCallback
import app.camera.webrtc.AbilityCallback
import app.camera.webrtc.CameraStateErrorHandler
import app.camera.webrtc.OutcomeCombiner
import app.camera.webrtc.SdpOfferHandler
import app.collections.ArchiveEventCallback
import app.collections.StoryEvent
import app.common.TextPair
import app.events.ActionListener
import app.fragments.FragmentResultCallback
import app.groups.Callback
import app.home2.SuccessCallback
import io.reactivex.functions.Consumer
import app.rx.ItemFilter
import app.rx.PairFunction
import app.rx.TernaryFunction
import app.schedule.ScheduleTime
import app.selection.SelectionEntry
import app.selection.SelectionFactory
import app.selection.SelectionOptions
import app.session.ServiceDefinitions
import app.tasks.TaskContinuation
import app.ui.OnSlideCompleteListener
import app.ui2.MultiListener
import app.widgets.ListItems
import com.google.android.gms.tasks.Task
import feature.camera.wifi.WifiListView2
import app.camera3.CacheStreamCallback
import app.camera3.DeviceControlCallback
import org.cyberix.android.app.smart_home.ui.activity.guard.GuardActivity
import org.cyberix.android.app.smart_home.ui.activity.home.CreateHouseActivity
import org.cyberix.android.app.smart_home.ui.activity.home.HouseEditingActivity
import org.cyberix.android.app.smart_home.ui.activity.home.HousesListActivity
import org.cyberix.android.app.smart_home.ui.activity.home.LoggedInActivity
import org.cyberix.android.app.smart_home.ui.activity.update.DevicesUpdateActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.feature.camera.ui.settings.CameraScheduleFragment
import org.cyberix.android.iotapi.entity.house.timezone.CityTimeZone
import java.util.concurrent.CountDownLatch

/** Callback adapter whose behaviour depends on [kind]; [target] is the object it forwards to. */
class CallbackAdapter(
    val kind: Int,
    val target: Any,
) : TaskContinuation, Consumer<Any?>, PairFunction, TernaryFunction, OnSlideCompleteListener,
    ActionListener, SelectionFactory, FragmentResultCallback, SuccessCallback, ItemFilter {

    /**
     * Ignores kind and adds one SelectionEntry per position of group, pairing position i with
     * support[i]. support must have at least group.length elements or indexing throws, and nothing
     * is added for an empty group.
     */
    override fun createEntries(index: Int, group: Callback, support: IntArray): ArchiveEventCallback {
        val options = target as SelectionOptions
        val builder = StoryEvent.builder()
        for (i in 0 until group.length) {
            builder.add(SelectionEntry(index, group, i, options, support[i]))
        }
        return builder.build()
    }

    /**
     * Kinds not listed, such as 6 or 9, fall to the CacheStreamCallback branch, the same as kind
     * 25.
     */
    override fun accept(t: Any?) {
        when (kind) {
            1 -> (target as SdpOfferHandler).invoke(t)
            2 -> (target as AbilityCallback).invoke(t)
            3 -> (target as CameraStateErrorHandler).invoke(t)
            4 -> (target as DeviceControlCallback).invoke(t)
            5 -> (target as (Any?) -> Any?).invoke(t)
            7 -> (target as DeviceControlCallback).invoke(t)
            8 -> (target as CameraStateErrorHandler).invoke(t)
            10 -> (target as (Any?) -> Any?).invoke(t)
            11 -> (target as (Any?) -> Any?).invoke(t)
            12 -> (target as (Any?) -> Any?).invoke(t)
            13 -> (target as StreamCallback).invoke(t)
            19 -> {
                val listener = target as MultiListener
                val e = t as Throwable
                // t must be a Throwable, or the cast throws before onFinished runs.
                listener.onFinished()
            }
            25 -> (target as CacheStreamCallback).invoke(t)
            27 -> (target as CameraDetailsCallback).invoke(t)
            else -> (target as CacheStreamCallback).invoke(t)
        }
    }

    /**
     * The result of invoke is cast to List, so it must return one or this call throws.
     */
    override fun apply(first: Any, second: Any): List<*> {
        val definitions = target as ServiceDefinitions
        return definitions.invoke(first, second) as List<*>
    }

    override fun onSlideComplete() {
        val activity = target as GuardActivity
        activity.refreshSignals()
    }

    override fun onResult(bundle: Bundle, requestKey: String) {
        when (kind) {
            18 -> {
                val activity = target as CreateHouseActivity
                // The zone id is built as region/city, so region Europe and city Paris give
                // Europe/Paris. A null zone leaves everything unchanged.
                val zone = bundle.getParcelable("timezone_picker_result_zone") as CityTimeZone?
                if (zone != null) {
                    activity.selectedTimeZone = zone.region + "/" + zone.city
                    val hint = activity.getString(R.string.settlement_timezone, zone.title, zone.offset)
                    val binding = activity.binding
                    // selectedTimeZone is set either way, but the hint is shown only while the
                    // binding exists.
                    if (binding != null) {
                        (binding.timezoneItem as CyberixListItem).setHint(hint)
                    }
                }
            }
            20 -> {
                val activity = target as HouseEditingActivity
                val zone = bundle.getParcelable("timezone_picker_result_zone") as CityTimeZone?
                if (zone != null) {
                    activity.selectedTimeZone = zone.region + "/" + zone.city
                    activity.timeZoneTitle.update(TextPair(zone.title, zone.offset))
                }
            }
            else -> {
                val fragment = target as CameraScheduleFragment
                val defaultTimeTo = fragment.defaultTimeTo
                // Hours or minutes missing from the bundle read as 0 through getInt.
                val time = ScheduleTime(bundle.getInt("key_hours"), bundle.getInt("key_minutes"))
                if (bundle.getBoolean("key_is_time_from")) {
                    fragment.timeFrom = time
                } else {
                    fragment.timeTo = time
                }
                fragment.updateTimeLabels()
                // binding!! throws if the fragment's binding is gone when the result arrives.
                val defaultItem = fragment.binding!!.defaultScheduleItem as CyberixListItem
                // The default item is checked only when both times equal their defaults. For
                // example, moving only timeTo away from its default unchecks it.
                val isDefault = fragment.timeFrom == CameraScheduleFragment.DEFAULT_TIME_FROM &&
                    fragment.timeTo == defaultTimeTo.getValue() as ScheduleTime
                // The flag marks the state change as programmatic while it is applied.
                fragment.isUpdatingItem = true
                ListItems.setChecked(defaultItem, isDefault)
                // The flag is reset right away, so only the setChecked call sees it set, and
                // onScheduleChanged runs with it false.
                fragment.isUpdatingItem = false
                fragment.onScheduleChanged()
            }
        }
    }

    override fun compute(first: Any, second: Any, third: Any): List<*> {
        val combiner = target as OutcomeCombiner
        return combiner.combine(first, second, third) as List<*>
    }

    override fun onAction() {
        when (kind) {
            15 -> (target as WifiListView2).getHandler().handle()
            22 -> (target as LoggedInActivity).onDialogAction()
            else -> (target as DevicesUpdateActivity).mDevicesViewModel.setUpdating(false)
        }
    }

    /**
     * Kind 0 counts the latch down once per call and returns null, releasing a thread waiting on
     * it. Other kinds return the Task produced by TaskSupplier, chaining the next step.
     */
    override fun proceed(task: Task<*>): Any? = when (kind) {
        0 -> {
            (target as CountDownLatch).countDown()
            null
        }
        else -> (target as TaskSupplier).call() as Task<*>
    }

    override fun onSuccess() {
        val activity = target as HousesListActivity
        activity.onAddressUpdated()
    }

    /**
     * Both branches make the same invoke call, and its result must be a Boolean or the cast
     * throws.
     */
    override fun test(o: Any): Boolean {
        val callback = target as CameraDetailsCallback
        return when (kind) {
            26 -> callback.invoke(o) as Boolean
            else -> callback.invoke(o) as Boolean
        }
    }
}
